package com.norsaro.adscratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaro.adscratch.common.tool.ToolAlert;
import com.norsaro.adscratch.entity.EntAccount;
import com.norsaro.adscratch.global.AppManager;
import com.norsaro.adscratch.util.HttpUtil;
import com.norsaro.adscratch.xml.DataExchange;
import com.norsaro.adscratch.xml.XMLGenerator;
import com.norsaro.adscratch.xml.XMLResolver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ScratchServer;

/**
 * Runs the app under Robolectric against the server stand-in, which each test class starts once on
 * the port that R.string.server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Seed account of the stand-in server (stubs/server/seed.xml). */
	protected static final String SEED_ACCOUNT = "13800000001";
	protected static final String SEED_PASSWORD = "111111";

	private static int sAccountCount;

	@Before
	public void startServer() throws Exception {
		ScratchServer.start(18080, new File("stubs/server/seed.xml"));
		// Static state of the app outlives a test; a fresh start has nobody logged in.
		AppManager.clear();
		ToolAlert.closeLoading();
	}

	/** Starts the launcher activity from the manifest, as Android starts the app. */
	protected Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.norsaro.adscratch");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one started last, with its Intent. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Idles the main looper (its clock included) until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Pulls the list up from its last row, which loads the next page. */
	protected static void pullUp(ListView list) {
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(list, 300, 100);
	}

	/** A finger dragged over the view from one height to another. */
	protected static void pull(View v, int from, int to) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {from, (from + to) / 2, to, to};
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10, ys[i], 0));
		}
	}

	/** Pulls the list up while the server can't be reached, until the failure's toast shows. */
	protected static void pullUpOffline(ListView list, String toast) throws IOException {
		offline(() -> {
			pullUp(list);
			waitForToast(toast);
		});
		ShadowToast.reset();
	}

	/** Runs the steps while no request reaches the server: they all go to a proxy on a closed port. */
	protected static void offline(Runnable steps) throws IOException {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	/** Registers a new account at the server through the app's own request code. */
	protected static String register(String password) {
		String account = "139" + String.format("%08d", System.nanoTime() % 100000000L + sAccountCount++);
		DataExchange result = XMLResolver.getInstance().ResolveBase(HttpUtil.request(
				XMLGenerator.getInstance().UserRegister(account, password, "用户" + account.substring(7))));
		if (!result.isSuccess()) {
			throw new AssertionError(result.getErrorInfo());
		}
		return account;
	}

	/** Logs in at the server and keeps the account as the app does after its login form. */
	protected static EntAccount loginAs(String account, String password) {
		DataExchange<EntAccount> result = XMLResolver.getInstance().ResolveUserLogin(
				HttpUtil.request(XMLGenerator.getInstance().UserLogin(account, password)));
		EntAccount entAccount = result.getBackData();
		entAccount.setAccount(account);
		entAccount.setPassword(password);
		AppManager.setAccount(entAccount);
		return entAccount;
	}

	/** The texts a person sees on the screen: shown TextViews, and hints of empty fields. */
	protected static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() == 0 && view instanceof EditText ? tv.getHint() : tv.getText();
			if (text != null && text.length() > 0) {
				sb.append('[').append(text).append("] ");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
