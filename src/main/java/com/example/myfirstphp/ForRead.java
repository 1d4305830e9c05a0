package com.example.myfirstphp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that fetches the product list and appends each product's name to
 * Container.mylist. On the UI thread it then picks one name at random, loads that image and makes
 * it blink.
 */
public class ForRead extends AsyncTask<String, String, String>{
	
	// JSON Node names
	private static final String TAG_NAME = "name";
	private static final String TAG_PID = "pid";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_SUCCESS = "success";

	ImageView imgview;
	DownloadImageTask blinker;
	Context _context;
	ConnectionDetector cd;
	
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	// products JSONArray
	JSONArray products = null;

	public ForRead(ImageView imageView,Context context){
		this.imgview=imageView;
		this._context=context; 
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * getting All products from url
	 * */
	@Override
	protected String doInBackground(String... args) {
		// When no connection is reported, nothing is fetched and Container.mylist stays as it was.
		cd=new ConnectionDetector(_context);
		// Only proceed when an internet connection is available.
		if(cd.isConnectingToInternet()){
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(Container.url_all_products, "GET",params);
			// null when the request failed; nothing is listed then.
			if (json == null)
				return null;


			// Check your log cat for JSON reponse
			Log.d("JSON IS==",""+ json.toString());

			
			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);
				
				if (success == 1) {
					// The image task is created here, but only when success is 1. onPostExecute
					// executes it.
					blinker = new DownloadImageTask(imgview,
							_context);
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_PRODUCTS);
					
					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						// The "name" field is stored, not "pid". It becomes the last part of the
						// image URL and the store URL.
						String id = c.getString(TAG_NAME);
						Log.d("id:", "-"+ id);
						
						// Names are appended, so running this task again adds the same names to
						// the shared list a second time.
						Container.mylist.add(id);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}


		return null;
	}
	/**
	 * After completing background task, load a random image and start blinking it
	 * **/
	@Override
	protected void onPostExecute(String file_url) {
		cd=new ConnectionDetector(_context);
		// Only proceed when an internet connection is available and this run listed products.
		if(cd.isConnectingToInternet() && blinker != null && !Container.mylist.isEmpty())
		{
			Random r = new Random();
			// The index is in [0, size), so a size of 5 gives 0 to 4. It is kept in
			// Container.random so the click handler in MainActivity opens the same item.
			Container.random=r.nextInt(Container.mylist.size());
			
			blinker.execute(Container.url_for_server+Container.mylist.get(Container.random));
			// Alpha goes from 1 to 0.6 over 300 ms with accelerating speed, and repeats for as
			// long as the animation runs.
			Animation fadeOut = new AlphaAnimation(1, 0.6f);  // Change alpha from fully visible to partly transparent
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setStartOffset(100);    // Start fading out after 100 milliseconds
			fadeOut.setDuration(300);
			fadeOut.setRepeatCount(Animation.INFINITE);

			imgview.setAnimation(fadeOut);
	        	
		}
	}


}
