/*
 * Stand-in for the StartApp ad SDK, which can't be had here: it only lets the app's code run and
 * shows no ad.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	/**
	 * The ids are ignored here, while the real StartApp SDK initialises itself with them.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
