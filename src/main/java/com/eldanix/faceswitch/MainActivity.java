/*
 * Home screen that shows the two chosen photos and lets the user pick a photo for either slot,
 * swap the slots, or start drawing. It works out the display's smallest width in dp to choose
 * which bundled images fill empty slots, using the same rule as DrawingView. Tapping a frame opens
 * SecondActivity with the extra "firstimage" set to 1 or 2 and closes this screen. Start shows an
 * ad and opens StartActivity. Pressing back clears both stored photos.
 */
package com.eldanix.faceswitch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity {
	FrameLayout fm1,fm2,fmbg1,fmbg2;
	ImageView iv1,iv2;
	Button start,camera,gallery,swap;
	int btn;
DisplayMetrics metrics;
Bitmap bit1,bit2,model1,model2;
int widthPixels;
int heightPixels;
	private StartAppAd startAppAd;
float smallestWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the ad library with the app's identifiers. It runs before the slider is shown
		// and before the interstitial object is created.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.activity_main);
		StartAppAd.showSlider(this);
		// create the Interstitial Ad
		startAppAd = new StartAppAd(this);

		metrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(metrics);

		      widthPixels = metrics.widthPixels;
		       heightPixels = metrics.heightPixels;

		      float scaleFactor = metrics.density;

		      // Converts pixels to dp by dividing by the density. For example, 1080 px at density
		      // 3.0 gives 360 dp.
		      float widthDp = widthPixels / scaleFactor;
		      float heightDp = heightPixels / scaleFactor;

		       // Taking the smaller of the two sides makes the result the same in portrait and
		       // landscape.
		       smallestWidth = Math.min(widthDp, heightDp);

		gallery = findViewById(R.id.gallery);
		camera = findViewById(R.id.camera);
		fm1 = findViewById(R.id.fm1);
		fm2 = findViewById(R.id.fm2);
		fmbg1 = findViewById(R.id.fmbg1);
		fmbg2 = findViewById(R.id.fmbg2);
		iv1 = findViewById(R.id.imageView1);
		iv2 = findViewById(R.id.imageView2);
		start = findViewById(R.id.start);
		// Re-created each time this screen is created, which drops the sizes of earlier strokes.
		// It starts with room for 200 strokes; DrawingView.touch_up grows it when full.
		Container1.strokeSizes =new int[200];
		
		swap = findViewById(R.id.swap);
		
		swap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				if(smallestWidth> 600)
				{
					if (Container1.pic1 == null){		//load default image from resources
			
						bit1 = BitmapFactory.decodeResource(getResources(),R.drawable.malemodel);
					}
					else if (Container1.pic1 != null){
			
						bit1=((BitmapDrawable) Container1.pic1).getBitmap();
					}

					if (Container1.pic2 == null){		//load default image from resources
			
						bit2 = BitmapFactory.decodeResource(getResources(),R.drawable.femalemodel);
					}
					else if (Container1.pic2 != null){
			
						bit2=((BitmapDrawable) Container1.pic2).getBitmap();
					}
				}
				else
				{
			
					if (Container1.pic1 == null){		//load default image from resources
			
						bit1 = BitmapFactory.decodeResource(getResources(),R.drawable.men);
					}
					else if (Container1.pic1 != null){
			
						bit1=((BitmapDrawable) Container1.pic1).getBitmap();
					}

					if (Container1.pic2 == null){		//load default image from resources
			
						bit2 = BitmapFactory.decodeResource(getResources(),R.drawable.women);
					}
					else if (Container1.pic2 != null){
			
						bit2=((BitmapDrawable) Container1.pic2).getBitmap();
					}
				}
				
				// Storing bit2 in the first slot and bit1 in the second swaps the photos. After a
				// swap, both slots hold bitmaps even if they started as defaults, so later screens
				// no longer fall back to the bundled images.
				Container1.pic1 =new BitmapDrawable(getResources(), bit2);
				Container1.pic2 =new BitmapDrawable(getResources(), bit1);
				model1 =((BitmapDrawable)Container1.pic1).getBitmap();
				model2 =((BitmapDrawable)Container1.pic2).getBitmap();
				iv1.setImageBitmap(model1);
				iv2.setImageBitmap(model2);
				
				
			}
		});
		
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the current interstitial ad, then loads the next one for a later tap.
				startAppAd.showAd(); // show the ad
				startAppAd.loadAd();

				Intent drawing =new Intent(MainActivity.this,StartActivity.class);
				startActivity(drawing);
				// Finishing removes this screen, so onCreate builds it again when it is next
				// opened, including a new strokeSizes array.
				finish();


			}
		});

		// Shows the photos stored earlier in this process. An empty slot keeps the image set in
		// the layout.
		if (Container1.pic1 != null)
		{
			Bitmap bm1 =((BitmapDrawable) Container1.pic1).getBitmap();
			iv1.setImageBitmap(bm1);
		}
		if (Container1.pic2 != null)
		{
			Bitmap bm2 =((BitmapDrawable) Container1.pic2).getBitmap();
			iv2.setImageBitmap(bm2);
		}

		fm1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btn = 1;
				Intent i = new Intent(MainActivity.this,SecondActivity.class);
				// The extra tells SecondActivity which slot to fill: 1 for the first frame, 2 for
				// the second.
				i.putExtra("firstimage", btn);
				startActivity(i);
				finish();


			}
		});

		fm2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btn = 2;
				Intent i = new Intent(MainActivity.this,SecondActivity.class);
				i.putExtra("firstimage", btn);
				startActivity(i);
				finish();



			}
		});

	}
	
	

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
		// The photos are cleared after the ad and the default back handling have run, so the next
		// time this screen opens it starts without chosen photos.
		Container1.pic1 =null;
		Container1.pic2 =null;
	}

}
