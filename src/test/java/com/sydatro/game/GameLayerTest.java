/*
 * Plays through the placard dialogs into a game, then tests pausing and resuming in three ways:
 * from the back key, from the activity lifecycle, and through a paid gift bought in the pause
 * dialog. toGame() is the shared path: it clears the placard steps, taps the menu's start control
 * and waits for loading to finish. State is read back from the scene graph, from the music player
 * obtained by reflection, and from the user database after reloading it.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;

import android.media.MediaPlayer;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.CCInGamePauseDialog;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.util.SoundManager;

import java.lang.reflect.Field;

import billing.BillingPlatform;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameLayerTest {
	/** As a player: placard 1 → 2, its 包月 close (reopens at 3), close, menu Start, loading. */
	private static CCNewGameLayer toGame() {
		tapButton(onStage(CCPLacardDialog.class), "PlacardDialog_UI_Btn_Confirm.png");
		// The first Close on image 2 reopens the placard at image 3, so Close is tapped twice
		// before no placard remains.
		tapButton(onStage(CCPLacardDialog.class), "PlacardDialog_UI_Btn_Close.png");
		tapButton(onStage(CCPLacardDialog.class), "PlacardDialog_UI_Btn_Close.png");
		assertNull(onStage(CCPLacardDialog.class));
		// Child tag 2 of the main menu layer is the start control. Loading runs on worker threads,
		// so waitFor polls until the game layer is on stage.
		tap(CCNewMenuMainLayer.getSelf().getChildByTag(2));
		assertTrue(waitFor(() -> onStage(CCNewGameLayer.class) != null));
		return onStage(CCNewGameLayer.class);
	}

	@Test
	public void backKeyInGamePausesResumesOpensGiftAndGoesToMenu() {
		GameActivity a = start();
		CCNewGameLayer game = toGame();
		// The first back key pauses the game. Resume then removes the pause dialog and gives touch
		// back to the game layer.
		back(a);
		assertTrue(game.isGamePause());
		tapButton(onStage(CCInGamePauseDialog.class), "InGamePause_Dialog_UI_Btn_Resume.png");
		assertNull(onStage(CCInGamePauseDialog.class));
		assertFalse(game.isGamePause());
		assertTrue(game.isTouchEnabled());

		back(a);
		CCInGamePauseDialog pause = onStage(CCInGamePauseDialog.class);
		// The gift icon opens the gift bag over the pause dialog. Closing the bag must return
		// touch to the pause dialog, not to the game.
		tapButton(pause, "GiftBag_UI_Icon.png");
		CCGiftBagDialog gift = onStage(CCGiftBagDialog.class);
		assertNotNull(find(gift, "GiftBag_UI_Img_Xianslb.png"));
		tapButton(gift, "GiftBag_UI_Btn_Close.png");
		assertNull(onStage(CCGiftBagDialog.class));
		assertTrue(pause.isTouchEnabled());

		// Menu leaves the game, and the placard comes back already at image 3, so the earlier
		// close was kept.
		tapButton(pause, "InGamePause_Dialog_UI_Menu.png");
		assertTrue(waitFor(() -> onStage(CCPLacardDialog.class) != null));
		assertNotNull(onStage(CCNewMenuMainLayer.class));
		assertNotNull(find(onStage(CCPLacardDialog.class), "PlacardDialog_UI_Img_3.png"));
	}

	@Test
	public void pauseAndResumeInGameRefreshesGold() throws Exception {
		// Gives every media source a 60 s length so the Robolectric media player can play the
		// background music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<GameActivity> c = launch();
		CCNewGameLayer game = toGame();
		assertNotNull(find(game, "CCLabel 1000"));
		// The music player is a private static field of SoundManager. It is read by reflection to
		// check that it stops on pause and plays again on resume.
		Field f = SoundManager.class.getDeclaredField("music");
		f.setAccessible(true);
		MediaPlayer music = (MediaPlayer) f.get(null);
		assertTrue(music.isPlaying());
		c.pause();
		assertFalse(music.isPlaying());
		assertTrue(CCDirector.sharedDirector().getIsPaused());
		// Gold changed while paused must show in the game's label after resume: 1000 + 234 = 1234.
		UserDataDao.userdata.modifyGold(234);
		c.resume();
		assertFalse(CCDirector.sharedDirector().getIsPaused());
		assertTrue(music.isPlaying());
		assertTrue(waitFor(() -> find(game, "CCLabel 1234") != null));
	}

	@Test
	public void secondBackKeepsOnePauseDialogAndPaidGiftInGameIsSavedAndShown() {
		GameActivity a = start();
		CCNewGameLayer game = toGame();
		// Pressing back twice must still leave exactly one pause dialog among the scene's
		// children.
		back(a);
		back(a);
		assertEquals(1, CCDirector.sharedDirector().getRunningScene().getChildren().stream()
				.filter(n -> n instanceof CCInGamePauseDialog).count());
		CCInGamePauseDialog pause = onStage(CCInGamePauseDialog.class);
		BillingPlatform.setPaying(true);
		tapButton(pause, "GiftBag_UI_Icon.png");
		// With paying on, Get closes the bag and grants gold, shown as 11000, plus 50 bullets for
		// each weapon. Reloading the user data shows that both were saved.
		tapButton(onStage(CCGiftBagDialog.class), "GiftBag_UI_Btn_Get.png");
		assertTrue(waitFor(() -> onStage(CCGiftBagDialog.class) == null));
		assertTrue(pause.isTouchEnabled());
		assertNotNull(find(game, "CCLabel 11000"));
		UserDataDao.loadOwnUserData();
		assertEquals(11000, UserDataDao.userdata.getGold());
		for (int id : UserWeaponDao.SET_OF_WEAPON_IDS)
			assertEquals(50, UserWeaponDao.sharedDao().getUserWeapon(id).getBullets());
	}
}
