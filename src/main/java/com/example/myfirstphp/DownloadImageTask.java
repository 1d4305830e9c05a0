/*
 * Fetches one image off the main thread. doInBackground opens the first URL and decodes its stream
 * into a Bitmap. onPostExecute then hands that result to the ImageView on the main thread.
 */
package com.example.myfirstphp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL in the background and shows it in the view.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	ImageView imageView;

	public DownloadImageTask(ImageView imageView, Context context) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				// decodeStream returns null for data it cannot decode; the finally closes the
				// stream on both paths.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("DownloadImageTask", "Could not load " + urls[0], e);
			// A failed load also yields null, which onPostExecute passes to the view as is.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
	}
}
