/*
 * Hosts a DrawingView in fm1 together with the tools around it. Swap exchanges the two shared
 * pictures Container1.pic1 and pic2. Swap, undo, reset and the end of a brush-size drag each
 * finish their work by putting a fresh DrawingView into fm1. Done empties Container1.draw_path,
 * stores a snapshot of fm1 as Container1.pic3 and opens FinalActivity. On create the screen size
 * is kept in statics, and a promo image is loaded through the ForRead task.
 */
package com.eldanix.faceswitch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.myfirstphp.Container;
import com.example.myfirstphp.DownloadImageTask;
import com.example.myfirstphp.ForRead;
import com.startapp.android.publish.StartAppAd;

import java.util.Random;

public class StartActivity extends Activity {

	DrawingView drawingView;
	FrameLayout fm1;
	Button swap;
	Bitmap bit1, bit2;
	Button backbtn;
	RelativeLayout lay_seekbar;
	static int height;
	static int width;
	Button undo;
	HorizontalScrollView scroll;
	Button reset;
	public static int brushsize = 10;
	static int flag = 0;// checking for canvas set//
	static float smallestWidth;
	Button done;
	Button brush;
	SeekBar brush_size;

	/**
	 * Returns at once while Container.mylist is empty. Otherwise it opens the store address for
	 * the current index, with ".png" removed from the entry, so "name.png" becomes "name". It then
	 * picks a new index, e.g. 0 to 2 for three entries, and downloads that entry's image into the
	 * my_magic view.
	 */
	public void my_magic_over(View v) {
		// Before the product list has loaded there is nothing to open.
		if (Container.mylist.isEmpty())
			return;

		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(Container.url_for_store
						+ Container.mylist.get(Container.random).replace(
								".png", ""))));

		Random r = new Random();
		// Picks the next index in [0, mylist.size()) only after the current one has been used
		// above.
		Container.random = r.nextInt(Container.mylist.size());

		new DownloadImageTask(findViewById(R.id.my_magic),
				getApplicationContext()).execute(Container.url_for_server
				+ Container.mylist.get(Container.random));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StartAppAd.showSplash(this, savedInstanceState);

		setContentView(R.layout.main);

		ImageView my_magic = findViewById(R.id.my_magic);
		new ForRead(my_magic, getApplicationContext()).execute();

		// ************* For calculation of screen width and height ***********//

		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		float scaleFactor = metrics.density;

		float widthDp = width / scaleFactor;
		float heightDp = height / scaleFactor;
		// Stored as a static; the 600 dp threshold in the swap handler depends on it.
		smallestWidth = Math.min(widthDp, heightDp);

		drawingView = new DrawingView(getApplicationContext());
		fm1 = findViewById(R.id.fm1);
		fm1.removeAllViews();
		fm1.addView(drawingView);

		swap = findViewById(R.id.swap);

		backbtn = findViewById(R.id.backbtnn);
		// This listener reads scroll and lay_seekbar only when clicked, which is after both are
		// assigned below.
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scroll.setVisibility(View.VISIBLE);
				lay_seekbar.setVisibility(View.GONE);

			}
		});

		lay_seekbar = findViewById(R.id.lay_seekbar);
		scroll = findViewById(R.id.scroll);

		swap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				flag = 1;

				if (smallestWidth > 600) {

					if (Container1.pic1 == null) {

						bit1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.malemodel);

					} else

					if (Container1.pic1 != null) {

						bit1 = ((BitmapDrawable) Container1.pic1).getBitmap();
					}

					if (Container1.pic2 == null) {

						bit2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.femalemodel);

					} else

					if (Container1.pic2 != null) {

						bit2 = ((BitmapDrawable) Container1.pic2).getBitmap();

					}

				}

				else {

					if (Container1.pic1 == null) {

						bit1 = BitmapFactory
								.decodeResource(getResources(), R.drawable.men);

					} else

					if (Container1.pic1 != null) {

						bit1 = ((BitmapDrawable) Container1.pic1).getBitmap();
					}

					if (Container1.pic2 == null) {

						bit2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.women);

					} else

					if (Container1.pic2 != null) {

						bit2 = ((BitmapDrawable) Container1.pic2).getBitmap();

					}

				}

				// The two bitmaps are stored crosswise. For example, with pic1 empty and pic2 set
				// on a 360 dp screen, bit1 is the men drawable; afterwards pic1 holds the former
				// pic2 and pic2 holds men.
				Container1.pic1 = new BitmapDrawable(getResources(), bit2);
				Container1.pic2 = new BitmapDrawable(getResources(), bit1);

				drawingView = new DrawingView(getApplicationContext());
				fm1 = findViewById(R.id.fm1);
				fm1.removeAllViews();
				fm1.addView(drawingView);
			}
		});

		undo = findViewById(R.id.undo);
		undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undo runs on the current view before it is replaced, because the new instance is
				// built only afterwards.
				drawingView.onClickUndo();

				drawingView = new DrawingView(getApplicationContext());
				fm1 = findViewById(R.id.fm1);
				fm1.removeAllViews();
				fm1.addView(drawingView);
			}
		});

		reset = findViewById(R.id.reset);
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				drawingView.reset();

				drawingView = new DrawingView(getApplicationContext());
				fm1 = findViewById(R.id.fm1);
				fm1.removeAllViews();
				fm1.addView(drawingView);

			}
		});

		brush = findViewById(R.id.brush);
		brush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lay_seekbar.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.INVISIBLE);

			}
		});

		brush_size = findViewById(R.id.brush_size);
		brush_size
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						// The fresh view is built only when the drag ends, not for every progress
						// step, and the tool row then replaces the seek bar.
						drawingView = new DrawingView(getApplicationContext());
						fm1 = findViewById(R.id.fm1);
						fm1.removeAllViews();
						fm1.addView(drawingView);
						flag = 1;
						scroll.setVisibility(View.VISIBLE);

						lay_seekbar.setVisibility(View.INVISIBLE);

						drawingView.invalidate();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressValue, boolean fromUser) {
						// Integer arithmetic maps progress 0 to 30, 50 to 35, 99 to 39 and 100 to
						// 40; until the bar is moved, brushsize keeps its initial 10.
						brushsize = 30 + progressValue * 10 / 100;

					}
				});

		done = findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Container1.draw_path.size() > 0) {
					Container1.draw_path
							.removeAll(Container1.draw_path);
				}

				View v1 = findViewById(R.id.fm1);

				// The capture is taken after draw_path has been emptied and uses RGB_565, which
				// has no alpha channel.
				Bitmap bit = loadBitmapFromView(v1);

				Container1.pic3 = new BitmapDrawable(getResources(), bit);

				Intent intent = new Intent(StartActivity.this,
						FinalActivity.class);
				startActivity(intent);
				finish();

			}
		});

	}

	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	public void onBackPressed() {

		// super.onBackPressed finishes this screen; the shared path list is then emptied and
		// MainActivity is opened explicitly.
		super.onBackPressed();

		if (Container1.draw_path.size() > 0) {
			Container1.draw_path
					.removeAll(Container1.draw_path);
		}

		Intent i = new Intent(StartActivity.this, MainActivity.class);
		startActivity(i);
		finish();

	}

}
