/*
 * Checks the pull gestures of PullRefreshListView inside a Robolectric activity. One logging Task
 * is registered for each gesture, and the test compares the ordered log of each step, and whether
 * it ran on the main looper, with the expected sequences.
 */
package com.norsaro.adscratch.common.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.norsaro.adscratch.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefreshListRulesTest extends AppTestBase {

	// Pull down at the top runs the update task, pull up only at the end the pull-up task; each step on its thread
	@Test
	public void gesturesRunTheirTaskStepsOnTheirThreads() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullRefreshListView list = new PullRefreshListView(activity, null);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(30, "row")));
		// The log is synchronized because the background step appends to it from a worker thread
		// while the main thread reads it in waitFor and the asserts.
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		list.setOnUpdateTask(new Task("down", log));
		list.setOnPullUpUpdateTask(new Task("up", log));
		// Lets the layout work posted after setContentView and setAdapter run before the first
		// gesture is sent.
		idle();
		pull(list, 20, 220);
		waitFor(() -> log.size() == 3);
		assertEquals("[down start main, down background worker, down ui main]", log.toString());
		log.clear();
		// A pull up while still at the top, and then a pull down once scrolled to the end, must
		// each start no task. The empty log checked below proves both.
		pull(list, 300, 100);
		toEnd(list);
		pull(list, 20, 220);
		toEnd(list);
		assertEquals("[]", log.toString());
		// The list is at its end after toEnd, so this pull up now runs the pull-up task's three
		// steps.
		pull(list, 300, 100);
		waitFor(() -> log.size() == 3);
		assertEquals("[up start main, up background worker, up ui main]", log.toString());
	}

	/**
	 * Advances the main looper's clock by 100 ms, running every message due within that time.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void toEnd(PullRefreshListView list) {
		idle();
		// The idle before lets pending layout finish so the selection lands, and the idle after
		// runs the scroll and layout work that selection posts.
		list.setSelection(list.getCount() - 2);
		idle();
	}

	/**
	 * One class serves both setters, because setOnUpdateTask also accepts an OnPullUpUpdateTask,
	 * and each instance logs under its own name.
	 */
	private static class Task implements RefreshableListView.OnPullUpUpdateTask {
		private final String mName;
		private final List<String> mLog;

		Task(String name, List<String> log) {
			mName = name;
			mLog = log;
		}

		private void log(String step) {
			// Each entry is "name step thread", where the thread is "main" only when the caller
			// runs on the main looper. For example, the update task's background step logs "down
			// background worker".
			mLog.add(mName + " " + step + " " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
		}

		public void onUpdateStart() {
			log("start");
		}

		public void updateBackground() {
			log("background");
		}

		public void updateUI() {
			log("ui");
		}
	}
}
