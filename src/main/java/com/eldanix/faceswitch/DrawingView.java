/*
 * Shows a background photo under an overlay copy of the first photo, and lets touch strokes wipe
 * the overlay with a blurred CLEAR paint so the background shows through. Each accepted move draws
 * its segment into the overlay at once and records it as a Path/Paint pair in
 * Container1.draw_path. strokeIndex and strokeSizes mark where each stroke starts and ends, so
 * undo can drop a whole stroke's pairs. onDraw replays draw_path into the overlay only when
 * StartActivity.flag is 1.
 */
package com.eldanix.faceswitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.util.Arrays;

public class DrawingView extends View implements View.OnTouchListener {


	private float x,y;
	private Paint  m_Paint;
	public  Canvas m_Canvas;
	private Path m_Path;
	Bitmap overlay_mutable;
	Bitmap overlayDefault,bgr;
	
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	
	static int drawPathCount = 0;
	static int previousDrawPathCount = 0;

	
		public DrawingView(Context context) {
			super(context);

			setFocusable(true);
			setFocusableInTouchMode(true);

			this.setOnTouchListener(this);

			setDrawingCacheEnabled(true);

			onCanvasInitialization();

		}


		public void onCanvasInitialization()
		{
			// Screens whose smallest width is above 600 use the model images as defaults; smaller
			// screens use the men and women images. A photo stored in Container1 always takes the
			// place of the default.
			if(StartActivity.smallestWidth> 600)
			{
				if (Container1.pic1 == null){		//load default image from resources
					
					overlayDefault = BitmapFactory.decodeResource(getResources(),R.drawable.malemodel);
				}
				else if (Container1.pic1 != null){
					
					overlayDefault=((BitmapDrawable) Container1.pic1).getBitmap();
				}

				if (Container1.pic2 == null){		//load default image from resources
					
					bgr = BitmapFactory.decodeResource(getResources(),R.drawable.femalemodel);
				}
				else if (Container1.pic2 != null){
					
					bgr=((BitmapDrawable) Container1.pic2).getBitmap();
				}
			}
			else
			{
			
				if (Container1.pic1 == null){		//load default image from resources
			
					overlayDefault = BitmapFactory.decodeResource(getResources(),R.drawable.men);
				}
				else if (Container1.pic1 != null){
				
					overlayDefault=((BitmapDrawable) Container1.pic1).getBitmap();
				}

				if (Container1.pic2 == null){		//load default image from resources
			
					bgr = BitmapFactory.decodeResource(getResources(),R.drawable.women);
				}
				else if (Container1.pic2 != null){
			
					bgr=((BitmapDrawable) Container1.pic2).getBitmap();
				}
			}
			
			// The overlay has the StartActivity width and is 100 pixels shorter than its height.
			// The photo is drawn at the origin without scaling.
			overlay_mutable = Bitmap.createBitmap(StartActivity.width,StartActivity.height-100, Bitmap.Config.ARGB_8888);

			// set a new Canvas
			m_Canvas = new Canvas();
			m_Canvas.setBitmap(overlay_mutable);

			// draw bitmap on alpha chan.
			m_Canvas.drawBitmap(overlayDefault, 0, 0, null);

			m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			m_Paint.setAntiAlias(true);
			m_Paint.setDither(true);
			m_Paint.setAlpha(0);
			m_Paint.setColor(Color.TRANSPARENT);
			m_Paint.setStyle(Paint.Style.STROKE);
			m_Paint.setStrokeJoin(Paint.Join.BEVEL);
			m_Paint.setStrokeCap(Paint.Cap.ROUND);
			m_Paint.setStrokeWidth(StartActivity.brushsize);

			// CLEAR sets touched overlay pixels to transparent, so bgr, drawn beneath the overlay
			// in onDraw, shows through where the user strokes.
			m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));




			m_Paint.setAlpha(0); 
			m_Paint.setColor(Color.TRANSPARENT); 



			// A blur of radius 20 softens the stroke edges, so the boundary of an erased area
			// fades instead of cutting off sharply.
			m_Paint.setMaskFilter(new BlurMaskFilter(20 , BlurMaskFilter.Blur.NORMAL));



			m_Path = new Path();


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

				touch_start(x,y);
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

			// Returning true consumes ACTION_DOWN, so this listener also gets the MOVE and UP
			// events of the same gesture.
			return true;
		}


		@Override
		protected void onDraw(Canvas canvas) {

			// The order matters: background first, then the live path, and the overlay last so
			// that it covers everything it has not erased.
			canvas.drawBitmap(bgr, 0, 0 , null);
			canvas.drawPath(m_Path,m_Paint);
			if(Container1.draw_path!=null)
				if(StartActivity.flag==1)
				{
					// Replays every recorded segment into the overlay bitmap. The flag is reset
					// inside the loop, so if the list is empty the flag stays at 1.
					for(Pair<Path,Paint>p:Container1.draw_path)
					{
						m_Canvas.drawPath(p.first, p.second);
						
						StartActivity.flag=0;
					}
				}
			canvas.drawBitmap(overlay_mutable, 0, 0 , null);

		}

		private void touch_start(float x, float y) {

			

			// Each stroke gets its own Path and its own copy of the paint, so a later change to
			// m_Paint does not alter pairs that are already recorded.
			m_Path = new Path();
			Paint p = new Paint(m_Paint);

			// The stroke's size is counted from here, also after Reset or Done emptied the list.
			previousDrawPathCount = Container1.draw_path.size();
			Container1.draw_path.add(new Pair<Path, Paint>(m_Path, p));
			drawPathCount = Container1.draw_path.size();

			m_Path.reset();
			m_Path.moveTo(x, y);
			mX = x;
			mY = y;


			Container1.strokeIndex++;
			 

		}

		private void touch_move(float x, float y) {
			
			

			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Moves under 4 pixels on both axes are ignored. For example, going from (10,10) to
			// (12,13) adds nothing and keeps mX and mY.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// The segment is a curve to the midpoint and a line back to the previous point. It
				// is drawn into the overlay immediately.
				m_Path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				// TODO do we need smoothening ?
				m_Path.lineTo(mX , mY); 


				m_Canvas.drawPath(m_Path, m_Paint); //you need to add it to canvas
				// Each accepted move starts a new path at the previous point and records it. A
				// stroke with N accepted moves therefore leaves N+1 pairs, counting the one added
				// in touch_start.
				m_Path = new Path();			
				Paint p = new Paint(m_Paint);

				Container1.draw_path.add(new Pair<Path, Paint>(m_Path, p));

				drawPathCount = Container1.draw_path.size();

				m_Path.moveTo(mX , mY);

				mX = x;
				mY = y;
			}
		}

		private void touch_up() {

			// Gives the number of pairs this stroke added. For example, if previousDrawPathCount
			// was 5 and drawPathCount is now 9, the stroke size is 4.
			Container1.lastStrokeSize = drawPathCount - previousDrawPathCount;
			previousDrawPathCount = Container1.draw_path.size();
			// When the index reaches the array length, the array doubles. For example, index 200
			// with length 200 grows it to 400 before the store.
			if (Container1.strokeIndex == Container1.strokeSizes.length)
				Container1.strokeSizes = Arrays.copyOf(Container1.strokeSizes, 2 * Container1.strokeIndex);
			Container1.strokeSizes[Container1.strokeIndex] = Container1.lastStrokeSize;
		}

		/**
		 * Removes the last stroke
		 */
		public void onClickUndo () {

			if (Container1.strokeIndex >= 0) // At-least one stroke is there.
			{
				// Decrementing first means strokeIndex + 1 is the stroke being undone. Up to that
				// many pairs are taken from the end of the list, and the size check stops the loop
				// once the list is empty.
				Container1.strokeIndex--;
				for (int h = 0;h < Container1.strokeSizes[Container1.strokeIndex + 1];h++) {
					if(Container1.draw_path.size()>0)
					{
				Container1.draw_path.remove(Container1.draw_path.size()-1);		
				previousDrawPathCount = Container1.draw_path.size();
					}
				}
			}
			// The flag makes the next onDraw replay the remaining pairs into the overlay.
			StartActivity.flag=1;
			invalidate();
		}
		public void reset(){
			
			if(Container1.draw_path.size()>0)
			{
				// Removing the list from itself empties it. strokeIndex and strokeSizes keep their
				// values.
				Container1.draw_path.removeAll(Container1.draw_path);
				invalidate();
			}

		}
	}
