/*
 * Writes debug messages and exception stack traces to Android's log; a null msg is written as
 * "null".
 */
package com.sydatro.game.util;

import android.util.Log;

/**
 * 游戏日志
 */
public class CCGameLog {
	public static void CCLOG(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		Log.e("CCGameLog", Log.getStackTraceString(e));
	}
}
