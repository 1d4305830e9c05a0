/*
 * Checks the product promotion against PromotionServer, both as my_magic on the blend screen and
 * on com.example.myfirstphp's MainActivity. assertShowsTheChosenProduct compares the list fetched
 * into Container.mylist with the server's images, and the shown bitmap with the file at
 * Container.random. assertTapOpensTheStore then taps, checks the store intent and expects a newly
 * loaded, animated image. The last test breaks the list URL, then the network, and expects an
 * empty list and a dead tap.
 */
package com.eldanix.faceswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.example.myfirstphp.Container;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import promotion.PromotionServer;

/** The blinking product image on the blend screen and on the promotion screen. */
public class PromotionTest extends ScreenTestBase {

	/** my_magic shows the image of the product at Container.random; returns that image. */
	static Bitmap assertShowsTheChosenProduct(ImageView magic) {
		// Sets are compared, so order and duplicates in mylist do not matter.
		assertEquals(new HashSet<>(Arrays.asList(PromotionServer.images())), new HashSet<>(Container.mylist));
		Bitmap shown = ((BitmapDrawable) magic.getDrawable()).getBitmap();
		Bitmap product = BitmapFactory.decodeFile(
				new File(PromotionServer.IMAGES, Container.mylist.get(Container.random)).getPath());
		// Only the top-left pixel is compared.
		assertEquals(product.getPixel(0, 0), shown.getPixel(0, 0));
		return shown;
	}

	/** Tapping my_magic opens the product's store page and loads another image. */
	static void assertTapOpensTheStore(Activity screen, ImageView magic) throws InterruptedException {
		Bitmap before = assertShowsTheChosenProduct(magic);
		String product = Container.mylist.get(Container.random);
		magic.performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is url_for_store plus the image name with ".png" removed, so x.png gives
		// url_for_store followed by x.
		assertEquals(Container.url_for_store + product.replace(".png", ""), store.getDataString());
		// Lets the reload that the tap started finish.
		settle();
		// Object identity, not pixels, is compared: the same product may be chosen again, but it
		// must be loaded anew.
		assertNotSame(before, assertShowsTheChosenProduct(magic));
		assertTrue(magic.getAnimation() != null);
	}

	@Test
	public void theBlendScreenShowsAProductAndATapOpensItsStorePage() throws InterruptedException {
		StartActivity screen = BlendScreenTest.blendScreen();
		assertTapOpensTheStore(screen, (ImageView) screen.findViewById(R.id.my_magic));
	}

	@Test
	public void thePromotionScreenShowsAProductAndATapOpensItsStorePage() throws InterruptedException {
		Activity screen = Robolectric.buildActivity(com.example.myfirstphp.MainActivity.class).setup().get();
		settle();
		assertTapOpensTheStore(screen, (ImageView) screen.findViewById(com.example.myfirstphp.R.id.my_magic));
	}

	/** Nothing is shown and a tap opens nothing. */
	static void assertShowsNothing() throws InterruptedException {
		StartActivity screen = BlendScreenTest.blendScreen();
		// With an empty product list, my_magic stays blank and a tap must start no activity.
		assertTrue(Container.mylist.isEmpty());
		ImageView magic = (ImageView) screen.findViewById(R.id.my_magic);
		assertNull(magic.getDrawable());
		magic.performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFailedLoadOrNoConnectionShowsNothing() throws InterruptedException {
		String products = Container.url_all_products;
		// Points the list at a script that gives no product list; finally restores the shared
		// static so later tests are unaffected.
		Container.url_all_products = Container.url_for_server + "none.php";
		try {
			assertShowsNothing();
		} finally {
			Container.url_all_products = products;
		}
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports false, and the list must stay empty.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertShowsNothing();
	}
}
