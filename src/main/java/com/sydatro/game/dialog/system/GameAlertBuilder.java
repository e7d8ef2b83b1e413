/*
 * Adds only a static factory to AlertDialog.Builder; callers chain the usual builder methods on
 * what alertBuilder(context) returns.
 */
package com.sydatro.game.dialog.system;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 游戏的系统提示框
 */
public class GameAlertBuilder extends AlertDialog.Builder {
	public GameAlertBuilder(Context context) {
		super(context);
	}

	public static GameAlertBuilder alertBuilder(Context context) {
		return new GameAlertBuilder(context);
	}
}
