/*
 * Takes the blended bitmap from Container1.pic3, shows it in an ImageView and stores a desaturated
 * copy as Container1.pic4 for the splash tool. All buttons and both seek bars report back to this
 * activity. Each tool change builds a fresh PaintingView or SplashView and swaps it into the
 * FrameLayout through show. The static settings (brush sizes, COLOR, pixel, skinflag,
 * isEraserActive, FLAG) must therefore be set before that view is constructed. Picking a colour
 * removes the tool view and waits for a single touch on the picture before a drawing view returns.
 */
package com.eldanix.faceswitch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Final screen: shows the blended picture (Container1.pic3) with the active tool view on top of it,
 * free drawing (PaintingView) or colour splash (SplashView over pic4, a grey copy of pic3).
 */
public class FinalActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Screen size in pixels, filled in by onCreate; being static, it is shared by every instance
	 * and outlives this one.
	 */
	static int width;
	static int height;
	/**
	 * Brush widths; onProgressChanged overwrites them with the raw seek bar progress, and
	 * ScreenTestBase resets them to these starting values.
	 */
	static int drawbrushsize = 10;
	static int splashbrushsize = 30;
	static int COLOR = Color.RED;
	/**
	 * Colour sampled by onTouch from the picture; skinflag 1 marks it as the current drawing
	 * colour, and the colour button sets skinflag back to 0.
	 */
	static int pixel;
	static int skinflag = 0;
	static boolean isEraserActive = false;
	/**
	 * This class only ever sets it to 1, in onStopTrackingTouch, just before a new SplashView is
	 * built.
	 */
	static int FLAG = 0;

	FrameLayout fm;
	ImageView pic;
	View lay_draw, lay_splash;
	View tool;
	PaintingView paintingView;
	SplashView splashView;
	Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		setContentView(R.layout.final_activity);

		// Container1.pic3 must already hold a BitmapDrawable (the blend screen's Done stores one),
		// or this cast fails.
		picture = ((BitmapDrawable) Container1.pic3).getBitmap();
		// The grey copy is rebuilt from the current blend each time this screen is created.
		Container1.pic4 = new BitmapDrawable(getResources(), grey(picture));

		fm = findViewById(R.id.fm);
		pic = findViewById(R.id.pic);
		pic.setImageBitmap(picture);
		lay_draw = findViewById(R.id.lay_draw);
		lay_splash = findViewById(R.id.lay_splash);

		int[] buttons = { R.id.draw, R.id.splash, R.id.eraser, R.id.colour, R.id.piccolor,
				R.id.clear, R.id.splash_clear };
		// All seven buttons share onClick, which tells them apart by id.
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		((SeekBar) findViewById(R.id.draw_seekbar)).setOnSeekBarChangeListener(this);
		((SeekBar) findViewById(R.id.splash_seekbar)).setOnSeekBarChangeListener(this);
	}

	/** A copy of the picture with saturation 0. */
	private static Bitmap grey(Bitmap source) {
		// Drawing through a saturation-0 colour matrix gives every pixel equal red, green and
		// blue, while ARGB_8888 keeps the source's alpha.
		Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(source, 0, 0, paint);
		return grey;
	}

	/** Puts the tool view over the picture in place of the one there. */
	void show(View view) {
		// Only one tool view sits over the picture at a time: the old one is dropped before the
		// new one is added, so they never stack.
		fm.removeView(tool);
		tool = view;
		fm.addView(view);
	}

	@Override
	public void onClick(View v) {
		// draw, eraser and colour break out to the end and get a new PaintingView; every other
		// case returns after setting up its own view.
		switch (v.getId()) {
		case R.id.draw:
			lay_draw.setVisibility(View.VISIBLE);
			lay_splash.setVisibility(View.GONE);
			break;
		case R.id.splash:
			lay_splash.setVisibility(View.VISIBLE);
			lay_draw.setVisibility(View.GONE);
			splashView = new SplashView(this);
			show(splashView);
			return;
		case R.id.eraser:
			isEraserActive = true;
			break;
		case R.id.colour:
			isEraserActive = false;
			skinflag = 0;
			break;
		case R.id.piccolor:
			// The next touch on the picture picks the colour.
			fm.removeView(tool);
			// The listener goes on the ImageView rather than on fm, and onTouch removes it again,
			// so only one touch is taken.
			pic.setOnTouchListener(this);
			return;
		case R.id.clear:
			paintingView.clear();
			return;
		case R.id.splash_clear:
			// The old view is cleared before it is replaced, so the new SplashView starts with no
			// strokes and the picture shows grey again.
			splashView.clearsplash();
			splashView = new SplashView(this);
			show(splashView);
			return;
		}
		// PaintingView fixes its mode when it is made, so each change gets a new one.
		paintingView = new PaintingView(this);
		show(paintingView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clamps the touch to the bitmap so getPixel never throws: on a 200-wide picture, x = -3
		// reads column 0 and x = 250 reads column 199.
		int x = Math.min(Math.max((int) event.getX(), 0), picture.getWidth() - 1);
		int y = Math.min(Math.max((int) event.getY(), 0), picture.getHeight() - 1);
		pixel = picture.getPixel(x, y);
		// The sampled colour becomes the drawing colour and the eraser is switched off; then a
		// fresh PaintingView takes both up.
		skinflag = 1;
		isEraserActive = false;
		pic.setOnTouchListener(null);
		paintingView = new PaintingView(this);
		show(paintingView);
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.draw_seekbar) {
			// Progress is used directly as the width with no scaling, so progress 40 gives a brush
			// 40 wide.
			drawbrushsize = progress;
		} else {
			splashbrushsize = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The new size takes effect through a new view when the finger leaves the bar.
		if (seekBar.getId() == R.id.draw_seekbar) {
			paintingView = new PaintingView(this);
			show(paintingView);
		} else {
			// FLAG 1 makes the new SplashView replay the strokes so far.
			FLAG = 1;
			splashView = new SplashView(this);
			show(splashView);
		}
	}
}
