/*
 * Runs the app once as a JUnit test. PromotionServer is started first. The activity class is
 * resolved from the system property or falls back to MainActivity, then built and set up.
 * Background work is allowed to finish before the window is saved and its texts are printed. The
 * server is stopped in finally, even when a step throws.
 */
package com.eldanix.faceswitch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import promotion.PromotionServer;

/**
 * The app's start under Robolectric, its host here: starts the promotion server's stand-in, creates
 * the launcher activity (or the one named by -Dactivity), lets it run, writes a PNG of its window to
 * target/ and prints the texts it shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		PromotionServer server = PromotionServer.start();
		try {
			// asSubclass throws ClassCastException when the named class is not an Activity, so a
			// wrong property value fails before any window is built.
			Class<? extends Activity> screen = Class
					.forName(System.getProperty("activity", MainActivity.class.getName()))
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			ScreenTestBase.settle();
			View window = activity.getWindow().getDecorView();
			// The file is named after the full class name, e.g.
			// com.eldanix.faceswitch.MainActivity.png, and the target directory must already exist
			// for FileOutputStream to open it.
			File png = new File("target", screen.getName() + ".png");
			try (OutputStream out = new FileOutputStream(png)) {
				ScreenTestBase.snapshot(window).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + screen.getName() + "; its window is in " + png);
			printTexts(window);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Only texts on screen are printed: isShown is false when this view or any ancestor is not
		// visible; the walk goes depth-first in child order.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  shows: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
