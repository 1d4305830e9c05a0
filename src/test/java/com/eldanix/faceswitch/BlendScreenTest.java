/*
 * Drives the blend screen (StartActivity) under Robolectric. blendScreen clicks Start on the start
 * screen, builds the activity from the intent that click fires and waits for its queued tasks.
 * Strokes are dragged across fm1 and read back from snapshots at x = 120. women measures how far a
 * pixel's red channel has moved from the men's face colour toward the women's. The tests cover
 * erasing, undo, reset, brush size, swap, a long stroke history and Done.
 */
package com.eldanix.faceswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The blend screen, opened from the start screen's Start. */
public class BlendScreenTest extends ScreenTestBase {

	static final int MEN = StartScreenTest.MEN;
	static final int WOMEN = StartScreenTest.WOMEN;

	static StartActivity blendScreen() throws InterruptedException {
		MainActivity start = StartScreenTest.startScreen();
		click(start, R.id.start);
		Intent open = shadowOf(start).getNextStartedActivity();
		StartActivity screen = Robolectric.buildActivity(StartActivity.class, open).setup().get();
		settle();
		return screen;
	}

	/** A horizontal stroke at height y, across the faces. */
	static void stroke(StartActivity screen, int y) {
		// Eleven points 20 apart, from x = 20 to 220, so the stroke passes through x = 120, where
		// the pixels are read.
		drag(screen.fm1, 20, y, 40, y, 60, y, 80, y, 100, y, 120, y, 140, y, 160, y, 180, y, 200, y, 220, y);
	}

	/** How far the pixel at (120, y) has gone from the men's face (0) to the women's (1). */
	static float women(StartActivity screen, int y) {
		int red = Color.red(snapshot(screen.fm1).getPixel(120, y));
		// A linear position on the red channel: if MEN's red were 40 and WOMEN's 240, a red of 140
		// would give 0.5.
		return (red - Color.red(MEN)) / (float) (Color.red(WOMEN) - Color.red(MEN));
	}

	@Test
	public void erasingTheTopFaceShowsTheOther() throws InterruptedException {
		StartActivity screen = blendScreen();
		// y = 160 lies 60 below the stroke at 100, so it must still show the men's face untouched.
		assertEquals(MEN, snapshot(screen.fm1).getPixel(120, 100));
		stroke(screen, 100);
		assertTrue(women(screen, 100) > 0.4f);
		assertEquals(MEN, snapshot(screen.fm1).getPixel(120, 160));
	}

	@Test
	public void undoResetBrushAndSwap() throws InterruptedException {
		StartActivity screen = blendScreen();
		stroke(screen, 100);
		click(screen, R.id.undo);
		// Undoing the only stroke must return the pixel exactly to the men's colour.
		assertEquals(0f, women(screen, 100), 0f);

		stroke(screen, 100);
		stroke(screen, 200);
		click(screen, R.id.reset);
		// Reset clears both strokes; the undo that follows then removes only the stroke drawn
		// since, leaving nothing erased.
		assertEquals(0f, women(screen, 100), 0f);
		assertEquals(0f, women(screen, 200), 0f);
		stroke(screen, 100);
		click(screen, R.id.undo);
		assertEquals(0f, women(screen, 100), 0f);

		stroke(screen, 100);
		click(screen, R.id.brush);
		SeekBar bar = screen.brush_size;
		bar.setProgress(100);
		// setProgress alone does not report the end of tracking, so onStopTrackingTouch is called
		// by hand, as a finger leaving the bar would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		// Progress 100 gives brushsize 40, so the blend screen maps progress to a size rather than
		// using it raw.
		assertEquals(40, StartActivity.brushsize);
		stroke(screen, 200);
		// With the wider brush at y = 200, a point 79 above is barely touched, while one 21 below
		// is mostly erased.
		assertTrue(women(screen, 121) < 0.3f);
		assertTrue(women(screen, 221) > 0.8f);

		click(screen, R.id.swap);
		// After swap the women's face is on top where nothing was erased, and the erased area
		// shows the men's face.
		assertEquals(WOMEN, snapshot(screen.fm1).getPixel(120, 280));
		assertNear(MEN, snapshot(screen.fm1).getPixel(120, 200));
	}

	@Test
	public void moreThanTwoHundredStrokesCanBeDrawnAndUndone() throws InterruptedException {
		StartActivity screen = blendScreen();
		for (int i = 0; i < 200; i++) {
			// Two hundred short strokes fill the history first; undo must still remove the newest
			// stroke after them.
			drag(screen.fm1, 20, 300, 40, 300, 60, 300);
		}
		stroke(screen, 100);
		click(screen, R.id.undo);
		assertEquals(0f, women(screen, 100), 0f);
	}

	@Test
	public void doneStoresTheBlendAndOpensTheFinalScreen() throws InterruptedException {
		StartActivity screen = blendScreen();
		stroke(screen, 100);
		Bitmap shown = snapshot(screen.fm1);
		click(screen, R.id.done);
		// Done must start FinalActivity and leave the blend in Container1.pic3 at fm1's width.
		assertEquals(FinalActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Bitmap blend = ((BitmapDrawable) Container1.pic3).getBitmap();
		assertEquals(screen.fm1.getWidth(), blend.getWidth());
		assertNear(shown.getPixel(120, 100), blend.getPixel(120, 100));
		assertNear(MEN, blend.getPixel(120, 160));

		screen = blendScreen();
		// Back from a fresh blend screen must return to MainActivity.
		screen.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
