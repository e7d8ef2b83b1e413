// Stand-in for the ad service (shows no ads).
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service: shows no ads, only logs each call under the tag "AdHelper".
 */
public class AdHelper {

	public static void init(Activity activity) {
		Log.d("AdHelper", "init");
	}

	public static void showAd() {
		Log.d("AdHelper", "showAd");
	}

	public static void showInterstitalAd() {
		Log.d("AdHelper", "showInterstitalAd");
	}

	public static void pause() {
		Log.d("AdHelper", "pause");
	}

	public static void resume() {
		Log.d("AdHelper", "resume");
	}

	public static void destroy() {
		Log.d("AdHelper", "destroy");
	}
}
