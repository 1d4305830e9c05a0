/*
 * Reaches the final screen the way the app does: a blend screen is opened, Done is clicked, and
 * FinalActivity is built from the intent that Done started. stroke, shown and seek drive drawing,
 * read the pixel at x = 120 and set a brush size as a finger leaving a seek bar would. Tests cover
 * showing the blend, drawing, erasing, brush size, colour picking, clearing and colour splash over
 * the grey copy.
 */
package com.eldanix.faceswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The final screen, opened by the blend screen's Done. */
public class FinalScreenTest extends ScreenTestBase {

	/**
	 * The bitmap Done stored, set by finalScreen and used as the reference for every comparison.
	 */
	Bitmap blend;

	FinalActivity finalScreen() throws InterruptedException {
		StartActivity blendScreen = BlendScreenTest.blendScreen();
		click(blendScreen, R.id.done);
		blend = ((BitmapDrawable) Container1.pic3).getBitmap();
		return Robolectric.buildActivity(FinalActivity.class,
				shadowOf(blendScreen).getNextStartedActivity()).setup().get();
	}

	static void stroke(FinalActivity screen, int y) {
		// Six points 40 apart, from x = 20 to 220, crossing x = 120, where shown reads.
		drag(screen.fm, 20, y, 60, y, 100, y, 140, y, 180, y, 220, y);
	}

	static int shown(FinalActivity screen, int y) {
		return snapshot(screen.fm).getPixel(120, y);
	}

	static void seek(FinalActivity screen, int bar, int progress) {
		SeekBar seekBar = (SeekBar) screen.findViewById(bar);
		seekBar.setProgress(progress);
		// The stop-tracking callback is called by hand, because FinalActivity rebuilds its tool
		// view only there and setProgress does not trigger it.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle();
	}

	@Test
	public void showsTheBlendedPicture() throws InterruptedException {
		FinalActivity screen = finalScreen();
		assertNear(blend.getPixel(120, 150), shown(screen, 150));
		assertEquals(blend.getPixel(10, 10), snapshot(screen.fm).getPixel(10, 10));
	}

	@Test
	public void drawEraseBrushPickAndClear() throws InterruptedException {
		FinalActivity screen = finalScreen();
		click(screen, R.id.draw);
		stroke(screen, 100);
		assertEquals(FinalActivity.COLOR, shown(screen, 100));
		// 15 below a 10-wide stroke the blend must be untouched.
		assertNear(blend.getPixel(120, 115), shown(screen, 115));

		click(screen, R.id.eraser);
		stroke(screen, 100);
		// Erasing over the line must bring back the blend beneath it.
		assertNear(blend.getPixel(120, 100), shown(screen, 100));

		click(screen, R.id.colour);
		seek(screen, R.id.draw_seekbar, 40);
		stroke(screen, 200);
		// A 40-wide brush reaches 15 below the stroke's centre, which the 10-wide one did not.
		assertEquals(FinalActivity.COLOR, shown(screen, 215));

		click(screen, R.id.piccolor);
		// A single pair gives only ACTION_DOWN, which is enough for the one-touch picker at (10,
		// 10).
		drag(screen.fm, 10, 10);
		assertEquals(blend.getPixel(10, 10), FinalActivity.pixel);
		// The picked colour must differ from the blend at (120, 100), so that the next stroke
		// shows it was used.
		assertNotEquals(blend.getPixel(120, 100), FinalActivity.pixel);
		stroke(screen, 100);
		assertEquals(FinalActivity.pixel, shown(screen, 100));

		click(screen, R.id.clear);
		// Clear must remove the strokes at both heights.
		assertNear(blend.getPixel(120, 100), shown(screen, 100));
		assertNear(blend.getPixel(120, 215), shown(screen, 215));
	}

	static boolean grey(int color) {
		// True when red, green and blue are equal, as a saturation-0 copy gives.
		return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
	}

	@Test
	public void splashBringsTheColourBack() throws InterruptedException {
		FinalActivity screen = finalScreen();
		click(screen, R.id.splash);
		seek(screen, R.id.splash_seekbar, 80);
		stroke(screen, 150);
		// An 80-wide splash brings back the blend's colour along the stroke, while 100 below stays
		// grey.
		assertNear(blend.getPixel(120, 150), shown(screen, 150));
		assertTrue(grey(shown(screen, 250)));

		seek(screen, R.id.splash_seekbar, 10);
		// A size change rebuilds the SplashView with FLAG set to 1, and the earlier stroke must
		// survive that rebuild.
		assertNear(blend.getPixel(120, 150), shown(screen, 150));

		click(screen, R.id.splash_clear);
		assertTrue(grey(shown(screen, 150)));
	}
}
