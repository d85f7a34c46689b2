/*
 * Robolectric tests drive the fourth tab of ActMain through its setting rows, sharing, feedback,
 * avatar and profile edits, and the back-key exit. They check toasts, started intents, log lines
 * and the account's values. Helpers find list rows by their EntFunction getIcon key, take the
 * newest showing dialog, and click action-sheet items. Each test builds its own ActMain through
 * tab4. Changes to the account are checked three times: on the in-memory account, in the
 * preferences copy read by saved(), and in the server's copy read by server().
 */
package com.norsaro.adscratch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norsaro.adscratch.AppTestBase;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.main.ActMain;
import com.norsaro.adscratch.activity.main.FrgThree;
import com.norsaro.adscratch.activity.main.FrgTwo;
import com.norsaro.adscratch.common.entity.EntFunction;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolXml;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.util.CacheUtil;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

public class ProfileJobsTest extends AppTestBase {

	/** The download QR, the help page and the app's version from tab 4's rows. */
	@Test
	public void settingRowsOpenDownloadHelpAndAbout() {
		ActMain main = tab4();
		row(main, R.id.lv_list, R.drawable.ic_download);
		ActDownload download = next(main, ActDownload.class);
		assertTrue(screenText(download.getWindow().getDecorView()).contains("[软件下载]"));
		// The drawable is cast to BitmapDrawable and its bitmap must be 400 pixels wide, so a
		// drawable of another type or size fails here.
		assertEquals(400, ((BitmapDrawable) ((ImageView) download.findViewById(R.id.iv_qr_code)).getDrawable())
				.getBitmap().getWidth());
		row(main, R.id.lv_list, R.drawable.ic_publish);
		ActPublishHelp help = next(main, ActPublishHelp.class);
		// The WebView shadow records the last URL passed to it, so this checks the exact address,
		// including its type=1 query, without rendering anything.
		assertEquals("http://www.help-site.example:82/app/37?type=1",
				shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
		row(main, R.id.lv_list, R.drawable.ic_about_us);
		ActAboutUs about = next(main, ActAboutUs.class);
		assertEquals("AdScratch Android版 V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	/** Each share target goes to its SDK stand-in; WeChat only when its app is installed. */
	@Test
	public void shareToQqQzoneAndWeChat() {
		loginAs(SEED_ACCOUNT, SEED_PASSWORD);
		ActMain main = tab4();
		// These are the expected cflag values for share targets 0 and 1, each matched against the
		// newest line logged under the first tag.
		String[] qq = {"cflag=0", "cflag=1"};
		// Targets 0 and 1 each log one line; targets 2 and 3 only show the not-installed toast
		// while no such package exists.
		for (int i = 0; i < 4; i++) {
			share(main, i);
			if (i < 2) {
				List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QQStub");
				String msg = logs.get(logs.size() - 1).msg;
				assertTrue(msg, msg.contains(qq[i]) && msg.contains("targetUrl=http://www.share-app.example/Scratch/share?account="
						+ SEED_ACCOUNT));
			} else {
				assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
			}
		}
		// Four shares must leave exactly two lines under the first tag, so the refused targets
		// logged nothing there.
		assertEquals(2, ShadowLog.getLogsForTag("QQStub").size());
		// Installing a package with this name in the shadow package manager lets targets 2 and 3
		// go through; the unchanged toast count then shows that neither refused.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(main.getPackageManager()).installPackage(wx);
		int toasts = ShadowToast.shownToastCount();
		share(main, 2);
		share(main, 3);
		assertEquals(toasts, ShadowToast.shownToastCount());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXStub");
		// Target 2 was shared first, so its scene=1 line is second from last and target 3's
		// scene=0 line is last.
		assertTrue(logs.get(logs.size() - 2).msg, logs.get(logs.size() - 2).msg.contains("scene=1 url=http"));
		assertTrue(logs.get(logs.size() - 1).msg, logs.get(logs.size() - 1).msg.contains("scene=0 url=http"));
	}

	/** Feedback reaches the server and the screen closes; empty and emoji texts are refused. */
	@Test
	public void feedbackIsSentAndBadContentRefused() {
		ActMain main = tab4();
		row(main, R.id.lv_list, R.drawable.ic_feedback);
		ActFeedBack feedBack = next(main, ActFeedBack.class);
		click(feedBack, R.id.btn_ok);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The surrogate pair forms one emoji character, so the whole text must be refused while
		// the screen stays open.
		type(feedBack, R.id.et_content, "很好玩\uD83D\uDE00");
		click(feedBack, R.id.btn_ok);
		assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
		type(feedBack, R.id.et_content, "作品很好玩, 希望多一些教程");
		click(feedBack, R.id.btn_ok);
		waitForToast("感谢您的反馈!");
		// The screen closes only after the server replies, so finishing is waited on rather than
		// asserted at once.
		waitFor(feedBack::isFinishing);
	}

	/** A camera photo is cropped, uploaded and set as the avatar; an album pick is cropped from its Uri. */
	@Test
	public void avatarFromCameraAndAlbum() throws Exception {
		EntAccount account = loginAs(register("123456"), "123456");
		ActMain main = tab4();
		// Registers MediaScanner under the authority "media", the same authority as the album Uri
		// used below.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		row(main, R.id.lv_list_head, R.string.lbl_user_avatar);
		sheetItem("拍照");
		// Without the camera permission, the first tap starts a permission request instead of the
		// camera; after the grant, the second tap reaches the capture intent.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", startedForResult(main).getAction());
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		row(main, R.id.lv_list_head, R.string.lbl_user_avatar);
		sheetItem("拍照");
		Intent camera = startedForResult(main);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File temp = CacheUtil.getInstance().getTempFile();
		// The camera is told to write into CacheUtil's temp file, and the test then writes a 16x16
		// JPEG to that file itself.
		assertEquals(Uri.fromFile(temp), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(temp)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returning the capture result makes the activity start a crop that reads the temp file
		// and writes back to it.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = startedForResult(main);
		assertCrop(crop, Uri.fromFile(temp), temp);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		// String.valueOf turns a still-null avatar into "null", so waiting continues until the
		// upload sets a URL under the server's files/avatars/ path.
		waitFor(() -> String.valueOf(account.getAvatar()).startsWith(main.getString(R.string.server_url) + "files/avatars/"));
		String url = account.getAvatar();
		assertEquals(url, info(main, R.string.lbl_user_avatar).getImgContent());
		assertEquals(url, saved().getAvatar());
		assertEquals(url, server(account).getAvatar());
		// The downloaded bytes must equal the temp file's bytes, showing that the cropped file
		// itself was uploaded.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(temp.toPath()), in.readAllBytes());
		}
		row(main, R.id.lv_list_head, R.string.lbl_user_avatar);
		sheetItem("相册");
		Intent pick = startedForResult(main);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// An album result carries a content Uri, and the crop must start from that Uri while still
		// writing into the temp file.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertCrop(startedForResult(main), photo, temp);
	}

	/** Name through ActSetData (its refusals included) and birthday through the date dialog. */
	@Test
	public void nameAndBirthdayAreUpdated() {
		EntAccount account = loginAs(register("123456"), "123456");
		ActMain main = tab4();
		row(main, R.id.lv_list_head, R.string.lbl_name);
		Intent request = startedForResult(main);
		// The name row starts ActSetData for a result, and building it from that same intent lets
		// the test run it and then pass its result back to main.
		ActSetData setData = Robolectric.buildActivity(ActSetData.class, request).setup().get();
		assertEquals("昵称", ((TextView) setData.findViewById(R.id.tv_prop)).getText().toString());
		assertEquals(account.getName(), ((TextView) setData.findViewById(R.id.et_value)).getText().toString());
		// Each pair is an input and its expected toast: empty text, a space and punctuation are
		// all refused, and the screen does not finish.
		String[][] refusals = {{"", "请输入内容"}, {"小 明", "不能输入特殊字符"}, {"小明!", "不能输入特殊字符"}};
		for (String[] r : refusals) {
			type(setData, R.id.et_value, r[0]);
			click(setData, R.id.btn_ok);
			assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
			assertFalse(setData.isFinishing());
		}
		type(setData, R.id.et_value, "新昵称Ab1");
		click(setData, R.id.btn_ok);
		assertTrue(setData.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setData).getResultCode());
		// The original request is paired with ActSetData's result intent so that main receives the
		// new name and then pushes it to storage and the server.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(setData).getResultIntent());
		waitFor(() -> "新昵称Ab1".equals(account.getName()));
		assertEquals("新昵称Ab1", info(main, R.string.lbl_name).getContent());
		assertEquals("新昵称Ab1", saved().getName());
		assertEquals("新昵称Ab1", server(account).getName());

		row(main, R.id.lv_list_head, R.string.lbl_birthday);
		DatePickerDialog picker = (DatePickerDialog) dialog(d -> d instanceof DatePickerDialog);
		// DatePicker months are zero-based, so the month argument 2 appears as 03 in the stored
		// string.
		picker.updateDate(1995, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1995-03-07".equals(account.getBirthday()));
		assertEquals("1995-03-07", info(main, R.string.lbl_birthday).getContent());
		assertEquals("1995-03-07", saved().getBirthday());
		assertEquals("1995-03-07", server(account).getBirthday());
	}

	/** Back twice leaves; tabs 2 and 3 and tab 4's head ask for a login when nobody is logged in. */
	@Test
	public void backTwiceExitsAndLoginIsAsked() {
		ActMain main = tab4();
		// With nobody logged in, the not-logged-in head is shown and the head list stays hidden.
		View head = main.findViewById(R.id.rl_not_login_layout);
		assertTrue(head.isShown());
		assertFalse(main.findViewById(R.id.lv_list_head).isShown());
		head.performClick();
		next(main, ActLogin.class);
		// Tabs 2 and 3 need a login: a tap starts the login screen, and after 600 ms of looper
		// time the selection falls back to tab 1.
		for (int tab : new int[] {R.id.rbtn2, R.id.rbtn3}) {
			tab(main, tab).performClick();
			next(main, ActLogin.class);
			idle(600);
			assertTrue(tab(main, R.id.rbtn1).isChecked());
			assertFalse(tab(main, tab).isChecked());
		}
		assertTrue(main.getSupportFragmentManager().getFragments().stream()
				.noneMatch(f -> f instanceof FrgTwo || f instanceof FrgThree));
		// The first back press only warns with a toast.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// status starts at -1 so that a missing exit call stays visible; checkExit stores the code
		// here.
		int[] status = {-1};
		SecurityManager old = System.getSecurityManager();
		// This manager allows every permission check but turns System.exit into a
		// SecurityException, so the second back press can be observed without ending the JVM; the
		// old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(old);
		}
		// Because the exit call threw, anything after it never ran; isFinishing therefore shows
		// that finish was called before the exit.
		assertTrue(main.isFinishing());
	}

	/**
	 * Builds and starts a fresh ActMain, clicks tab 4, and waits until the function list exists
	 * and is shown.
	 */
	private ActMain tab4() {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		tab(main, R.id.rbtn4).performClick();
		waitFor(() -> main.findViewById(R.id.lv_list) != null && main.findViewById(R.id.lv_list).isShown());
		return main;
	}

	/** Android hands a camera's file: Uri to the media scanner (scan_file, arg = path); this one gives it back. */
	private static class MediaScanner extends SearchRecentSuggestionsProvider {
		/**
		 * The provider needs an authority and a mode from setupSuggestions; the authority matches
		 * the one passed to setupContentProvider in the avatar test.
		 */
		MediaScanner() {
			setupSuggestions("media", DATABASE_MODE_QUERIES);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	private static RadioButton tab(Activity main, int id) {
		// The id is looked up inside the bottom bar include only.
		return main.findViewById(R.id.inc_bottom).findViewById(id);
	}

	private static void idle(long ms) {
		// Advances the main looper clock by ms, running the delayed tasks that fall due in that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Clicks the first row whose getIcon equals key; the key can be a drawable id or, for the head
	 * list, a string id. The test fails if no row matches.
	 */
	private static void row(Activity main, int list, int key) {
		ListView lv = main.findViewById(list);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((EntFunction) lv.getItemAtPosition(i)).getIcon() == key) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + key);
	}

	private static EntFunction info(Activity main, int key) {
		ListView lv = main.findViewById(R.id.lv_list_head);
		// The loop has no upper bound, so the key must be present in the head list.
		for (int i = 0; ; i++) {
			if (((EntFunction) lv.getItemAtPosition(i)).getIcon() == key) {
				return (EntFunction) lv.getItemAtPosition(i);
			}
		}
	}

	/**
	 * Walks the shown dialogs from newest to oldest and returns the first one still showing that p
	 * accepts, so a sheet that was dismissed earlier is skipped.
	 */
	private static Dialog dialog(Predicate<Dialog> p) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && p.test(shown.get(i))) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog");
	}

	private static ViewGroup sheet() {
		return (ViewGroup) dialog(d -> d.findViewById(R.id.ll_dialog_sheet) != null).findViewById(R.id.ll_dialog_sheet);
	}

	private static void sheetItem(String text) {
		ViewGroup sheet = sheet();
		// Child 0 of the sheet is skipped, so only children from index 1 onward are matched
		// against text.
		for (int i = 1; i < sheet.getChildCount(); i++) {
			if (text.equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
				sheet.getChildAt(i).performClick();
				return;
			}
		}
		fail("no item " + text);
	}

	/**
	 * Child 1 of the share sheet is the row of targets, and target indexes into that row.
	 */
	private static void share(Activity main, int target) {
		row(main, R.id.lv_list, R.drawable.ic_share);
		((ViewGroup) sheet().getChildAt(1)).getChildAt(target).performClick();
	}

	private static Intent startedForResult(Activity main) {
		// Waits until some activity has been started for a result, then takes it off the queue so
		// the next call sees the following one.
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private static void assertCrop(Intent crop, Uri src, File out) {
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(src, crop.getData());
		assertEquals(Uri.fromFile(out), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	private static EntAccount saved() {
		// Parses the account stored under LAST_LOGIN_ACCOUNT in preferences from XML into an
		// EntAccount.
		return ToolXml.toBean(ToolPreferences.getString(RuntimeEnvironment.getApplication(), "LAST_LOGIN_ACCOUNT", null),
				EntAccount.class);
	}

	private static EntAccount server(EntAccount account) {
		// Sends a user-info request for the account to the server and parses the reply with the
		// login resolver; its back data is the server-side account.
		return (EntAccount) XMLResolver.getInstance().ResolveUserLogin(
				HttpUtil.request(XMLGenerator.getInstance().GetUserInfo(account.getAccount()))).getBackData();
	}
}
