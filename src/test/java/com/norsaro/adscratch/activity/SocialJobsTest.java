/*
 * Robolectric tests cover the social screens reached from tabs 2, 3 and 4 of ActMain: the user's
 * page, fans, gold bean records, following through a list, search or QR scan, and the user's own
 * QR code. main() logs in, builds the activity and selects a tab, and frg() finds the visible
 * fragment. texts(), rows() and text() read labels and list rows as space-separated strings, while
 * list() waits for a row count. follow() creates follow links directly on the server, and frame()
 * turns a pixel test into a camera preview buffer that is fed to ActCapture.
 */
package com.norsaro.adscratch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsaro.adscratch.AppTestBase;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.main.ActMain;
import com.norsaro.adscratch.activity.main.FrgFour;
import com.norsaro.adscratch.activity.main.FrgThree;
import com.norsaro.adscratch.activity.main.FrgTwo;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BiPredicate;

/** My page, fans, gold beans, followed users, follow by search and scan, my QR code. */
public class SocialJobsTest extends AppTestBase {

	/**
	 * P is the shared password for every account registered in these tests.
	 */
	private static final String P = "123456";

	/** Tab 2 shows the account and my projects, opens mine, refreshes on show; head -> tab 4. */
	@Test
	public void myPage() {
		// The joined labels are the seed account's name, fans, projects, gold beans and level
		// name.
		ActMain m = main(SEED_ACCOUNT, SEED_PASSWORD, R.id.rbtn2);
		View v = frg(m, FrgTwo.class).getView();
		assertEquals("小明 2 6 120 初级创客 ", texts(v, R.id.tv_name, R.id.tv_fans_count, R.id.tv_project_count,
				R.id.tv_gold_bean_balance, R.id.tv_level_name));
		ProgressBar bar = v.findViewById(R.id.progress_level);
		assertEquals("120/200", bar.getProgress() + "/" + bar.getMax());
		// A count of 8 includes a header and a footer row, which rows() leaves out.
		assertTrue(rows(list(v.findViewById(android.R.id.list), 8)).contains("迷宫探险"));
		v.findViewById(R.id.rl_projects).performClick();
		ActProjectList p = next(m, ActProjectList.class);
		assertEquals("小明的作品 ", texts(p.getWindow().getDecorView(), R.id.tv_mid));
		list(p.findViewById(android.R.id.list), 8);
		// Tapping the head moves to tab 4, so FrgFour becomes visible and FrgTwo is no longer
		// visible.
		v.findViewById(R.id.rl_head).performClick();
		waitFor(() -> frg(m, FrgFour.class) != null && frg(m, FrgTwo.class) == null);

		String a = register(P), b = register(P);
		ActMain n = main(a, P, R.id.rbtn2);
		View w = frg(n, FrgTwo.class).getView();
		assertEquals("0 ", texts(w, R.id.tv_fans_count));
		follow(b, a);
		// Leaving tab 2 and coming back makes the page reload, so the fan added on the server
		// shows as 1.
		tab(n, R.id.rbtn1);
		tab(n, R.id.rbtn2);
		waitFor(() -> texts(w, R.id.tv_fans_count).equals("1 "));
	}

	/** Fans row -> my fans (no unfollow on long press) -> a fan's projects. */
	@Test
	public void myFans() {
		ActMain m = main(SEED_ACCOUNT, SEED_PASSWORD, R.id.rbtn2);
		frg(m, FrgTwo.class).getView().findViewById(R.id.rl_fans).performClick();
		ActMyFans f = next(m, ActMyFans.class);
		ListView l = list(f.findViewById(android.R.id.list), 4);
		assertEquals("阿杰 小红 ", rows(l));
		// With no long-click listener there is no unfollow action on this list.
		assertNull(l.getOnItemLongClickListener());
		// Position 2 is the second data row, because the header sits at position 0.
		l.performItemClick(null, 2, 0);
		ActProjectList p = next(f, ActProjectList.class);
		assertEquals("小红的作品 ", texts(p.getWindow().getDecorView(), R.id.tv_mid));
		assertTrue(rows(list(p.findViewById(android.R.id.list), 7)).contains("打地鼠"));
	}

	/** Beans row -> the gold bean records, gained with "+" and spent with "-". */
	@Test
	public void goldBeans() throws Exception {
		ActMain m = main(SEED_ACCOUNT, SEED_PASSWORD, R.id.rbtn2);
		frg(m, FrgTwo.class).getView().findViewById(R.id.rl_my_beans).performClick();
		// A count of 5 is three records plus the header and footer; spent beans show with "-" and
		// gained ones with "+".
		ListView l = list(next(m, ActWealthRecord.class).findViewById(android.R.id.list), 5);
		assertEquals("下载作品 2024-03-08 12:00:00 -30 作品被推荐 2024-03-05 12:00:00 +50 "
				+ "注册奖励 2024-03-01 12:00:00 +100 ", rows(l));
		ActMain n = main("13800000003", "333333", R.id.rbtn2);
		frg(n, FrgTwo.class).getView().findViewById(R.id.rl_my_beans).performClick();
		// Twelve rows are ten records plus the header and footer, and the two pulls must bring the
		// count to 13, ending with the oldest record.
		ListView k = list(next(n, ActWealthRecord.class).findViewById(android.R.id.list), 12);
		pullUpOffline(k, n.getString(R.string.last_page));
		pullUp(k);
		assertTrue(rows(list(k, 13)).endsWith("注册奖励 2024-01-01 12:00:00 +100 "));
	}

	/** Tab 3 lists followed users; long press -> 确定 unfollows and reloads. */
	@Test
	public void unfollow() {
		String a = register(P), b = register(P), c = register(P);
		// a follows b and then c; the list below shows c before b.
		follow(a, b);
		follow(a, c);
		ListView l = list(frg(main(a, P, R.id.rbtn3), FrgThree.class).getView().findViewById(android.R.id.list), 4);
		assertEquals(name(c) + name(b), rows(l));
		// Position 1 is the first data row, c, and child 1 of the sheet is the confirm item.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认取消关注? ", texts(d.getWindow().getDecorView(), R.id.tv_dialog_sheet_title));
		((ViewGroup) d.findViewById(R.id.ll_dialog_sheet)).getChildAt(1).performClick();
		// A count of 3 is the one remaining user plus the header and footer.
		waitFor(() -> l.getCount() == 3);
		assertEquals(name(b), rows(l));
	}

	/** Tab 3 search -> a keyword -> tap a user -> followed, list reloads. */
	@Test
	public void followBySearch() {
		String a = register(P), b = register(P);
		ActMain m = main(a, P, R.id.rbtn3);
		View v = frg(m, FrgThree.class).getView();
		v.findViewById(R.id.btn_right).performClick();
		ActSearchUser s = next(m, ActSearchUser.class);
		type(s, R.id.et_key, b);
		click(s, R.id.btn_operation);
		ListView r = list(s.findViewById(android.R.id.list), 3);
		assertEquals(name(b), rows(r));
		r.performItemClick(null, 1, 0);
		assertTrue(s.isFinishing());
		// ActSearchUser's result is handed to m manually, using its own intent as the request.
		shadowOf(m).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(name(b), rows(list(v.findViewById(android.R.id.list), 3)));
	}

	/** Tab 3 scan -> a frame without a code waits, one with a user's code ends it -> followed. */
	@Test
	public void followByScan() throws Exception {
		String a = register(P), b = register(P);
		ActMain m = main(a, P, R.id.rbtn3);
		View v = frg(m, FrgThree.class).getView();
		v.findViewById(R.id.btn_left).performClick();
		ActCapture c = next(m, ActCapture.class);
		// An all-white frame has no code, so the scanner keeps running.
		c.onPreviewFrame(frame((x, y) -> false), null);
		assertFalse(c.isFinishing());
		// A 400x400 QR code of the user prefix plus b's account fills the frame's picture area.
		BitMatrix q = new QRCodeWriter().encode("scratch.user:" + b, BarcodeFormat.QR_CODE, 400, 400);
		c.onPreviewFrame(frame(q::get), null);
		assertTrue(c.isFinishing());
		shadowOf(m).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(name(b), rows(list(v.findViewById(android.R.id.list), 3)));
	}

	/** FrgThree's checks: other text is no user code; my own code is refused; no account after the colon, the server refuses. */
	@Test
	public void scanResultChecks() {
		ActMain m = main(SEED_ACCOUNT, SEED_PASSWORD, R.id.rbtn3);
		View v = frg(m, FrgThree.class).getView();
		for (String[] r : new String[][] {{"hello", "无效二维码"}, {"scratch.user:" + SEED_ACCOUNT, "不能关注自己"}, {"scratch.user:", "用户不存在"}}) {
			v.findViewById(R.id.btn_left).performClick();
			// The started scanner is taken off the queue and answered with a "result" extra
			// holding the text, so no camera is involved.
			shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("result", r[0]));
			waitForToast(r[1]);
		}
	}

	/** Tab 4 -> 我的二维码: its image, as a camera frame, scans back to my account. */
	@Test
	public void myQrCode() {
		ActMain m = main(SEED_ACCOUNT, SEED_PASSWORD, R.id.rbtn4);
		((ListView) frg(m, FrgFour.class).getView().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		ActUserQRCode q = next(m, ActUserQRCode.class);
		assertEquals("我的二维码 ", texts(q.getWindow().getDecorView(), R.id.tv_mid));
		Bitmap bmp = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
		ActCapture c = Robolectric.buildActivity(ActCapture.class).setup().get();
		// Black pixels of the shown bitmap become dark luminance bytes, so the frame carries the
		// image that is on screen.
		c.onPreviewFrame(frame((x, y) -> bmp.getPixel(x, y) == Color.BLACK), null);
		assertEquals("scratch.user:" + SEED_ACCOUNT, shadowOf(c).getResultIntent().getStringExtra("result"));
	}

	/**
	 * Logs in before building the activity, so the activity starts with the account logged in; it
	 * then selects the tab.
	 */
	private ActMain main(String account, String password, int tab) {
		loginAs(account, password);
		ActMain m = Robolectric.buildActivity(ActMain.class).setup().get();
		tab(m, tab);
		return m;
	}

	private static void tab(ActMain m, int id) {
		m.findViewById(R.id.inc_bottom).findViewById(id).performClick();
		// Idling the main looper lets the tab switch and its fragment work run before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only visible fragments count, so a fragment hidden by another tab is reported as null.
	 */
	private static <T> T frg(ActMain m, Class<T> cls) {
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.isVisible()) {
				return cls.cast(f);
			}
		}
		return null;
	}

	private static void follow(String from, String to) {
		assertTrue(XMLResolver.getInstance().ResolveBase(HttpUtil.request(
				XMLGenerator.getInstance().ConcernUser(from, to))).isSuccess());
	}

	private static String name(String account) {
		// The shown name is the prefix plus the account from index 7; for the 11-digit 13800000003
		// that gives 0003.
		return "用户" + account.substring(7) + " ";
	}

	private static ListView list(ListView l, int count) {
		// Waits until the list holds exactly count rows, header and footer included.
		waitFor(() -> l.getCount() == count);
		return l;
	}

	private static String texts(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			// Each text is followed by a space, so a single view gives, for example, "0 ".
			s += ((TextView) v.findViewById(id)).getText() + " ";
		}
		return s;
	}

	/** Texts of the data rows as the adapter draws them. */
	private static String rows(ListView l) {
		String s = "";
		// The first and last positions are skipped because they are the header and footer.
		for (int i = 1; i < l.getCount() - 1; i++) {
			s += text(l.getAdapter().getView(i, null, l));
		}
		return s;
	}

	private static String text(View v) {
		// Collects TextView texts depth first, each followed by a space, and descends only into
		// ViewGroups.
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** A 640x480 NV21 preview frame, white, with a 400x400 picture at (120, 40). */
	private static byte[] frame(BiPredicate<Integer, Integer> black) {
		// NV21 holds 640*480 luminance bytes followed by half as many chroma bytes; only the
		// luminance plane is drawn, after filling everything with 255.
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 255);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				if (black.test(x, y)) {
					// Point (x, y) of the picture maps to row y+40 and column x+120; for example,
					// (0, 0) lands at index 40*640+120 = 25720.
					f[(y + 40) * 640 + x + 120] = 0;
				}
			}
		}
		return f;
	}
}
