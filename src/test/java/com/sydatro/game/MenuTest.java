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
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.GameHelpLayer;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.shangjin2.googlead.R;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	static GameActivity app;

	/** Starts the game (a new process) and closes the placard, which holds the menu's touch. */
	static CCNewMenuMainLayer menu() {
		app = start();
		onStage(CCPLacardDialog.class).cancel();
		idle(500);
		assertTrue(CCNewMenuMainLayer.getSelf().isTouchEnabled());
		return CCNewMenuMainLayer.getSelf();
	}

	/** The first menu item with that tag under the node, depth first. */
	static CCMenuItemSprite item(CCNode parent, int tag) {
		for (CCNode n : parent.getChildren()) {
			CCMenuItemSprite found = n instanceof CCMenuItemSprite && n.getTag() == tag ? (CCMenuItemSprite) n : item(n, tag);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void helpRunsThroughLoadingAndBackReturnsToMenu() {
		item(menu(), 0).activate();
		assertNotNull(onStage(GameLoading.class));
		idle(100);
		GameHelpLayer help = onStage(GameHelpLayer.class);
		assertNotNull(help);
		tap(item(help, -1));
		assertNotNull(onStage(CCNewMenuMainLayer.class));
		assertNull(onStage(GameHelpLayer.class));
	}

	@Test
	public void aboutShowsTextAndGivesTouchBack() {
		CCNewMenuMainLayer menu = menu();
		tap(item(menu, 1));
		AlertDialog about = (AlertDialog) latestDialog();
		assertTrue(about.isShowing());
		assertEquals(app.getString(R.string.game_about), shadowOf(about).getMessage().toString());
		assertFalse(menu.isTouchEnabled());
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(about.isShowing());
		assertTrue(menu.isTouchEnabled());
		app.notifyHandler(-5, "GAME_ABOUT");
		idle(100);
		assertSame(about, latestDialog());
	}

	@Test
	public void startRunsGameWithStoredGold() {
		menu();
		UserDataDao.userdata.modifyGold(234);
		UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata);
		tap(item(menu(), 2));
		assertEquals(GameSceneSystem.GameSceneTag.MULTIPLE_MORE, GameSceneSystem.sharedSystem().getSceneTag());
		CCNewGameLayer game = onStage(CCNewGameLayer.class);
		assertNotNull(game);
		assertTrue(labels(game).contains("1234\n"));
	}

	@Test
	public void musicLockFlipsAndSurvivesRestart() {
		CCNewMenuMainLayer menu = menu();
		boolean lock = UserState.sharedState().getMusicLock();
		assertTrue(musicFrame().endsWith(lock ? "On.png" : "Off.png"));
		tap(item(menu, 4));
		assertEquals(!lock, UserState.sharedState().getMusicLock());
		assertTrue(musicFrame().endsWith(lock ? "Off.png" : "On.png"));
		menu();
		assertEquals(!lock, UserState.sharedState().getMusicLock());
		assertTrue(musicFrame().endsWith(lock ? "Off.png" : "On.png"));
	}

	static String musicFrame() {
		return item(CCNewMenuMainLayer.getSelf(), 4).getNormalImage().toString();
	}

	@Test
	public void checkBoxFlipsItsMark() {
		CCMenuItemSprite box = item(menu(), -1);
		CCNode mark = box.getChildByTag(1);
		boolean shown = mark.getVisible();
		box.activate();
		assertEquals(!shown, mark.getVisible());
		box.activate();
		assertEquals(shown, mark.getVisible());
	}

	/** The texts of the visible labels under the node, one a line. */
	static String labels(CCNode node) {
		StringBuilder s = new StringBuilder();
		for (CCNode n : node.getChildren())
			if (n.getVisible()) s.append(n instanceof CCLabel ? ((CCLabel) n).getString() + "\n" : "").append(labels(n));
		return s.toString();
	}
}
