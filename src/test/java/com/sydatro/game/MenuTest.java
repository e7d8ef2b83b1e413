/*
 * Tests the main menu buttons after menu() has relaunched the game and closed the placard. It
 * covers help through the loading layer, the about alert, starting a game, the music switch and a
 * hidden check box. Results are read from the scene, from the latest Android dialog, or from
 * shared state such as UserState and GameSceneSystem. The music test calls menu() a second time to
 * show that the setting outlives a restart.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.GameHelpLayer;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.shangjin2.googlead.R;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void helpRunsThroughLoadingAndBackReturnsToMenu() {
		((CCMenuItemSprite) find(menu(), "MenuMain_UI_Btn_Help.png").getParent()).activate();
		// Activating the help item directly puts the loading layer on stage first. After 100 ms of
		// idle the help layer has replaced it, and its Back button returns to the menu.
		assertNotNull(onStage(GameLoading.class));
		idle(100);
		GameHelpLayer help = onStage(GameHelpLayer.class);
		assertNotNull(help);
		tapButton(help, "UI/Help_Btn_Back.png");
		assertNotNull(onStage(CCNewMenuMainLayer.class));
		assertNull(onStage(GameHelpLayer.class));
	}

	@Test
	public void aboutShowsTextAndGivesTouchBack() {
		CCNewMenuMainLayer menu = menu();
		GameActivity app = (GameActivity) CCDirector.theApp;
		tapButton(menu, "MenuMain_UI_Btn_About.png");
		AlertDialog about = (AlertDialog) latestDialog();
		assertTrue(about.isShowing());
		assertEquals(app.getString(R.string.game_about), shadowOf(about).getMessage().toString());
		assertFalse(menu.isTouchEnabled());
		// The negative button closes the alert and gives touch back to the menu.
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(about.isShowing());
		assertTrue(menu.isTouchEnabled());
		// A later notifyHandler call with -5 and GAME_ABOUT must not create a new dialog: the
		// latest dialog is still the same about alert.
		app.notifyHandler(-5, "GAME_ABOUT");
		idle(100);
		assertSame(about, latestDialog());
	}

	@Test
	public void startRunsGameWithStoredGold() {
		menu();
		// Gold is raised by 234 and saved, then menu() relaunches, so Start must read the gold
		// from the database: 1000 + 234 = 1234 in the game label.
		UserDataDao.userdata.modifyGold(234);
		UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata);
		tapButton(menu(), "MenuMain_UI_Btn_Start.png");
		assertEquals(GameSceneSystem.GameSceneTag.MULTIPLE_MORE, GameSceneSystem.sharedSystem().getSceneTag());
		CCNewGameLayer game = onStage(CCNewGameLayer.class);
		assertNotNull(game);
		assertNotNull(find(game, "CCLabel 1234"));
	}

	@Test
	public void musicLockFlipsAndSurvivesRestart() {
		CCNewMenuMainLayer menu = menu();
		boolean lock = UserState.sharedState().getMusicLock();
		// The image names depend on the starting lock value. When locked, the menu shows
		// Music_On.png and tapping it switches to Music_Off.png; when unlocked, it is the reverse.
		String before = lock ? "Music_On.png" : "Music_Off.png", after = lock ? "Music_Off.png" : "Music_On.png";
		assertNotNull(find(menu, before));
		tapButton(menu, before);
		assertEquals(!lock, UserState.sharedState().getMusicLock());
		assertNotNull(find(menu, after));
		menu = menu();
		assertEquals(!lock, UserState.sharedState().getMusicLock());
		assertNotNull(find(menu, after));
	}

	@Test
	public void checkBoxFlipsItsMark() {
		CCMenuItemSprite box = ReflectionHelpers.getField(menu(), "checkBoxSend"); // hidden, so not found by find
		// Child tag 1 of the box is its mark. Each activate inverts the mark's visibility, so two
		// activations restore it.
		CCNode mark = box.getChildByTag(1);
		boolean shown = mark.getVisible();
		box.activate();
		assertEquals(!shown, mark.getVisible());
		box.activate();
		assertEquals(shown, mark.getVisible());
	}
}
