/*
 * Robolectric tests that start GameActivity through GameTestSupport helpers and check what can be
 * seen afterwards: the music player, the director's pause state, alerts, toasts, logs, a process
 * kill and stored values. The tests cover pause and resume, the built-in exit alert, handler
 * message codes, the progress dialog and the phone-line page.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;
import com.sydatro.shangjin2.googlead.R;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Test
	public void pauseAndResumeOnMenu() {
		// Every source gets 600000 ms of media info, which the shadow player needs before it can
		// prepare and play the track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<GameActivity> controller = launch();
		// Read by reflection, because SoundManager has no getter for its player.
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "music");
		assertTrue(music.isPlaying());
		controller.pause();
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		assertFalse(music.isPlaying());
		controller.resume();
		assertFalse(CCDirector.sharedDirector().getIsPaused());
		assertTrue(music.isPlaying());
		// with the music lock on, resuming stays silent
		UserState.sharedState().modifyMusicLock(true);
		controller.pause().resume();
		assertFalse(music.isPlaying());
	}

	@Test
	public void exitWithBuiltInAlert() {
		GameActivity app = start();
		// Platform 0 means no billing platform, so exiting goes through the activity's own alert.
		GameConstant.GAME_PLATFORM_TAG = 0;
		CCNewMenuMainLayer menu = onStage(CCNewMenuMainLayer.class);
		// Touch is turned off first, so the check below shows that pressing 返回 turns it back on.
		menu.setIsTouchEnabled(false);
		assertEquals("返回", exitAlert(app, DialogInterface.BUTTON_NEGATIVE));
		assertTrue(menu.isTouchEnabled());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		UserDataDao.userdata.modifyGold(5);
		assertEquals("确定", exitAlert(app, DialogInterface.BUTTON_POSITIVE));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// After the kill, the database is reopened and user data reloaded, to check what was
		// stored at exit with the 5 added gold.
		DBOperation.getInstance().createDatabases(app);
		UserDataDao.loadOwnUserData();
		assertEquals(1005, UserDataDao.userdata.getGold());
	}

	/** Opens the 退出游戏 alert, presses a button, returns its text. */
	private static String exitAlert(GameActivity app, int button) {
		app.exitGameWithNormal();
		AlertDialog alert = (AlertDialog) latestDialog();
		assertEquals("退出游戏", shadowOf(alert).getTitle());
		String text = alert.getButton(button).getText().toString();
		alert.getButton(button).performClick();
		// Lets the work posted by the click run.
		idle(100);
		return text;
	}

	@Test
	public void handlerMessages() {
		GameActivity app = start();
		app.notifyHandler(-1, "你好");
		Thread[] ran = new Thread[3];
		// 40092 and activateCallBackToMsg should run their callbacks on the main looper, and
		// activateCallBackToThread on another thread.
		app.handleCallBackToMsg(40092, record(ran, 0));
		app.activateCallBackToMsg(record(ran, 1));
		app.activateCallBackToThread(record(ran, 2));
		// Message 5 with a number sets the network tag, and with a string sets the login time.
		app.notifyHandler(5, 7);
		app.notifyHandler(5, "2024-01-02 03:04:05");
		app.notifyHandler(6, "MULTIPLE_MORE");
		app.notifyHandlerToEmptyMsg(546);
		UserWeaponDao.sharedDao().addUserWeapons(-1, 20, UserWeaponDao.SET_OF_WEAPON_IDS);
		app.notifyHandlerToEmptyMsg(3);
		// Waits until the thread callback has run before anything else is checked.
		assertTrue(waitFor(() -> ran[2] != null));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		Thread main = Looper.getMainLooper().getThread();
		assertSame(main, ran[0]);
		assertSame(main, ran[1]);
		assertNotSame(main, ran[2]);
		assertEquals(7, UserState.sharedState().getNetWorkTag());
		assertEquals("2024-01-02 03:04:05", UserState.sharedState().getLoginNetWorkTime());
		assertEquals(GameSceneSystem.GameSceneTag.MULTIPLE_MORE, GameSceneSystem.sharedSystem().getSceneTag());
		assertTrue(ShadowLog.getLogsForTag("Test").stream().anyMatch(l -> "更多游戏".equals(l.msg)));
		// Weapon 1 holds the 20 bullets given by addUserWeapons above.
		assertEquals(20, UserWeaponDao.sharedDao().getUserWeapon(1).getBullets());

		// -273 is the code CynosTempSdkDelegate posts on a confirmed exit; here it kills the
		// process.
		app.notifyHandlerToEmptyMsg(-273);
		idle(100);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Stores the thread that ran updateHandle in slot i.
	 */
	private static LogicalHandleCallBack record(Thread[] ran, int i) {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				ran[i] = Thread.currentThread();
			}
		};
	}

	@Test
	public void progressDialogIgnoresBack() {
		GameActivity app = start();
		app.showProgressDialog();
		ProgressDialog dialog = (ProgressDialog) latestDialog();
		assertEquals("请稍候...", shadowOf(dialog).getMessage().toString());
		// Back is sent as both down and up; the dialog has to stay showing.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		app.closeProgressDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void kefuPageShowsPhoneLine() {
		GameActivity app = start();
		// Message 0 on the static kefuPage handler opens the alert with the phone line string.
		GameActivity.kefuPage.sendEmptyMessage(0);
		idle(100);
		AlertDialog alert = (AlertDialog) latestDialog();
		assertEquals(app.getString(R.string.kefu_phone), shadowOf(alert).getMessage().toString());
		assertEquals("返回", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(alert.isShowing());
	}
}
