/*
 * Writes debug lines to the Android log under the tag DBTool.
 */
package com.sydatro.game.database;

import android.util.Log;

public class DBTool {
	public static void PRINTLN(String s) {
		Log.d("DBTool", s);
	}
}
