/*
 * Exercises the browsing screens against the local server. They are the main screen's splash, tabs
 * and update offer, the project and digest lists with paging, and search for projects and users.
 * They also cover a project's page with detail, comments and play, publishing a comment, and
 * following an author. Data is set up and checked in two ways: through the screens under
 * Robolectric, and by sending XMLGenerator requests through HttpUtil and reading the replies with
 * XMLResolver. The list helpers find the shown PullRefreshListView in a view tree and count rows
 * as getCount() minus 2, leaving out the first and last positions, which names() and contents()
 * also skip.
 */
package com.norsaro.adscratch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norsaro.adscratch.AppTestBase;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.main.ActMain;
import com.norsaro.adscratch.activity.project.ActDoComment;
import com.norsaro.adscratch.activity.project.ActProjectContainer;
import com.norsaro.adscratch.cocos2dx.ScratchCocos2dxActivity;
import com.norsaro.adscratch.common.entity.EntUpdate;
import com.norsaro.adscratch.common.view.refresh.PullRefreshListView;
import com.norsaro.adscratch.config.SysEnv;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.entity.EntComment;
import com.norsaro.adscratch.entity.EntProject;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.util.UpdateManager;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class BrowseJobsTest extends AppTestBase {

	/**
	 * Shared request builder and reply reader for the steps that talk to the server directly.
	 */
	private static final XMLGenerator GEN = XMLGenerator.getInstance();
	private static final XMLResolver RES = XMLResolver.getInstance();

	// Splash 1.5 s, four tabs, a higher server version is asked for, downloaded and installed; not higher: no update
	@Test
	public void mainScreenUpdatesToHigherVersion() {
		// Timing starts before the activity is built, so the checks fall 50 ms before and 250 ms
		// after the 1.5 s mark (1450, then 1750).
		long start = SystemClock.uptimeMillis();
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		View splash = main.findViewById(R.id.splash);
		idle(start + 1450 - SystemClock.uptimeMillis());
		assertTrue(splash.isShown());
		idle(300);
		assertFalse(splash.isShown());
		View bottom = main.findViewById(R.id.inc_bottom);
		for (int id : new int[] {R.id.rbtn1, R.id.rbtn2, R.id.rbtn3, R.id.rbtn4}) {
			assertTrue(bottom.findViewById(id).isShown());
		}
		assertTrue(((RadioButton) bottom.findViewById(R.id.rbtn1)).isChecked());
		assertTrue(screenText(tabOne(main)).contains(main.getString(R.string.tab_1)));
		// The update offer follows a server request made after start, so the test waits for the
		// dialog rather than expecting it at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// update() builds the message from the server's version name, which must appear in it.
		assertTrue(shadowOf(ask).getMessage().toString().contains("1.1"));
		// Clicking update runs the download on a background task, and the installer intent is
		// started only when it ends, hence the wait.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// A non-empty file shows bytes really arrived; the parent check accepts either cache that
		// download() may choose.
		assertTrue(apk.length() > 0);
		assertTrue(apk.getParentFile().equals(main.getExternalCacheDir()) || apk.getParentFile().equals(main.getCacheDir()));
		EntUpdate same = new EntUpdate();
		// The assert needs the build's version code to be at least 1, so "1" is never higher and
		// no update is offered.
		same.setVersionCode("1");
		assertFalse(new UpdateManager(main, same).isNeedUpdate());
	}

	// Recommended and newest lists, pull up appends (a page that failed is asked again), pull down reloads, a row opens its project; empty first vs next page
	@Test
	public void projectListsPageAndOpenProjects() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		// The first tab opens on the recommended list, which is expected to hold five rows.
		PullRefreshListView list = waitRows(main, 5);
		assertEquals("飞翔的小鸟 太空大战 贪吃蛇 打地鼠 迷宫探险", names(list));
		// Idling lets the rows lay out, so getChildAt(1) is a drawn row whose text can be read.
		idle(100);
		String row = screenText(list.getChildAt(1));
		assertTrue(row, row.contains("飞翔的小鸟") && row.contains("47") && row.contains("2024-03-10 10:00:00"));
		// rbtn3 on the first tab switches to the newest list, whose first page has ten rows.
		tabOne(main).findViewById(R.id.rbtn3).performClick();
		list = waitRows(main, 10);
		assertTrue(names(list).startsWith("弹球 猜数字"));
		// An offline pull-up fails with the last-page toast; the next pull brings 14 rows, so the
		// failed page 2 was asked again rather than skipped.
		pullUpOffline(list, main.getString(R.string.last_page));
		pullUp(list);
		waitRows(main, 14);
		assertTrue(names(list).endsWith("打地鼠 迷宫探险"));
		// With pages of ten, page 2 held only four rows, so another pull-up adds nothing, shows
		// the last-page toast, and the count stays at 14.
		pullUp(list);
		waitForToast(main.getString(R.string.last_page));
		assertEquals(14, list.getCount() - 2);
		// Back at the top, a drag downward from 20 to 220 reloads from page one, dropping the list
		// back to ten rows.
		list.setSelection(0);
		idle(100);
		pull(list, 20, 220);
		waitRows(main, 10);
		// Position 1 is the first data row; opened from this list, the project goes to
		// ActProjectContainer with EXTRA_OTHERS_PROJECT set to false, since the default passed
		// here is true.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActProjectContainer.class.getName(), open.getComponent().getClassName());
		assertEquals("14", ((EntProject) open.getSerializableExtra(ActProjectContainer.EXTRA_PROJECT)).getId());
		assertFalse(open.getBooleanExtra(ActProjectContainer.EXTRA_OTHERS_PROJECT, true));
		// A newly registered account has no projects, so its list shows the no-result text and no
		// data rows.
		Intent none = new Intent(main, ActProjectList.class).putExtra("Account", register("123456")).putExtra("Name", "新人");
		ActProjectList empty = Robolectric.buildActivity(ActProjectList.class, none).setup().get();
		TextView loading = empty.findViewById(R.id.tv_loading_text);
		waitFor(() -> main.getString(R.string.no_search_result).equals(loading.getText().toString()));
		assertTrue(loading.isShown());
		assertEquals(0, list(empty).getCount() - 2);
	}

	// The digests page on pull-up, also after a failed one; a digest opens its title, author, time and page
	@Test
	public void digestOpensItsPage() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		// rbtn2 on the first tab switches to the digest list.
		tabOne(main).findViewById(R.id.rbtn2).performClick();
		PullRefreshListView digests = waitRows(main, 10);
		pullUpOffline(digests, main.getString(R.string.last_page));
		pullUp(digests);
		// Twelve rows show that the page which failed offline was fetched again; position 1 is
		// then opened.
		waitRows(main, 12).performItemClick(null, 1, 0);
		ActDigestDetail digest = next(main, ActDigestDetail.class);
		assertEquals("用克隆做出满屏的雪花", text(digest, R.id.tv_title));
		assertEquals("编辑部", text(digest, R.id.tv_author));
		assertEquals("2024-03-12 08:00:00", text(digest, R.id.tv_time));
		WebView web = digest.findViewById(R.id.web_view);
		assertEquals("http://localhost:18080/files/digest-12.html", shadowOf(web).getLastLoadedUrl());
	}

	// Search projects by name and users by keyword; a user opens their projects; users page on pull-up, also after a failed one; empty box cancels
	@Test
	public void searchFindsProjectsAndUsers() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		tabOne(main).findViewById(R.id.btn_right).performClick();
		ActSearchProject search = next(main, ActSearchProject.class);
		TextView button = search.findViewById(R.id.btn_operation);
		// The operation button reads cancel while the key is empty and switches to search once
		// text is typed.
		assertEquals("取消", button.getText().toString());
		type(search, R.id.et_key, "小鸟");
		assertEquals("搜索", button.getText().toString());
		// Typing alone starts no search: half a second later the list is still empty, until the
		// button is clicked.
		idle(500);
		assertEquals(0, list(search).getCount() - 2);
		button.performClick();
		assertEquals("飞翔的小鸟", names(waitRows(search, 1)));
		// rbtn2 switches the search from projects to users.
		search.findViewById(R.id.rbtn2).performClick();
		idle(100);
		type(search, R.id.et_key, "阿杰");
		button.performClick();
		PullRefreshListView users = waitList(search, l -> l.getCount() > 2);
		// Every user row, positions 1 to count minus 2, must have the keyword in its name.
		for (int i = 1; i < users.getCount() - 1; i++) {
			assertTrue(((EntAccount) users.getItemAtPosition(i)).getName().contains("阿杰"));
		}
		assertEquals("13800000003", ((EntAccount) users.getItemAtPosition(1)).getAccount());
		users.performItemClick(null, 1, 0);
		ActProjectList projects = next(search, ActProjectList.class);
		assertTrue(screenText(projects.findViewById(R.id.inc_head)).contains("阿杰的作品"));
		PullRefreshListView list = waitRows(projects, 3);
		assertEquals("跑酷小猫 太空大战 下雪了", names(list));
		list.performItemClick(null, 1, 0);
		// A project opened from another user's list is marked as someone else's.
		assertTrue(shadowOf(projects).getNextStartedActivity().getBooleanExtra(ActProjectContainer.EXTRA_OTHERS_PROJECT, false));
		// register() names each account with this keyword plus digits, so eleven fresh accounts
		// guarantee a second page of matches.
		for (int i = 0; i < 11; i++) {
			register("123456");
		}
		// The first user of page 2, asked straight from the server, is what position 11 must hold
		// after paging: position 0 is skipped and rows 1 to 10 are page one.
		EntAccount next = ((List<EntAccount>) RES.ResolveUserList(HttpUtil.request(GEN.GetUserList("用户", 2, 10))).getBackData()).get(0);
		type(search, R.id.et_key, "用户");
		button.performClick();
		users = waitRows(search, 10);
		pullUpOffline(users, search.getString(R.string.last_page));
		pullUp(users);
		assertEquals(next.getAccount(), ((EntAccount) waitList(search, l -> l.getCount() - 2 > 10).getItemAtPosition(11)).getAccount());
		// Clearing the key turns the button back to cancel, and clicking it then closes the
		// search.
		type(search, R.id.et_key, "");
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertTrue(search.isFinishing());
	}

	// Project page, detail and comments tabs; a playable project starts the player, an old one shows the notice
	@Test
	public void projectPageShowsDetailCommentsAndPlays() {
		EntProject maze = project("迷宫探险");
		ActProjectContainer page = open(maze);
		assertEquals("迷宫探险", text(page, R.id.tv_project_name));
		assertEquals("35", text(page, R.id.tv_praise));
		assertEquals(maze.getCommentSum(), text(page, R.id.tv_comment));
		ImageView cover = page.findViewById(R.id.iv_project_cover);
		// The cover loads asynchronously; a decoded bitmap 160 pixels wide shows the server's
		// image arrived.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 160);
		// The author line is filled by a later request for the user, so it is waited for.
		waitFor(() -> text(page, R.id.tv_author).equals("13800000001(小明)"));
		assertEquals("2024-03-01 10:00:00", text(page, R.id.tv_time));
		assertEquals("游戏", text(page, R.id.tv_category));
		assertEquals("星火编程队", text(page, R.id.tv_team));
		assertEquals("用方向键带小猫走出迷宫", text(page, R.id.tv_desc));
		page.findViewById(R.id.rbtn_right).performClick();
		waitList(page, l -> l.getCount() > 3 && contents(l).contains("小猫画得真可爱"));
		SysEnv.EXIST_SD_CARD = true;
		page.findViewById(R.id.tv_start_game).performClick();
		assertTrue(screenText(next(page, ScratchCocos2dxActivity.class).getWindow().getDecorView()).contains("1"));
		ActProjectContainer old = open(project("下雪了"));
		old.findViewById(R.id.tv_start_game).performClick();
		// The older project is refused with a notice dialog, and no player is started.
		assertEquals(old.getString(R.string.low_ide_version), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(old).getNextStartedActivity());
	}

	// The header's write button publishes a comment that the comments tab then shows first; empty content is refused
	@Test
	public void commentIsPublishedAndShownFirst() {
		String me = register("123456");
		loginAs(me, "123456");
		ActProjectContainer page = open(project("猜数字"));
		page.findViewById(R.id.rbtn_right).performClick();
		// Waits until the comments tab finishes loading, with rows or with the no-result text,
		// before writing.
		waitList(page, l -> l.getCount() > 2 || text(page, R.id.tv_loading_text).equals(page.getString(R.string.no_search_result)));
		page.findViewById(R.id.btn_right).performClick();
		// peek leaves the intent queued so next() can still build the activity; the kept intent is
		// later passed as the request to receiveResult.
		Intent request = shadowOf(page).peekNextStartedActivity();
		ActDoComment write = next(page, ActDoComment.class);
		// Empty content is refused locally with an immediate toast.
		click(write, R.id.btn_ok);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Putting the new account in the content makes it unique, so the first-row check cannot
		// match a comment left by another test.
		String content = "好玩 " + me;
		type(write, R.id.et_content, content);
		click(write, R.id.btn_ok);
		waitFor(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		// Delivering RESULT_OK to the page is expected to reload the comments with the new one
		// first.
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, null);
		waitList(page, l -> l.getCount() > 2 && content.equals(contents(l).get(0)));
	}

	// View author, follow (server's fans count one up), the author's projects; reopened, the author shows as followed
	@Test
	public void authorPageFollowsAuthor() {
		String me = register("123456");
		loginAs(me, "123456");
		ActProjectContainer page = open(project("打地鼠"));
		waitFor(() -> text(page, R.id.tv_author).contains("小红"));
		// The author's fans count is read from the server before following, to compare afterwards.
		int fans = fans("13800000002");
		page.findViewById(R.id.btn_view).performClick();
		ActUserDetail author = next(page, ActUserDetail.class);
		assertTrue(screenText(author.findViewById(R.id.inc_head)).contains("小红的信息"));
		waitFor(() -> text(author, R.id.tv_fans_count).equals(String.valueOf(fans)));
		assertEquals("小红", text(author, R.id.tv_name));
		assertEquals("5", text(author, R.id.tv_project_count));
		TextView follow = author.findViewById(R.id.btn_concerned);
		assertEquals("+关注", follow.getText().toString());
		follow.performClick();
		// The label changes only after the follow succeeds, hence the wait.
		waitFor(() -> "已关注".equals(follow.getText().toString()));
		// The server's count must grow by exactly one.
		assertEquals(fans + 1, fans("13800000002"));
		assertEquals("猜数字 飞翔的小鸟 画笔 钢琴键盘 打地鼠", names(waitRows(author, 5)));
		// A fresh page and user screen read the follow state again, so the author must show as
		// followed.
		ActProjectContainer again = open(project("打地鼠"));
		waitFor(() -> text(again, R.id.tv_author).contains("小红"));
		again.findViewById(R.id.btn_view).performClick();
		ActUserDetail authorAgain = next(again, ActUserDetail.class);
		waitFor(() -> text(authorAgain, R.id.tv_fans_count).equals(String.valueOf(fans + 1)));
		assertEquals("已关注", text(authorAgain, R.id.btn_concerned));
	}

	// FrgCommentList: pulling up keeps the rows and appends the next page
	@Test
	public void commentPullUpAppendsNextPage() {
		String a = register("123456");
		// Twelve comments by a new account on project 14 make more than one page.
		for (int i = 0; i < 12; i++) {
			assertTrue(RES.ResolvePublishComment(HttpUtil.request(GEN.PublishComment(a, "14", "", "第" + i + "条", "127.0.0.1"))).isSuccess());
		}
		// The size of page 2 is taken from the server, so the expected total does not depend on
		// comments left by other tests.
		int second = ((List<?>) RES.ResolveCommentList(HttpUtil.request(GEN.GetCommentList("14", 2, 10))).getBackData()).size();
		ActProjectContainer page = open(project("弹球"));
		page.findViewById(R.id.rbtn_right).performClick();
		PullRefreshListView list = waitRows(page, 10);
		pullUp(list);
		waitRows(page, 10 + second);
		// The last comment posted, number 11, must come first, so the list runs newest first.
		assertEquals("第11条", contents(list).get(0));
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by the given milliseconds, running whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View tabOne(ActMain main) {
		// The first fragment of ActMain is taken as tab one, whose view holds the header buttons.
		return main.getSupportFragmentManager().getFragments().get(0).getView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static EntProject project(String name) {
		// Finds a project by name through the server's search, taking the first of page one at ten
		// per page.
		return ((List<EntProject>) RES.ResolveProjectList(HttpUtil.request(GEN.SearchProject(name, null, 1, 10))).getBackData()).get(0);
	}

	private static int fans(String account) {
		// The fans count arrives as text in the user info reply and is parsed so counts can be
		// compared.
		return Integer.parseInt(((EntAccount) RES.ResolveUserLogin(HttpUtil.request(GEN.GetUserInfo(account))).getBackData()).getFansCount());
	}

	private static ActProjectContainer open(EntProject p) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActProjectContainer.class)
				.putExtra(ActProjectContainer.EXTRA_PROJECT, p).putExtra(ActProjectContainer.EXTRA_OTHERS_PROJECT, false);
		return Robolectric.buildActivity(ActProjectContainer.class, intent).setup().get();
	}

	private static PullRefreshListView list(View v) {
		// Depth-first search returns the first shown PullRefreshListView, so the list of a hidden
		// tab is skipped.
		if (v instanceof PullRefreshListView && v.isShown()) {
			return (PullRefreshListView) v;
		}
		// The loop condition also ends at once for a view that is not a ViewGroup, giving null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PullRefreshListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	private static PullRefreshListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	private static PullRefreshListView waitList(Activity a, Predicate<PullRefreshListView> p) {
		// list(a) is searched again on every poll, because tabs and fragments may swap the list
		// while waiting.
		waitFor(() -> list(a) != null && p.test(list(a)));
		return list(a);
	}

	private static PullRefreshListView waitRows(Activity a, int rows) {
		// Two positions are not data rows, so ten rows means getCount() returns 12.
		return waitList(a, l -> l.getCount() - 2 == rows);
	}

	private static String names(PullRefreshListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < l.getCount() - 1; i++) {
			// Names are joined with single spaces so a whole page can be compared as one string.
			sb.append(i > 1 ? " " : "").append(((EntProject) l.getItemAtPosition(i)).getName());
		}
		return sb.toString();
	}

	private static List<String> contents(PullRefreshListView l) {
		List<String> list = new ArrayList<>();
		for (int i = 1; i < l.getCount() - 1; i++) {
			// Each data row is read as an EntComment, in displayed order.
			list.add(((EntComment) l.getItemAtPosition(i)).getContent());
		}
		return list;
	}

}
