/*
 * A free-hand paint view whose mode is fixed once at construction from FinalActivity: eraser mode
 * with a CLEAR paint over an offscreen bitmap, skin mode with the colour in FinalActivity.pixel,
 * or plain colour mode. Strokes are stored as Path/Paint pairs in the shared Container1.paths, and
 * every onDraw draws all the pairs again. The list is therefore the picture, and clear() wipes it.
 */
package com.eldanix.faceswitch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

public class PaintingView extends View implements View.OnTouchListener {


	private Paint mPaint;
	public  Canvas mCanvas;
	private Path mPath;
	Bitmap mBitmap;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	
	@SuppressLint("NewApi")
	public PaintingView(Context context) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);


		// set OnTouchListener
		this.setOnTouchListener(this);


		// speed up
		setDrawingCacheEnabled(true );

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		onCanvasInitialization();

	}


	private void onCanvasInitialization()
	{


		mPaint= new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);


		if(FinalActivity.isEraserActive)
		{
			mPaint.setColor(Color.TRANSPARENT);
						mBitmap =Bitmap.createBitmap(FinalActivity.width,FinalActivity.height-100, Bitmap.Config.ARGB_8888);

			mCanvas = new Canvas(mBitmap);  
			mPath = new Path();
			// The eraser branch replaces mPaint with a new paint, so the anti-alias, dither and
			// transparent colour set above are not kept. Only the CLEAR mode and the settings
			// applied at the end of this method remain.
			mPaint = new Paint(Paint.DITHER_FLAG);

			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		}
		else if(FinalActivity.skinflag==1)
		{
			mPaint.setColor(FinalActivity.pixel);
			mCanvas = new Canvas();
			mPath = new Path();
			Paint p = new Paint(mPaint);
			// Adds an empty pair to the shared list as soon as the view is built, before any
			// touch.
			Container1.paths.add(new Pair<Path, Paint>(mPath, p));
			
			
		}

		else{
			mPaint.setColor(FinalActivity.COLOR);	
			mCanvas = new Canvas();
			mPath = new Path();
			Paint p = new Paint(mPaint);
			Container1.paths.add(new Pair<Path, Paint>(mPath, p));
		}

		// These settings go on whichever paint is now in mPaint. The pairs added in the branches
		// above copied the paint before these settings were applied.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setStrokeWidth(FinalActivity.drawbrushsize);

	}




	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			touch_start(x,y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			
			touch_move(x,y);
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

		// In eraser mode the offscreen bitmap is drawn first, then every stored pair on top of it.
		if(FinalActivity.isEraserActive)
		{
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawPath(mPath,mPaint);
			
			canvas.drawBitmap(mBitmap, 0, 0 , null);
			for(Pair<Path,Paint>p:Container1.paths)
			{
				canvas.drawPath(p.first, p.second);
			}

		}
		else if(FinalActivity.skinflag==1)
		{
		
			canvas.drawPath(mPath,mPaint);
			for(Pair<Path,Paint>p:Container1.paths)
			{
				canvas.drawPath(p.first, p.second);
			}

		}
		else{
			canvas.drawPath(mPath,mPaint);
			for(Pair<Path,Paint>p:Container1.paths)
			{
				canvas.drawPath(p.first, p.second);
			}
		
		}

	}

	private void touch_start(float x, float y) {
		
		mPath = new Path();
		Paint p = new Paint(mPaint);

		// The stroke's path goes into the list as soon as the stroke starts, so onDraw shows it
		// while it is being drawn.
		Container1.paths.add(new Pair<Path, Paint>(mPath, p));

		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The curve ends at the midpoint between the previous point and the new one. Moves
			// under 4 pixels on both axes are skipped.
			mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Extends the path to the last point that was accepted.
		mPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mPaint);
	
		mPath = new Path();		
		Paint p = new Paint(mPaint);

		// Each release also adds a new empty pair, so every stroke leaves two entries in the list.
		Container1.paths.add(new Pair<Path, Paint>(mPath, p));
	}

	/**
	 * Clears the drawings
	 */
	public void clear() {

		if(Container1.paths.size()>0)
		{
			// Removing the list from itself empties it for every view that shares
			// Container1.paths.
			Container1.paths.removeAll(Container1.paths);
			invalidate();
		}

	}


}
