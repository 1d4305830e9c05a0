/*
 * Drives MainActivity under Robolectric and checks by centre-pixel colour which face each of its
 * two image views shows. Every test builds a new activity through startScreen, and the activities
 * share state only through Container1's static pic1 and pic2. Setting pic2 before a build changes
 * the second face, a swap writes pic1, and back clears both.
 */
package com.eldanix.faceswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start screen. */
public class StartScreenTest extends ScreenTestBase {

	/**
	 * These are the expected centre colours of the default first and second faces.
	 */
	static final int MEN = 0xFF2E6FD8;
	static final int WOMEN = 0xFFE0508C;

	/**
	 * Samples the snapshot at half its width and height; a 240 by 300 snapshot is read at (120,
	 * 150).
	 */
	static int centre(View view) {
		Bitmap shown = snapshot(view);
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	static MainActivity startScreen() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void showsTheDefaultFacesOrTheChosenOnes() {
		MainActivity screen = startScreen();
		assertEquals(MEN, centre(screen.iv1));
		assertEquals(WOMEN, centre(screen.iv2));

		Bitmap chosen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		chosen.eraseColor(Color.GREEN);
		// This is set before the next build, so the new activity shows it in the second slot while
		// the first keeps the default.
		Container1.pic2 = new BitmapDrawable(screen.getResources(), chosen);
		screen = startScreen();
		assertEquals(MEN, centre(screen.iv1));
		assertEquals(Color.GREEN, centre(screen.iv2));
	}

	@Test
	public void swapExchangesTheFaces() {
		MainActivity screen = startScreen();
		click(screen, R.id.swap);
		assertEquals(WOMEN, centre(screen.iv1));
		assertEquals(MEN, centre(screen.iv2));
		// The swap must also update the shared pic1, whose bitmap is read at (120, 150), so it
		// must be at least 121 by 151 pixels.
		assertEquals(WOMEN, ((BitmapDrawable) Container1.pic1).getBitmap().getPixel(120, 150));
	}

	@Test
	public void tappingASlotOpensTheFaceScreenForIt() {
		MainActivity screen = startScreen();
		click(screen, R.id.fm2);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("firstimage", 0));
	}

	@Test
	public void startOpensTheBlendScreenAndBackClearsTheFaces() {
		MainActivity screen = startScreen();
		click(screen, R.id.start);
		assertEquals(StartActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Separate activities share only Container1, so a swap on one is still cleared by back on
		// another.
		click(startScreen(), R.id.swap);
		startScreen().onBackPressed();
		assertNull(Container1.pic1);
		assertNull(Container1.pic2);
	}
}
