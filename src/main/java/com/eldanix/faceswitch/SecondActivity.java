/*
 * Lets the user replace one of two shared pictures, Container1.pic1 or pic2, chosen by the
 * "firstimage" extra (1 or 2). On create it shows the slot's stored picture, or a bundled drawable
 * picked by screen size, inside a SandboxView in the frame. It also opens a dialog offering the
 * gallery or the camera. Both pickers report back through onActivityResult, which puts the new
 * bitmap into a fresh SandboxView. Done captures the frame as a bitmap, stores it in the same slot
 * and returns to MainActivity. fileUri is saved with the instance state so a camera result can
 * still be read after recreation.
 */
package com.eldanix.faceswitch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SecondActivity extends Activity {
	// directory name to store captured images
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";

	// keep track of camera capture intent
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

	/**
	 * Location handed to the camera app for the full-size capture; previewCapturedImage reads it
	 * back, so it is restored from the saved state in onCreate.
	 */
	private Uri fileUri;
	public static final int MEDIA_TYPE_IMAGE = 1;
	Button gallery;
	Button camera;
	Bitmap bmp;
	Dialog dial;
	ImageView mask;
	FrameLayout frame;

	Bitmap bit;
	Button done;
	View v1;
	View view;
	/**
	 * Slot this screen edits: 1 means Container1.pic1, 2 means pic2; any other value edits
	 * neither.
	 */
	int btn;
	DisplayMetrics metrics;
	int widthPixels;
	int heightPixels;
	float smallestWidth;
	ImageView pinch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_activity);
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("file_uri");
		// dialogFunction is what creates dial, so it has to run before show.
		dialogFunction();
		dial.show();

		// ************* For calculation of screen width and height ***********//

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		float scaleFactor = metrics.density;

		float widthDp = widthPixels / scaleFactor;
		float heightDp = heightPixels / scaleFactor;
		// Smallest side in density-independent pixels, e.g. 1080x1920 px at density 3.0 gives
		// 360x640 dp, so 360, which takes the "<= 600" branches below.
		smallestWidth = Math.min(widthDp, heightDp);

		mask = findViewById(R.id.mask);

		frame = findViewById(R.id.frame);

		done = findViewById(R.id.done);

		// An absent "firstimage" key reads as 0, which matches none of the four branches, so the
		// frame keeps its layout content.
		btn = getIntent().getExtras().getInt("firstimage");

		pinch = findViewById(R.id.pinch);

		// Each of the four branches uses the slot's stored picture when there is one; otherwise
		// screens wider than 600 dp get malemodel/femalemodel and the rest get men/women.
		if (btn == 1 && smallestWidth > 600) {

			if (Container1.pic1 == null) {

				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.malemodel);
			} else

			if (Container1.pic1 != null) {

				bmp = ((BitmapDrawable) Container1.pic1).getBitmap();
			}

			view = new SandboxView(SecondActivity.this, bmp);
			// Clearing first keeps exactly one SandboxView in the frame.
			frame.removeAllViews();
			frame.addView(view);
		}

		if (btn == 2 && smallestWidth > 600) {

			if (Container1.pic2 == null) {

				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.femalemodel);
			} else

			if (Container1.pic2 != null) {

				bmp = ((BitmapDrawable) Container1.pic2).getBitmap();
			}

			view = new SandboxView(SecondActivity.this, bmp);
			frame.removeAllViews();
			frame.addView(view);
		}

		if (btn == 1 && smallestWidth <= 600) {

			if (Container1.pic1 == null) {

				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.men);
			} else

			if (Container1.pic1 != null) {

				bmp = ((BitmapDrawable) Container1.pic1).getBitmap();
			}

			view = new SandboxView(SecondActivity.this, bmp);
			frame.removeAllViews();
			frame.addView(view);
		}

		if (btn == 2 && smallestWidth <= 600) {

			if (Container1.pic2 == null) {

				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.women);
			} else

			if (Container1.pic2 != null) {

				bmp = ((BitmapDrawable) Container1.pic2).getBitmap();
			}

			view = new SandboxView(SecondActivity.this, bmp);
			frame.removeAllViews();
			frame.addView(view);
		}

		pinch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The hint disappears on its first touch; returning false does not consume the
				// event, so the view's normal handling still runs.
				pinch.setVisibility(View.GONE);

				return false;

			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mask.setVisibility(View.GONE);
				pinch.setVisibility(View.GONE);
				if (btn == 1) {

					v1 = findViewById(R.id.frame);

					// Whatever the frame draws at this moment becomes the slot's new picture; when
					// btn is neither 1 nor 2, nothing is stored but the screen still returns to
					// MainActivity.
					bit = loadBitmapFromView(v1);

					Container1.pic1 = new BitmapDrawable(getResources(), bit);

				}

				else if (btn == 2) {
					v1 = findViewById(R.id.frame);

					bit = loadBitmapFromView(v1);

					Container1.pic2 = new BitmapDrawable(getResources(), bit);
				}

				Intent intent = new Intent(SecondActivity.this,
						MainActivity.class);
				startActivity(intent);

				finish();

			}
		});

	}

	public void dialogFunction() {

		dial = new Dialog(SecondActivity.this);
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dial.setContentView(R.layout.dialog);
		// A touch outside no longer closes the dialog, so only a cancel such as the back key does,
		// and the cancel listener then dismisses it.
		dial.setCanceledOnTouchOutside(false);
		gallery = dial.findViewById(R.id.gallery);
		camera = dial.findViewById(R.id.camera);

		dial.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				dial.dismiss();

			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker activity is started before the dialog is dismissed; its result
				// arrives later in onActivityResult.
				openGallery();
				dial.dismiss();

			}

		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage();
				dial.dismiss();
			}

		});

	}

	private void openGallery() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// Request code 5 is the value onActivityResult matches for gallery picks.
		startActivityForResult(photoPickerIntent, 5);
	}

	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// When the storage folder cannot be made this is null, and previewCapturedImage later
		// catches the resulting NullPointerException.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// start the image capture Intent
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	public Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	// Keeps the capture's path when the screen is recreated while the camera is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
	}

	/**
	 * Returns a path of the form IMG_yyyyMMdd_HHmmss.jpg in the IMAGE_DIRECTORY_NAME folder under
	 * public Pictures; only the folder is created here, not the file. Two captures in the same
	 * second get the same name. It returns null if the folder cannot be made or type is not
	 * MEDIA_TYPE_IMAGE.
	 */
	private static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");

		} else {
			return null;
		}

		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {

		// The mask is shown again for every result, including cancels and failures.
		mask.setVisibility(View.VISIBLE);

		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			// if the result is capturing Image
			if (resultcode == RESULT_OK) {
				// successfully captured the image
				// display it in image view
				previewCapturedImage();
			} else if (resultcode == RESULT_CANCELED) {
				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == 5) {
			// A null data Intent or any result other than RESULT_OK falls through to the failure
			// toast below.
			if (data != null && resultcode == RESULT_OK) {

				if (bmp != null && !bmp.isRecycled()) {
					bmp = null;
				}

				Uri selectedImage = data.getData();
				InputStream in;
				try {
					in = getContentResolver().openInputStream(selectedImage);
					// The picked image is decoded at full size, unlike the half-size camera
					// preview.
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					// The frame keeps what it showed.
					Toast.makeText(getApplicationContext(),
							"Sorry! Failed to take image", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Reached only after the stream was read, so the new SandboxView replaces whatever
				// the frame held.
				view = new SandboxView(SecondActivity.this, bmp);
				frame.removeAllViews();
				frame.addView(view);
				frame.setVisibility(View.VISIBLE);

			} else {
				// failed to take image from gallery
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to take image", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void previewCapturedImage() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			// down sizing image
			options.inSampleSize = 2;

			// inSampleSize 2 halves each side, so a 4000x3000 capture decodes as 2000x1500, a
			// quarter of the pixels. A null fileUri throws here and is caught below, which leaves
			// the frame unchanged.
			Bitmap bitm = BitmapFactory.decodeFile(fileUri.getPath(), options);
			view = new SandboxView(SecondActivity.this, bitm);

			frame.removeAllViews();
			frame.addView(view);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws v into a new bitmap of v's current size. RGB_565 has no alpha channel, so transparent
	 * areas come out black. v must already be laid out, because a zero width or height makes
	 * createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	/**
	 * Back opens MainActivity and finishes this screen, consuming the key by returning true; every
	 * other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent(SecondActivity.this, MainActivity.class);
			startActivity(i);
			finish();

		}

		else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
