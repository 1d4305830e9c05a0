/*
 * Works as an eraser. It draws Container1.pic3 as the background and draws over it a mutable copy
 * of Container1.pic4, in which touch strokes clear pixels so the background shows through. Each
 * stroke segment is drawn straight into the overlay. Its Path and a copy of the Paint are also
 * added to the shared Container1.splash_paths list. When FinalActivity.FLAG is 1, onDraw replays
 * that whole list onto the overlay once and resets the flag.
 */
package com.eldanix.faceswitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

public class SplashView extends View implements View.OnTouchListener {

	private float mX;
	private float mY;
	private Path _path;
	public Canvas _canvas;
	private Paint _paint;
	private float x;
	private float y;
	/**
	 * Movement threshold in pixels: from (10,10), a move to (12,13) is ignored (dx 2, dy 3), while
	 * (15,10) adds a segment (dx 5).
	 */
	private static final float TOUCHTOLERANCE = 4;
	static int p = 0;
	static int q = 0;
	Bitmap bgr;
	Bitmap overlay_mutable;
	Bitmap overlayDefault;

	public SplashView(Context context) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		setDrawingCacheEnabled(true);

		onCanvasInitialization();
	}

	public void onCanvasInitialization() {

		bgr = ((BitmapDrawable) Container1.pic3).getBitmap();

		overlayDefault = ((BitmapDrawable) Container1.pic4).getBitmap();

		// The overlay is sized from FinalActivity.width and height less 100 px, so those statics
		// and pic3/pic4 must be set before construction; overlayDefault is painted in as the layer
		// that strokes erase.
		overlay_mutable = Bitmap.createBitmap(FinalActivity.width,
				FinalActivity.height - 100, Bitmap.Config.ARGB_8888);

		_canvas = new Canvas();
		_canvas.setBitmap(overlay_mutable);
		_canvas.drawBitmap(overlayDefault, 0, 0, null);

		_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_paint.setAntiAlias(true);
		_paint.setDither(true);
		_paint.setAlpha(0);
		_paint.setColor(Color.TRANSPARENT);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeJoin(Paint.Join.BEVEL);
		_paint.setStrokeCap(Paint.Cap.ROUND);
		_paint.setStrokeWidth(FinalActivity.splashbrushsize);

		// CLEAR makes each stroke wipe overlay pixels to transparent whatever the paint colour,
		// and the blur softens stroke edges over a 20 px radius.
		_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		_paint.setAlpha(0);
		_paint.setColor(Color.TRANSPARENT);
		_paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
		_path = new Path();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		x = event.getX();
		y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(bgr, 0, 0, null);
		canvas.drawPath(_path, _paint);

		// The flag is tested once before the loop, so resetting it inside the loop still replays
		// every recorded pair.
		if (Container1.splash_paths != null && FinalActivity.FLAG == 1) {
			for (Pair<Path, Paint> p : Container1.splash_paths) {
				_canvas.drawPath(p.first, p.second);

				FinalActivity.FLAG = 0;
			}
		}

		canvas.drawBitmap(overlay_mutable, 0, 0, null);
	}

	private void touch_start(float x, float y) {

		_path = new Path();
		// Each recorded pair gets its own Paint copy, so later changes to _paint do not alter
		// strokes already stored.
		Paint newPaint = new Paint(_paint);

		Container1.splash_paths.add(new Pair<Path, Paint>(_path, newPaint));

		_path.reset();

		_path.moveTo(x, y);
		mX = x;
		mY = y;
		Container1.splashStrokeCount++;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCHTOLERANCE || dy >= TOUCHTOLERANCE) {
			// The segment is drawn into the overlay at once. A new path then starts at the
			// previous point and is recorded, and later moves extend that new path.
			_path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			_path.lineTo(mX, mY);
			_canvas.drawPath(_path, _paint);
			_path = new Path();

			Paint newPaint = new Paint(_paint);

			Container1.splash_paths.add(new Pair<Path, Paint>(_path, newPaint));
			_path.moveTo(mX, mY);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
	}

	/* Clear canvas/Path data */
	public void clearsplash() {
		// Only the recorded list is emptied; overlay pixels that were already cleared stay
		// cleared.
		if (Container1.splash_paths.size() > 0) {
			Container1.splash_paths.removeAll(Container1.splash_paths);
			invalidate();
		}
	}

}
