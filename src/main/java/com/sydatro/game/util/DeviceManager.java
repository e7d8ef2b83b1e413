/*
 * Reads the screen metrics, sets up the activity window, points cocos2d at the activity, maps the
 * SIM operator to a number and fits scenes into the window. setDeviceWindowSize must be called
 * before setCocos2dViewWinSize, which reads the stored windowSize.
 */
package com.sydatro.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

/**
 * 设备参数与 800x480 设计尺寸的适配
 */
public class DeviceManager {
	public static int screenWidth, screenHeight;
	public static float screenDensity;
	private static CGSize windowSize;

	public static void setDeviceParams() {
		// These are the system-wide display metrics, not metrics tied to one activity.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}

	/** 无标题、全屏、常亮 */
	public static void setActivityParams(Activity a) {
		// A window feature has to be requested before the activity sets its content view.
		a.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		a.getWindow().setFlags(flags, flags);
	}

	public static void setCocos2DEngineParams(Activity a) {
		// This is the activity that other classes cast to GameActivity through CCDirector.theApp.
		CCDirector.theApp = a;
	}

	/** SIM 运营商：1 移动，2 联通，3 电信，0 其他 */
	public static int getOperatorType(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM the code string is empty, which matches no case and gives 0.
		String op = tm.getSimOperator();
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
			return 1;
		} else if ("46001".equals(op) || "46006".equals(op)) {
			return 2;
		} else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
			return 3;
		}
		return 0;
	}

	public static void setDeviceWindowSize(CGSize size) {
		windowSize = size;
	}

	/** 按比例缩放 800x480 的设计并居中到窗口 */
	public static void setCocos2dViewWinSize(CCScene scene) {
		float w = windowSize.width, h = windowSize.height;
		// Uses the smaller ratio so the whole design fits; for a 1280x720 window, s = min(1.6,
		// 1.5) = 1.5, the design becomes 1200x720 and is offset by (40, 0).
		float s = Math.min(w / 800f, h / 480f);
		scene.setScale(s);
		scene.setPosition((w - 800f * s) / 2f, (h - 480f * s) / 2f);
	}
}
