package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.sdk.third.SdkManager;

import billing.BillingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlacardTest {
	/** Every node under root (itself included) that matches, depth first. */
	static List<CCNode> all(CCNode root, Predicate<CCNode> p) {
		List<CCNode> found = new ArrayList<CCNode>();
		if (p.test(root)) found.add(root);
		for (CCNode c : root.getChildren()) found.addAll(all(c, p));
		return found;
	}

	static CCNode first(CCNode root, Predicate<CCNode> p) {
		List<CCNode> found = all(root, p);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The visible buttons whose normal image is that image (the engine's toString: "CCSprite <image>"). */
	static List<CCNode> buttons(CCNode root, String image) {
		return all(root, n -> n instanceof CCMenuItemSprite && n.getVisible()
				&& ((CCMenuItemSprite) n).getNormalImage().toString().endsWith(" " + image));
	}

	static CCMenuItemSprite button(CCNode root, String image) {
		List<CCNode> found = buttons(root, image);
		return found.isEmpty() ? null : (CCMenuItemSprite) found.get(0);
	}

	static CCLabel label(CCNode root, String text) {
		return (CCLabel) first(root, n -> n instanceof CCLabel && ((CCLabel) n).getString().equals(text));
	}

	static boolean shows(CCNode root, String image) {
		return first(root, n -> n.toString().endsWith(" " + image)) != null;
	}

	static String payDesc(int payId) {
		return SdkManager.getInstance().getPayDescInGame(payId);
	}

	/** Gold (in memory and saved) and each weapon's bullets are as expected. */
	static void assertGrant(int gold, int bullets) {
		int saved = UserDataDao.userdata.getGold();
		UserDataDao.loadOwnUserData();
		assertEquals(gold, saved);
		assertEquals(gold, UserDataDao.userdata.getGold());
		for (int id : UserWeaponDao.SET_OF_WEAPON_IDS) {
			UserWeaponBean w = UserWeaponDao.sharedDao().getUserWeapon(id);
			assertEquals(bullets, w == null ? 0 : w.getBullets());
		}
	}

	private CCPLacardDialog toImage2() {
		start();
		CCPLacardDialog d = onStage(CCPLacardDialog.class);
		assertTrue(shows(d, "PlacardDialog_UI_Img_1.png"));
		assertNull(button(d, "PlacardDialog_UI_Btn_Close.png"));
		tap(button(d, "PlacardDialog_UI_Btn_Confirm.png"));
		assertTrue(shows(d, "PlacardDialog_UI_Img_2.png"));
		assertTrue(label(d, payDesc(17)).getVisible());
		assertNotNull(button(d, "PlacardDialog_UI_Btn_Close.png"));
		return d;
	}

	@Test
	public void placardStepsAndPays() {
		CCPLacardDialog d = toImage2();
		idle(1000); // past the confirm button's 0.75 s safe-press time
		tap(button(d, "PlacardDialog_UI_Btn_Confirm.png"));
		assertGrant(1000, 0);
		assertTrue(d.isTouchEnabled());

		BillingPlatform.setPaying(true);
		idle(1000);
		tap(button(d, "PlacardDialog_UI_Btn_Confirm.png"));
		assertGrant(31000, 10);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("金币x30000"));
		CCPLacardDialog d3 = onStage(CCPLacardDialog.class);
		assertNotSame(d, d3);
		assertTrue(shows(d3, "PlacardDialog_UI_Img_3.png"));
		assertTrue(label(d3, payDesc(18)).getVisible());

		tap(button(d3, "PlacardDialog_UI_Btn_get.png"));
		assertGrant(41000, 60);
		assertNull(onStage(CCPLacardDialog.class));
	}

	@Test
	public void placardCloseButtons() {
		CCPLacardDialog d = toImage2();
		tap(button(d, "PlacardDialog_UI_Btn_Close.png"));
		CCPLacardDialog d3 = onStage(CCPLacardDialog.class);
		assertTrue(shows(d3, "PlacardDialog_UI_Img_3.png"));
		tap(button(d3, "PlacardDialog_UI_Btn_Close.png"));
		assertNull(onStage(CCPLacardDialog.class));
		assertTrue(onStage(CCNewMenuMainLayer.class).isTouchEnabled());
	}

	@Test
	public void backKeyGiftBagAndExit() {
		GameActivity app = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle(500);
		CCGiftBagDialog g = onStage(CCGiftBagDialog.class);
		assertTrue(shows(g, "GiftBag_UI_Img_Xianslb.png"));
		assertNotNull(label(g, payDesc(12).replaceAll(",", "")));
		CCMenuItemSprite get = button(g, "GiftBag_UI_Btn_Get.png");
		tap(get);
		assertTrue(get.isEnabled() && g.isTouchEnabled());
		assertGrant(1000, 0);

		BillingPlatform.setPaying(true);
		tap(get);
		assertGrant(11000, 50);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("金币x10000"));
		assertNull(onStage(CCGiftBagDialog.class));
		assertTrue(onStage(CCNewMenuMainLayer.class).isTouchEnabled());

		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle(500);
		tap(button(onStage(CCGiftBagDialog.class), "GiftBag_UI_Btn_Close.png"));
		assertNull(onStage(CCGiftBagDialog.class));
		AlertDialog exit = (AlertDialog) latestDialog();
		assertTrue(exit.isShowing());
		UserDataDao.userdata.modifyGold(5);
		SQLiteDatabase db = DBOperation.getInstance().getDatabase();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		assertFalse(db.isOpen());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		start();
		assertEquals(11005, UserDataDao.userdata.getGold());
	}
}
