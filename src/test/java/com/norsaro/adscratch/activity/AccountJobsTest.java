/*
 * Drives the account flows through the app's real activities against the local server that
 * AppTestBase starts. The flows are login by a saved account behind the splash, form login,
 * registration, password recovery and change, and logout. Each test builds activities with
 * Robolectric, types and clicks through them, then checks toasts, started activities, and what is
 * stored under LAST_LOGIN_ACCOUNT in preferences. Activities started by another are built with
 * next(), and finished ones hand their results back through returnTo(). Most tests call register()
 * for a fresh account, so server-side changes such as a new password leave the seed account
 * untouched.
 */
package com.norsaro.adscratch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaro.adscratch.AppTestBase;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.activity.main.ActMain;
import com.norsaro.adscratch.common.entity.EntFunction;
import com.norsaro.adscratch.common.tool.ToolPreferences;
import com.norsaro.adscratch.common.tool.ToolXml;
import com.norsaro.adscratch.common.view.TimeButton;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the screens the app starts them on. */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Preference key under which the logged-in account is kept as XML; save(), saved(), tabFour()
	 * and the logout check read or write it directly.
	 */
	private static final String KEY = "LAST_LOGIN_ACCOUNT";

	@Test
	public void savedAccountLogsInBehindSplash() throws Exception {
		String acc = register("abc123");
		// save() reruns the application's onCreate, so the saved account is in place before
		// launch, as on a restart after an earlier login.
		save(acc, "abc123");
		Activity login = launch();
		// While the saved account logs in, the splash stays visible and the form stays hidden.
		assertEquals(View.VISIBLE, login.findViewById(R.id.splash).getVisibility());
		// isFinishing turns true once the login succeeds and the login screen hands over to
		// ActMain.
		waitFor(login::isFinishing);
		assertStarted(login, ActMain.class);
		// The pending exit animation checks that the login screen fades out as the main screen
		// opens.
		assertEquals(R.anim.alpha_out_fast, shadowOf(login).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void refusedSavedAccountShowsForm() throws Exception {
		// A registered account saved with a wrong password is refused by the server, so the splash
		// gives way to the form and nothing is started.
		save(register("abc123"), "wrong1");
		Activity login = launch();
		View splash = login.findViewById(R.id.splash);
		assertEquals(View.VISIBLE, splash.getVisibility());
		waitForToast("账号或密码错误");
		waitFor(() -> splash.getVisibility() == View.GONE);
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void formLoginSavesAccount() throws Exception {
		Activity login = launch();
		type(login, R.id.et_account, SEED_ACCOUNT);
		type(login, R.id.et_password, SEED_PASSWORD);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertStarted(login, ActMain.class);
		EntAccount saved = saved();
		// Concatenating the fields checks all five saved values in one assert; the name, level and
		// balance come from the seed account's login reply.
		assertEquals(SEED_ACCOUNT + SEED_PASSWORD + "小明初级创客120",
				saved.getAccount() + saved.getPassword() + saved.getName() + saved.getCurrentLevelName() + saved.getGoldBeanBalance());
		assertEquals("小明", AppManager.getAccount().getName());
	}

	@Test
	public void loginRefusals() throws Exception {
		Activity login = launch();
		// Empty fields are refused before any request, so their toasts are read at once; the wrong
		// password needs a server round trip, hence waitForToast.
		click(login, R.id.btn_login);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_account, SEED_ACCOUNT);
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "999999");
		click(login, R.id.btn_login);
		waitForToast("账号或密码错误");
		// After a refused login the button is enabled again and no account is kept.
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertNull(AppManager.getAccount());
	}

	@Test
	public void missingReplyShowsNetworkError() throws Exception {
		String net = "网络连接失败, 请稍后重试";
		// CAdXMLMgr.ParseXmlString gives an empty item for null, empty and unparseable text, so
		// none of these replies has a Status, and DataExchange.setErrorMsg turns that into a
		// failure with the network message.
		for (String reply : new String[] {null, "", "<Scratch_Login>"}) {
			DataExchange d = XMLResolver.getInstance().ResolveBase(reply);
			// false + net concatenates to "false" followed by the message, so one assert checks
			// both the status and the text.
			assertEquals(false + net, d.isSuccess() + d.getErrorInfo());
		}
		Activity login = launch();
		// Inside offline() every request goes to a proxy on a closed port, so the login fails at
		// the connection rather than being refused by the server.
		offline(() -> {
			type(login, R.id.et_account, SEED_ACCOUNT);
			type(login, R.id.et_password, SEED_PASSWORD);
			click(login, R.id.btn_login);
			waitForToast(net);
		});
		assertNull(AppManager.getAccount());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerFillsLoginForm() throws Exception {
		Activity login = launch();
		click(login, R.id.btn_right);
		ActRegister reg = next(login, ActRegister.class);
		// The 137 prefix keeps this account apart from register()'s 139 accounts; nanoTime modulo
		// 10^8, padded to eight digits, fills the rest, for example 67891234 gives 13767891234.
		String acc = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		type(reg, R.id.et_account, acc);
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.btn_register);
		waitFor(reg::isFinishing);
		// Without handing back the result, the login screen never sees the registration and its
		// fields stay empty.
		returnTo(login, reg);
		// Registration fills in the account but leaves the password empty, hence the trailing bar.
		assertEquals(acc + "|", text(login, R.id.et_account) + "|" + text(login, R.id.et_password));
		type(login, R.id.et_password, "abc123");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertStarted(login, ActMain.class);
	}

	@Test
	public void registerRefusals() {
		ActRegister reg = Robolectric.buildActivity(ActRegister.class).setup().get();
		type(reg, R.id.et_account, "ab_12#");
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.btn_register);
		assertEquals("只能输入数字字母", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_account, SEED_ACCOUNT);
		type(reg, R.id.et_password, "12345");
		click(reg, R.id.btn_register);
		assertEquals("密码长度过短", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.btn_register);
		waitForToast("该账号已被注册");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void findBackPasswordFromLogin() throws Exception {
		String acc = register("old111");
		Activity login = launch();
		click(login, R.id.tv_forget_password);
		ActFindBackPwd find = next(login, ActFindBackPwd.class);
		type(find, R.id.et_account, acc);
		TimeButton btn = find.findViewById(R.id.btn_gain_code);
		// The click disables the button and starts its countdown; the label must read 50 to 59
		// seconds, so the countdown is still in its first ten seconds.
		btn.performClick();
		assertFalse(btn.isEnabled());
		waitFor(() -> btn.getText().toString().matches("5\\d秒后重新获取"));
		// getGenerateCode returns the code the button generated, so the test can type it in
		// directly.
		type(find, R.id.et_code, btn.getGenerateCode());
		type(find, R.id.et_password, "new222");
		click(find, R.id.btn_register);
		waitFor(find::isFinishing);
		returnTo(login, find);
		assertEquals(acc, text(login, R.id.et_account));
		// The server must now refuse the old password before the app logs in with the new one.
		assertFalse(serverLogin(acc, "old111"));
		type(login, R.id.et_password, "new222");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertStarted(login, ActMain.class);
	}

	@Test
	public void findBackRefusals() {
		ActFindBackPwd find = Robolectric.buildActivity(ActFindBackPwd.class).setup().get();
		type(find, R.id.et_account, "12345");
		click(find, R.id.btn_gain_code);
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_account, "17000000000");
		TimeButton btn = find.findViewById(R.id.btn_gain_code);
		btn.performClick();
		String code = btn.getGenerateCode();
		// Picks a code that surely differs from the generated one: 000000, or 111111 when 000000
		// is the real code.
		type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.et_password, "abc123");
		click(find, R.id.btn_register);
		// The wrong code's toast is read without waiting, so it is caught before any request; the
		// right code then reaches the server, which does not know this number.
		assertEquals("验证码无效或已过期!", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_code, code);
		click(find, R.id.btn_register);
		waitForToast("该手机号码尚未注册");
	}

	@Test
	public void changePasswordFromTabFour() throws Exception {
		String acc = register("old111");
		ActMain main = tabFour(acc, "old111");
		clickRow(main, "修改密码");
		ActModifyPwd mod = next(main, ActModifyPwd.class);
		type(mod, R.id.et_current_password, "old111");
		type(mod, R.id.et_new_password, "new222");
		type(mod, R.id.et_ensure_new_password, "new222");
		click(mod, R.id.btn_ok);
		waitFor(mod::isFinishing);
		// The new password is stored in the saved account as well as accepted by the server.
		assertEquals(acc + "new222", saved().getAccount() + saved().getPassword());
		assertTrue(serverLogin(acc, "new222"));
	}

	@Test
	public void changePasswordRefusals() {
		loginAs(SEED_ACCOUNT, SEED_PASSWORD);
		ActModifyPwd mod = Robolectric.buildActivity(ActModifyPwd.class).setup().get();
		// Each row holds the current, new and repeated password and the expected toast; every
		// toast is read without waiting, so even the wrong current password is refused before
		// anything reaches the server.
		String[][] cases = {{"", "", "", "新密码不能为空"}, {SEED_PASSWORD, "123", "123", "新密码长度过短"},
				{"999999", "abcdef", "abcdef", "原密码错误"}, {SEED_PASSWORD, "abcdef", "abcdeg", "两次密码输入不一致"},
				{SEED_PASSWORD, SEED_PASSWORD, SEED_PASSWORD, "新密码不能和原密码一样"}};
		for (String[] c : cases) {
			type(mod, R.id.et_current_password, c[0]);
			type(mod, R.id.et_new_password, c[1]);
			type(mod, R.id.et_ensure_new_password, c[2]);
			click(mod, R.id.btn_ok);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(mod.isFinishing());
	}

	@Test
	public void logoutFromTabFour() throws Exception {
		ActMain main = tabFour(register("abc123"), "abc123");
		clickRow(main, "切换账号");
		// The confirmation uses the app's own dialog layout, so its message and OK button are
		// found by view id.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定切换账号?", ((TextView) dialog.findViewById(R.id.tv_dialog_center_msg)).getText().toString());
		dialog.findViewById(R.id.tv_dialog_center_ok).performClick();
		waitFor(main::isFinishing);
		assertNull(AppManager.getAccount());
		assertNull(ToolPreferences.getString(RuntimeEnvironment.getApplication(), KEY, null));
		// Rerunning the application start shows nothing comes back, since logout removed the saved
		// account.
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(AppManager.getAccount());
		ActLogin login = next(main, ActLogin.class);
		// The new login screen skips the splash and shows an empty account field.
		assertEquals(View.GONE, login.findViewById(R.id.splash).getVisibility());
		assertEquals("", text(login, R.id.et_account));
	}

	/** Saves the account as the app does after a login, then runs the application's start again. */
	private static void save(String account, String password) {
		EntAccount a = new EntAccount();
		a.setAccount(account);
		a.setPassword(password);
		ToolPreferences.putString(RuntimeEnvironment.getApplication(), KEY, ToolXml.toXml(a));
		RuntimeEnvironment.getApplication().onCreate();
	}

	private static EntAccount saved() {
		// Reads back the XML the app stored under KEY and turns it into an EntAccount for field
		// checks.
		return ToolXml.toBean(ToolPreferences.getString(RuntimeEnvironment.getApplication(), KEY, null), EntAccount.class);
	}

	/**
	 * Asks the server directly, without any screen, whether the credentials are accepted right
	 * now.
	 */
	private static boolean serverLogin(String account, String password) {
		return XMLResolver.getInstance().ResolveUserLogin(HttpUtil.request(
				XMLGenerator.getInstance().UserLogin(account, password))).isSuccess();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertStarted(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so a later call sees the activity
		// started after it.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Hands the finished activity's result to the one that started it, as the device does. */
	private static void returnTo(Activity caller, Activity done) {
		// The finished activity's own start intent is passed as the request, with the result code
		// and data it set.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** ActMain with the account logged in and saved as the app does, on tab 4 once its lists show. */
	private static ActMain tabFour(String account, String password) {
		EntAccount a = loginAs(account, password);
		// Storing the account as XML under KEY matches what the app's login writes, so the
		// tab-four screens find a saved account.
		ToolPreferences.putString(RuntimeEnvironment.getApplication(), KEY, ToolXml.toXml(a));
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		click(main, R.id.rbtn4);
		// lv_list exists only once the tab's fragment has a view, hence the null check before
		// isShown.
		waitFor(() -> main.findViewById(R.id.lv_list) != null && main.findViewById(R.id.lv_list).isShown());
		return main;
	}

	private static void clickRow(ActMain main, String title) {
		ListView list = main.findViewById(R.id.lv_list);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are EntFunction items matched by title, so the test does not depend on their
			// order.
			if (title.equals(((EntFunction) list.getItemAtPosition(i)).getTitle())) {
				// With a null view, performItemClick still calls the list's item listener for that
				// position.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Failing with the title shows which row was missing.
		throw new AssertionError(title);
	}
}
