/*
 * Every subclass shares one PromotionServer per test class, started before its tests and stopped
 * after them. freshState runs before each test: it first drains leftover background work, then
 * resets the statics of Container1, DrawingView, StartActivity, FinalActivity and Container to
 * their starting values. settle, idle, drag, click and snapshot are the steps tests place between
 * actions and assertions.
 */
package com.eldanix.faceswitch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.myfirstphp.Container;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import promotion.PromotionServer;

/**
 * Runs the screens under Robolectric with the promotion server's stand-in, and gives the tests
 * touches and pixels. The app keeps its state in static fields, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	static PromotionServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = PromotionServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void freshState() throws InterruptedException {
		// Tasks still running from the previous test are drained first, so they cannot write into
		// the state reset below.
		settle();
		Container1.pic1 = Container1.pic2 = Container1.pic3 = Container1.pic4 = null;
		Container1.draw_path.clear();
		Container1.paths.clear();
		Container1.splash_paths.clear();
		Container1.strokeIndex = -1;
		DrawingView.drawPathCount = DrawingView.previousDrawPathCount = 0;
		StartActivity.flag = 0;
		StartActivity.brushsize = 10;
		FinalActivity.isEraserActive = false;
		FinalActivity.skinflag = 0;
		FinalActivity.FLAG = 0;
		FinalActivity.drawbrushsize = 10;
		FinalActivity.splashbrushsize = 30;
		Container.mylist.clear();
	}

	/** Lets the background tasks queued so far, and what they post to the main looper, finish. */
	public static void settle() throws InterruptedException {
		// Three rounds, because a result posted to the main looper may queue another task, which
		// may post again; each round waits for a marker on the executor, then runs the looper.
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs tasks one at a time in order, so countDown runs only after
			// every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// After 10 seconds await returns false without throwing, and the round goes on.
			done.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the view shows, drawn into a bitmap of its size. */
	static Bitmap snapshot(View view) {
		// The bitmap takes the view's laid-out size; a width or height of 0 makes createBitmap
		// throw, so the view must be laid out first.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Each channel within a step of RGB_565, into which the screens store pictures. */
	static void assertNear(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			// Checks blue, green and red (shifts 0, 8, 16) but not alpha; each must differ by less
			// than 12, so 0x7F against 0x88 (9) passes and 0x7F against 0x8C (13) fails.
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 12);
		}
	}

	/** A one-finger stroke through the points, given as x, y pairs in the view's coordinates. */
	static void drag(View view, float... points) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			// The first pair is ACTION_DOWN, the last ACTION_UP and the rest ACTION_MOVE; with a
			// single pair the first test wins, giving only ACTION_DOWN.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times grow by i, so events are 2 ms apart, and all share one down time.
			MotionEvent event = MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs the redraws the touches queued, so pixels read afterwards are current.
		idle();
	}

	/** Runs what waits on the main looper, layout and drawing among it. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		// performClick calls the listener at once; idle then runs what the listener posted.
		activity.findViewById(id).performClick();
		idle();
	}
}
