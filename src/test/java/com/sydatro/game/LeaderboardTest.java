/*
 * Exercises the main menu's leaderboard button against the local game server and against an
 * unreachable address (DOWN). The first visit registers a nickname through an Android dialog,
 * uploads the player's gold and kill count, and shows the ranking dialog; later visits skip
 * registration. confirm, failedAlert and edit work on the Android dialogs rather than the scene
 * graph, and edit finds the text field by walking the dialog's views. Failure paths check that
 * touch returns to the menu and that nothing is registered.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCGameTopDialog;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.layer.CCNewMenuMainLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	/**
	 * DOWN is a loopback address on port 1, used as the unreachable server.
	 */
	private static final String DOWN = "http://127.0.0.1:1/", TOP = "MenuMain_UI_Btn_Top.png";

	@Test
	public void topRegistersUploadsAndListsRows() {
		CCNewMenuMainLayer menu = menu();
		tapButton(menu, TOP);
		// An empty nickname is refused with a toast, and the register dialog stays open.
		CCNickNameRegisterDialog reg = confirm("");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isShowing());

		// A per-run name built from the nanosecond clock modulo 100000, so names from different
		// runs rarely repeat.
		String name = "tester" + System.nanoTime() % 100000;
		confirm(name);
		assertTrue(waitFor(() -> onStage(CCGameTopDialog.class) != null));
		assertFalse(reg.isShowing());
		// Registration puts the name on the menu and fills the shared UserTop with the current
		// gold and kill totals. The ranking rows must show the same values.
		assertNotNull(find(menu, name));
		UserTop top = UserState.sharedState().uTop;
		int gold = UserDataDao.userdata.getGold(), kills = UserDataDao.userdata.getKill_total_zombie();
		assertEquals(name, top.getNickName());
		assertEquals(gold, top.getGoldNum());
		assertEquals(kills, top.getKillNum());
		CCGameTopDialog rows = onStage(CCGameTopDialog.class);
		assertTrue(find(rows, name + " " + gold) != null && find(rows, name + " " + kills) != null);
		idle(500);
		tapButton(rows, "UI/GameTop_Dialog_Btn_Close.png");
		assertNull(onStage(CCGameTopDialog.class));
		assertTrue(menu.isTouchEnabled());

		// server down: the upload-failed alert; 确定 gives touch back, 重试 uploads again
		GameHttpHelper.serverUrl = DOWN;
		// With the server down, the failed-upload alert takes the menu's touch. Its positive
		// button (确定) gives touch back without opening a ranking dialog.
		tapButton(menu, TOP);
		AlertDialog alert = failedAlert(null);
		assertFalse(menu.isTouchEnabled());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(menu.isTouchEnabled());
		assertNull(onStage(CCGameTopDialog.class));

		// The alert is raised again, and passing the previous alert makes failedAlert wait for a
		// new one. The URL is restored before the negative button (重试) so that the retry succeeds.
		tapButton(menu, TOP);
		alert = failedAlert(alert);
		GameHttpHelper.serverUrl = serverUrl();
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> onStage(CCGameTopDialog.class) != null));
	}

	@Test
	public void failedRegistrationUploadsNothingAndRegistrationSurvivesRestart() {
		CCNewMenuMainLayer menu = menu();
		GameHttpHelper.serverUrl = DOWN;
		tapButton(menu, TOP);
		CCNickNameRegisterDialog reg = confirm("nobody");
		assertTrue(waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(reg.isShowing());
		assertNull(UserState.sharedState().uTop);
		reg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1500);
		assertTrue(menu.isTouchEnabled());
		assertNull(onStage(CCGameTopDialog.class));

		GameHttpHelper.serverUrl = serverUrl();
		tapButton(menu, TOP);
		confirm("again");
		assertTrue(waitFor(() -> onStage(CCGameTopDialog.class) != null));
		// menu() restarts the game as a new process, so the name and the uploaded gold must come
		// from saved data. The next Top tap goes straight to the ranking, with no register dialog.
		menu = menu();
		assertNotNull(find(menu, "again"));
		assertEquals(UserDataDao.userdata.getGold(), UserState.sharedState().uTop.getGoldNum());
		tapButton(menu, TOP);
		assertTrue(waitFor(() -> onStage(CCGameTopDialog.class) != null));
		assertFalse(latestDialog() instanceof CCNickNameRegisterDialog);
	}

	private static CCNickNameRegisterDialog confirm(String name) {
		CCNickNameRegisterDialog reg = (CCNickNameRegisterDialog) latestDialog();
		edit(reg.getWindow().getDecorView()).setText(name);
		reg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return reg;
	}

	private static AlertDialog failedAlert(Dialog before) {
		// Waits for a dialog that is neither the one passed in nor a progress dialog, then
		// requires its two button texts.
		assertTrue(waitFor(() -> latestDialog() != before && !(latestDialog() instanceof ProgressDialog)));
		AlertDialog alert = (AlertDialog) latestDialog();
		assertEquals("确定", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("重试", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return alert;
	}

	private static EditText edit(View v) {
		// Depth-first search over the view tree that returns the first EditText, or null when
		// there is none.
		if (v instanceof EditText) return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}
}
