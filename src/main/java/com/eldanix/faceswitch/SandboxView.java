/*
 * Draws one bitmap through a Matrix and lets touches edit that matrix. onSizeChanged fits the
 * bitmap once, onDraw paints through the matrix, and onTouchEvent appends translations and scales
 * to it. lastX, lastY and lastSpan carry the previous reference point between events. tracking
 * says whether the next move may measure from that point.
 */
package com.eldanix.faceswitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The face screen's photo. It is drawn fitted into the view and centred at first; one finger drags
 * it and two fingers pinch to scale it.
 */
public class SandboxView extends View {

	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastSpan;
	private boolean tracking;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit is applied only on the first layout (old size 0×0), so later resizes keep the
		// user's moves. CENTER keeps the aspect ratio: a 100×100 bitmap in a 400×600 view is
		// scaled 4 times and moved down 100.
		if (bitmap != null && oldw == 0 && oldh == 0) {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One finger moves the photo; with two, their midpoint moves it and their distance scales it.
		float x = event.getX(0);
		float y = event.getY(0);
		float span = 0;
		if (event.getPointerCount() > 1) {
			x = (x + event.getX(1)) / 2;
			y = (y + event.getY(1)) / 2;
			// With one finger, span stays 0, and that switches scaling off below.
			span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && tracking) {
			matrix.postTranslate(x - lastX, y - lastY);
			if (span > 0 && lastSpan > 0) {
				// Scales about the current midpoint: fingers going from 200 apart to 100 apart
				// give a factor of 0.5 around that point.
				matrix.postScale(span / lastSpan, span / lastSpan, x, y);
			}
			invalidate();
		}
		// A lifted finger changes the reference point, so the next move only records it.
		tracking = action != MotionEvent.ACTION_POINTER_UP;
		// The reference values are stored on every event, the down events included, which move
		// nothing. The next move therefore measures from here.
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
