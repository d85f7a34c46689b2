/*
 * A stand-in for the app's backend server, which can't be had. It answers every operation of the
 * app's XML protocol (POST /Service), the avatar upload (POST /Upload) and the files it hands out
 * (GET /files/...: uploaded avatars, project covers, digest pages, the update package). State is
 * kept in memory while it runs: the seed file gives what the app can't create (users, projects,
 * comments, follows, digests, gold bean records, the newest version); registrations, passwords,
 * follows, comments, profile fields, captcha codes, feedback and uploads change it. Every reply is
 * computed from that state. One line per request goes to stdout, and so does each captcha code
 * (standing in for the SMS).
 *
 * Run: java stubs/server/ScratchServer.java [port] [seedfile]   (defaults 18080, stubs/server/seed.xml)
 * Tests: stubs.server.ScratchServer.start(port, seedFile).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ScratchServer {
	private static boolean started;
	private static HttpServer server;

	private final List<Map<String, String>> users, projects, comments, follows, digests, fundLogs;
	private final Map<String, String> version;
	private final Map<String, String> captchas = new HashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final byte[] apk;
	private String host;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port, new File(args.length > 1 ? args[1] : "stubs/server/seed.xml"));
		System.out.println(server != null ? "listening on port " + port : "port " + port + " is taken");
	}

	/**
	 * Starts listening on the loopback port and returns. Does nothing when already started in this
	 * class loader, or when the port is taken (another instance listens there).
	 */
	public static synchronized void start(int port, File seed) throws Exception {
		if (started) {
			return;
		}
		ScratchServer s = new ScratchServer(seed);
		started = true;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", s::handle);
		server.start();
	}

	private ScratchServer(File seed) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed).getDocumentElement();
		users = section(root, "Users");
		projects = section(root, "Projects");
		comments = section(root, "Comments");
		follows = section(root, "Follows");
		digests = section(root, "Digests");
		fundLogs = section(root, "FundLogs");
		version = fields(child(root, "Version"));
		// This stub serves repeated plain text of about 400 lines as the update package, not an
		// installable APK. Only the file name and the version text inside it follow the seed's
		// Version.
		apk = ("stand-in update package, version " + version.get("Version") + "\n").repeat(400).getBytes(UTF_8);
	}

	private static Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Map<String, String> fields(Element e) {
		Map<String, String> m = new LinkedHashMap<>();
		NodeList list = e == null ? null : e.getChildNodes();
		for (int i = 0; list != null && i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				m.put(list.item(i).getNodeName(), list.item(i).getTextContent().trim());
			}
		}
		return m;
	}

	private static List<Map<String, String>> section(Element root, String name) {
		List<Map<String, String>> items = new ArrayList<>();
		Element e = child(root, name);
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				items.add(fields((Element) n));
			}
		}
		return items;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = "http://" + (h == null ? "localhost" : h);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/Service")) {
				send(ex, 200, "text/xml; charset=utf-8", service(new String(body, UTF_8)).getBytes(UTF_8));
			} else if (path.equals("/Upload")) {
				send(ex, 200, "text/xml; charset=utf-8", upload(ex.getRequestURI().getRawQuery(), body).getBytes(UTF_8));
			} else if (path.startsWith("/files/")) {
				System.out.println("GET " + path);
				byte[] data = file(path.substring("/files/".length()));
				String type = URLConnection.guessContentTypeFromName(path);
				if (data == null) {
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				} else {
					send(ex, 200, type == null ? "application/octet-stream" : type, data);
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	private String upload(String query, byte[] body) throws Exception {
		Map<String, String> q = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		System.out.println("Upload " + q.get("name"));
		String name = (uploads.size() + 1) + "-" + String.valueOf(q.get("name")).replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put("avatars/" + name, body);
		return ok("Upload", map("Path", host + "/files/avatars/" + name));
	}

	private byte[] file(String name) throws IOException {
		if (uploads.containsKey(name)) {
			return uploads.get(name);
		}
		if (name.equals("adscratch-" + version.get("Version") + ".apk")) {
			return apk;
		}
		if (name.matches("covers/\\d+\\.png")) {
			// a plain block of colour per project
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = name.hashCode() * 0x5f3759 & 0xffffff;
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 120; y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		for (Map<String, String> d : digests) {
			if (("/files/" + name).equals(d.get("Url"))) {
				return ("<html><head><meta charset=\"utf-8\"><title>" + esc(d.get("Title")) + "</title></head><body><h3>"
						+ esc(d.get("Title")) + "</h3><p>" + esc(d.get("User")) + " " + esc(d.get("CreateTime")) + "</p><p>"
						+ esc(d.get("Content")) + "</p></body></html>").getBytes(UTF_8);
			}
		}
		return null;
	}

	private String service(String xml) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(UTF_8))).getDocumentElement();
		} catch (Exception e) {
			System.out.println("unreadable request");
			return fail("Error", "请求格式错误");
		}
		String op = root.getTagName();
		Map<String, String> q = fields(root);
		System.out.println(op);
		Map<String, String> u = user(q.get("Account"));
		switch (op) {
			case "Scratch_Register":
				if (u != null) {
					return fail(op, "该账号已被注册");
				}
				String account = q.get("Account");
				users.add(map("Account", account, "Password", q.get("Password"), "Name", q.getOrDefault("Name", account),
						"HeadImg", "", "Team", "", "Birthday", "", "Sex", "", "Phone", account, "GoldBeanBalance", "0",
						"Experience", "0", "NextExperience", "100", "GradeName", "新手"));
				return ok(op, map());
			case "Scratch_Login":
				if (u == null || !u.get("Password").equals(q.get("Password"))) {
					return fail(op, "账号或密码错误");
				}
				return ok(op, userInfo(u));
			case "Scratch_GetUserInfo":
				return u == null ? fail(op, "用户不存在") : ok(op, userInfo(u));
			case "FindOrUpdatePassword":
				return user(q.get("Phone")) == null ? fail(op, "该手机号码尚未注册") : ok(op, map());
			case "SendCaptcha":
				captchas.put(q.get("Phone"), q.get("Code"));
				System.out.println("captcha " + q.get("Phone") + " " + q.get("Code"));
				return ok(op, map());
			case "Scratch_UpdateUserPwd":
				if (u == null) {
					return fail(op, "用户不存在");
				}
				String old = q.getOrDefault("OldPassword", "");
				if (old.isEmpty() && captchas.remove(q.get("Account")) == null) {
					return fail(op, "请先获取验证码");
				}
				if (!old.isEmpty() && !old.equals(u.get("Password"))) {
					return fail(op, "原密码错误");
				}
				u.put("Password", q.get("Password"));
				return ok(op, map());
			case "Scratch_AddFeedBack":
				feedback.add(q);
				return ok(op, map());
			case "Scratch_GetAppVersion":
				return ok(op, map("Num", version.get("Num"), "Version", version.get("Version"),
						"Url", host + "/files/adscratch-" + version.get("Version") + ".apk"));
			case "Scratch_GetProjectListByType": {
				String type = q.get("Type");
				return page(op, projects(p -> "1".equals(type) ? "1".equals(p.get("Recommend")) : "3".equals(type)
						|| ("2".equals(type) || "4".equals(type)) && p.get("Account").equals(q.get("Account"))), q);
			}
			case "Scratch_GetProjectSelect":
				return page(op, projects(p -> p.get("Name").contains(q.getOrDefault("PName", ""))
						&& name(p.get("Account")).contains(q.getOrDefault("UName", ""))), q);
			case "Scratch_GetProjectDetails": {
				Map<String, String> p = project(q.get("ProjectId"));
				if (p == null) {
					return fail(op, "作品不存在");
				}
				Map<String, String> r = projectRow(p);
				r.put("UserName", name(p.get("Account")));
				r.put("IsConcern", follows(q.get("Sponsor"), p.get("Account")) ? "1" : "0");
				r.put("CName", p.get("CName"));
				return ok(op, r);
			}
			case "Scratch_GetCommentList":
				return page(op, commentsOf(q.get("ProjectId")).stream().map(c -> map("User", name(c.get("Account")),
						"Ip", c.get("Ip"), "Title", c.get("Title"), "Content", c.get("Content"), "CreateTime",
						c.get("CreateTime"))).collect(Collectors.toList()), q);
			case "Scratch_PublishComment": {
				if (project(q.get("ProjectId")) == null) {
					return fail(op, "作品不存在");
				}
				if (q.getOrDefault("Content", "").trim().isEmpty()) {
					return fail(op, "评论内容不能为空");
				}
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				comments.add(0, map("ProjectId", q.get("ProjectId"), "Account", q.get("Account"), "Ip", q.get("IP"),
						"Title", q.get("Title"), "Content", q.get("Content"), "CreateTime", time));
				return ok(op, map("Time", time));
			}
			case "Scratch_GetConcernList": {
				boolean fans = "0".equals(q.get("Type"));
				return page(op, follows.stream().filter(f -> f.get(fans ? "Recipient" : "Sponsor").equals(q.get("Account")))
						.map(f -> userRow(user(f.get(fans ? "Sponsor" : "Recipient")))).collect(Collectors.toList()), q);
			}
			case "Scratch_ConcernUser":
			case "Scratch_CancelConcernUser": {
				String from = q.get("Sponsor"), to = q.get("Recipient");
				if (user(from) == null || user(to) == null) {
					return fail(op, "用户不存在");
				}
				if (op.equals("Scratch_CancelConcernUser")) {
					if (!follows.removeIf(f -> f.get("Sponsor").equals(from) && f.get("Recipient").equals(to))) {
						return fail(op, "尚未关注该用户");
					}
				} else if (from.equals(to)) {
					return fail(op, "不能关注自己");
				} else if (follows(from, to)) {
					return fail(op, "已关注该用户");
				} else {
					follows.add(0, map("Sponsor", from, "Recipient", to));
				}
				return ok(op, map());
			}
			case "Scratch_GetUserList": {
				String key = q.getOrDefault("Keyword", "");
				return page(op, users.stream().filter(x -> x.get("Account").contains(key) || x.get("Name").contains(key))
						.map(this::userRow).collect(Collectors.toList()), q);
			}
			case "Scratch_UpdateUser":
				if (u == null) {
					return fail(op, "用户不存在");
				}
				for (String k : new String[] {"HeadImg", "Name", "Birthday", "Team"}) {
					if (q.containsKey(k)) {
						u.put(k, q.get(k));
					}
				}
				return ok(op, map("HeadImg", abs(u.get("HeadImg"))));
			case "Scratch_GetBlogArticleList":
				return page(op, digests.stream().map(d -> map("User", d.get("User"), "Title", d.get("Title"),
						"Url", abs(d.get("Url")), "CreateTime", d.get("CreateTime"))).collect(Collectors.toList()), q);
			case "Scratch_GetVirtualFundLogList":
				return page(op, fundLogs.stream().filter(f -> f.get("Account").equals(q.get("Account")))
						.map(f -> pick(f, "Name", "Status", "Type", "Amount", "Title", "Remark", "CreateTime"))
						.collect(Collectors.toList()), q);
			default:
				return fail(op, "未知操作");
		}
	}

	private Map<String, String> user(String account) {
		return users.stream().filter(x -> x.get("Account").equals(account)).findFirst().orElse(null);
	}

	private String name(String account) {
		Map<String, String> u = user(account);
		return u == null ? String.valueOf(account) : u.get("Name");
	}

	private boolean follows(String from, String to) {
		return follows.stream().anyMatch(f -> f.get("Sponsor").equals(from) && f.get("Recipient").equals(to));
	}

	private Map<String, String> userRow(Map<String, String> u) {
		Map<String, String> r = pick(u, "Account", "Name", "HeadImg", "Sex", "Phone");
		r.put("HeadImg", abs(u.get("HeadImg")));
		return r;
	}

	private Map<String, String> userInfo(Map<String, String> u) {
		Map<String, String> r = userRow(u);
		r.put("FansSum", String.valueOf(follows.stream().filter(f -> f.get("Recipient").equals(u.get("Account"))).count()));
		r.put("ProjectSum", String.valueOf(projects.stream().filter(p -> p.get("Account").equals(u.get("Account"))).count()));
		r.putAll(pick(u, "Team", "Birthday", "GoldBeanBalance", "Experience", "NextExperience", "GradeName"));
		return r;
	}

	private Map<String, String> project(String id) {
		return projects.stream().filter(p -> p.get("ID").equals(id)).findFirst().orElse(null);
	}

	/** Comments of a project, newest first (new ones go to the front of the list). */
	private List<Map<String, String>> commentsOf(String projectId) {
		return comments.stream().filter(c -> c.get("ProjectId").equals(projectId)).collect(Collectors.toList());
	}

	/** Matching projects, newest first. */
	private List<Map<String, String>> projects(Predicate<Map<String, String>> filter) {
		return projects.stream().filter(filter).sorted(Comparator.comparing((Map<String, String> p) -> p.get("UpdateTime"))
				.reversed()).map(this::projectRow).collect(Collectors.toList());
	}

	private Map<String, String> projectRow(Map<String, String> p) {
		Map<String, String> r = pick(p, "ID", "Account", "Name", "Desc", "ImgUrl", "FilePath", "FileUrl", "Version",
				"UpdateTime", "RunUrl", "LikeSum", "CommentSum", "BrowseSum", "DownSum", "Team", "Level", "GameFlag",
				"LastCommentTime");
		List<Map<String, String>> list = commentsOf(p.get("ID"));
		r.put("ImgUrl", abs(p.get("ImgUrl")));
		r.put("CommentSum", String.valueOf(list.size()));
		r.put("LastCommentTime", list.isEmpty() ? "" : list.get(0).get("CreateTime"));
		Map<String, String> author = user(p.get("Account"));
		r.put("Team", author == null ? "" : author.get("Team"));
		return r;
	}

	private String abs(String path) {
		return path != null && path.startsWith("/files/") ? host + path : path;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> pick(Map<String, String> src, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, src.getOrDefault(k, ""));
		}
		return m;
	}

	private static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String els(Map<String, String> m) {
		StringBuilder sb = new StringBuilder();
		m.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
		return sb.toString();
	}

	private static String reply(String op, String status, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + op + "><Status>" + status + "</Status>" + body + "</" + op + ">";
	}

	private static String ok(String op, Map<String, String> fields) {
		return reply(op, "0", els(fields));
	}

	private static String fail(String op, String info) {
		return reply(op, "1", els(map("ErrorInfo", info)));
	}

	/** One page of rows (PageIndex from 1, PageSize default 10); past the end an empty DataList. */
	private static String page(String op, List<Map<String, String>> rows, Map<String, String> q) {
		int size = num(q.get("PageSize"));
		size = size > 0 ? size : 10;
		int from = Math.min((Math.max(1, num(q.get("PageIndex"))) - 1) * size, rows.size());
		StringBuilder sb = new StringBuilder("<DataList>");
		for (Map<String, String> row : rows.subList(from, Math.min(from + size, rows.size()))) {
			sb.append("<Item>").append(els(row)).append("</Item>");
		}
		return reply(op, "0", sb.append("</DataList>").toString());
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
