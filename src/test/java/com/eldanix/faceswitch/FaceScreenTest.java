/*
 * Exercises the face screen (SecondActivity) under Robolectric. faceScreen opens it from slot 1 or
 * 2 of the start screen. Photos are fed in by answering its gallery and camera intents with small
 * PNG files written to disk. Tests read pixels from snapshots of frame to check the photo after
 * picking, capturing, cancelling, recreation, dragging and pinching, and what Done and Back leave
 * in Container1.pic1. touch builds the multi-finger MotionEvents that the one-finger drag helper
 * cannot.
 */
package com.eldanix.faceswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The face screen, opened from the start screen's slot. */
public class FaceScreenTest extends ScreenTestBase {

	/**
	 * Slot 1 clicks fm1 and any other number clicks fm2; the intent that click started is used as
	 * is to build SecondActivity.
	 */
	static SecondActivity faceScreen(int slot) {
		MainActivity start = StartScreenTest.startScreen();
		click(start, slot == 1 ? R.id.fm1 : R.id.fm2);
		Intent open = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(SecondActivity.class, open).setup().get();
	}

	static void writePhoto(File file, int color) throws IOException {
		// A 100×100 square in one opaque colour, saved losslessly as PNG so the pixel read back
		// equals that colour exactly.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Gallery, then the gallery's answer with a square photo of that colour. */
	static void pickPhoto(SecondActivity screen, int color) throws IOException {
		screen.gallery.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Gallery must fire ACTION_PICK; the answer sent back is a file URI in the cache
		// directory.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File file = new File(screen.getCacheDir(), "photo.png");
		writePhoto(file, color);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		// idle runs the work the result posted, so the photo is in frame before the caller reads
		// it.
		idle();
	}

	static int pixel(View view, int x, int y) {
		return snapshot(view).getPixel(x, y);
	}

	@Test
	public void galleryAndCameraShowThePhotoAndFailuresSaySo() throws IOException {
		SecondActivity screen = faceScreen(1);
		// A dialog is already showing when the screen opens.
		assertTrue(screen.dial.isShowing());
		pickPhoto(screen, Color.GREEN);
		// The centre of frame, which the square photo covers however it is fitted.
		int x = screen.frame.getWidth() / 2, y = screen.frame.getHeight() / 2;
		assertEquals(Color.GREEN, pixel(screen.frame, x, y));

		screen.camera.performClick();
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test takes the camera's part by writing the photo itself to the path named in
		// EXTRA_OUTPUT.
		assertTrue(output.getPath().contains("Hello Camera"));
		writePhoto(new File(output.getPath()), Color.BLUE);
		// A capture result carries no data intent, so the screen must read the file it named when
		// starting the camera.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(Color.BLUE, pixel(screen.frame, x, y));

		// A cancelled capture must toast instead of changing the photo; a gallery result without a
		// data intent must toast a failure.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
		screen.gallery.performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		assertEquals("Sorry! Failed to take image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsShownAndNoFolderStillStartsTheCamera()
			throws IOException {
		MainActivity start = StartScreenTest.startScreen();
		click(start, R.id.fm1);
		ActivityController<SecondActivity> controller =
				Robolectric.buildActivity(SecondActivity.class, shadowOf(start).getNextStartedActivity()).setup();
		controller.get().camera.performClick();
		File photo = new File(((Uri) shadowOf(controller.get()).getNextStartedActivityForResult().intent
				.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePhoto(photo, Color.BLUE);
		SecondActivity screen = controller.recreate().get();
		// The result goes straight to the new instance with request code 100 and no data.
		screen.onActivityResult(100, Activity.RESULT_OK, null);
		idle();
		assertEquals(Color.BLUE, StartScreenTest.centre(screen.frame));

		// A link into a plain file stands where the folder should be, so it can't be made.
		File folder = photo.getParentFile();
		// Both deletes must succeed, which needs the folder to hold nothing but the photo.
		assertTrue(photo.delete() && folder.delete());
		assertTrue(new File(folder.getParentFile(), "file").createNewFile());
		Files.createSymbolicLink(folder.toPath(), Paths.get("file", "folder"));
		// Even when the folder can't be created, Camera must still fire ACTION_IMAGE_CAPTURE.
		screen.camera.performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
	}

	static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, so the pointer count is half its length, and an odd last value is
		// ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indexes 0, 1, …, matching the pointer index packed into the
			// second finger's action below.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event time 0, meta and button state 0, precision 1 in x and y, and device, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void oneFingerMovesThePhotoAndTwoScaleIt() throws IOException {
		SecondActivity screen = faceScreen(1);
		pickPhoto(screen, Color.GREEN);
		// Touches go to frame's parent, and frame's pixels show the result.
		View stage = (View) screen.frame.getParent();
		int cx = screen.frame.getWidth() / 2, cy = screen.frame.getHeight() / 2;
		int below = screen.frame.getHeight() - 5;
		// 0 is transparent: before any move, the fitted square leaves this spot near frame's
		// bottom uncovered.
		assertEquals(0, pixel(screen.frame, cx, below));

		// Dragging 100 down from the centre must bring the photo over that spot and hide the pinch
		// view.
		drag(stage, cx, cy, cx, cy + 40, cx, cy + 80, cx, cy + 100);
		assertEquals(View.GONE, screen.pinch.getVisibility());
		assertEquals(Color.GREEN, pixel(screen.frame, cx, below));

		// Pointer-down action with index 1 in the index bits, for the second finger.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertEquals(Color.GREEN, pixel(screen.frame, 10, cy + 100));
		stage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - 100, cy));
		stage.dispatchTouchEvent(touch(second, cx - 100, cy, cx + 100, cy));
		stage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 50, cy, cx + 50, cy));
		// The fingers go from 200 apart to 100 apart, which halves the photo about the centre, so
		// x = 10 is no longer covered by green.
		assertNotEquals(Color.GREEN, pixel(screen.frame, 10, cy + 100));
	}

	@Test
	public void doneStoresTheFramedPhotoAndBackDoesNot() throws IOException {
		SecondActivity screen = faceScreen(1);
		pickPhoto(screen, Color.GREEN);
		// Done must return to MainActivity, whose iv1 then shows the picked photo.
		click(screen, R.id.done);
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		MainActivity start = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertEquals(Color.GREEN, StartScreenTest.centre(start.iv1));

		screen = faceScreen(1);
		// After a new photo is picked, Back must leave pic1 the very object that Done stored.
		Object stored = Container1.pic1;
		pickPhoto(screen, Color.BLUE);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertSame(stored, Container1.pic1);
	}

	@Test
	@Config(qualifiers = "w720dp-h1000dp")
	public void aLargeScreenShowsTheLargeDefaultFace() {
		SecondActivity screen = faceScreen(1);
		assertEquals(0xFF1B3F8A, StartScreenTest.centre(screen.frame));
	}
}
