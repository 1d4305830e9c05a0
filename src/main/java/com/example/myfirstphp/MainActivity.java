/*
 * Shows an image and starts a ForRead task that fills Container.mylist with product image names.
 * When the image is tapped, it opens the store page for the product shown and then loads another
 * product image picked at random.
 */
package com.example.myfirstphp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Random;

public class MainActivity extends Activity {

	DownloadImageTask blinker;

	ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);

		// Buttons
		Button btnCreateProduct = findViewById(R.id.button1);
		Button btnloadproduct = findViewById(R.id.button2);
		iv = findViewById(R.id.my_magic);
		// Passes the application context to the task.
		new ForRead(iv,getApplicationContext()).execute();
		
		
		// button click event
		btnCreateProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		// button click event
		btnloadproduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
	}

	public void my_magic_over(View v){
		// Before the product list has loaded there is nothing to open.
		if (Container.mylist.isEmpty())
			return;

		// The link is the store base plus the product name without ".png". For example, "shoe.png"
		// becomes "shoe".
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Container.url_for_store+Container.mylist.get(Container.random).replace(".png","")));
		startActivity(browserIntent);
		Random r = new Random();
		// Picks the next image at random. It can be the same product as the current one.
		Container.random=r.nextInt(Container.mylist.size());
		new DownloadImageTask(iv, getApplicationContext()).execute(Container.url_for_server+Container.mylist.get(Container.random));


	}
}
