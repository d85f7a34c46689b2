package com.norsaro.adscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norsaro.adscratch.activity.ActLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the application class and the launcher activity come from the
 * manifest. Prints what the first screen shows.
 */
public class AppStartTest extends AppTestBase {

	@Test
	public void firstScreenIsTheLoginForm() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
		Activity activity = launch();
		assertEquals(ActLogin.class, activity.getClass());
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		String screen = screenText(activity.getWindow().getDecorView());
		System.out.println("First screen: " + screen);
		assertTrue(screen, screen.contains("注册"));
		assertTrue(activity.findViewById(R.id.btn_login).isShown());
	}
}
