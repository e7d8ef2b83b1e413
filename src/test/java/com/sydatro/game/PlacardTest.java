/*
 * Walks the placard sequence and the back-key gift bag as a player would, with paying off first
 * and on second, and checks what each purchase grants. toImage2 launches the game and steps the
 * placard from image 1 to image 2. assertGrant compares the in-memory gold with a fresh load from
 * the database, and checks each weapon's bullets. The last test confirms the exit alert, then
 * restarts to show that gold changed just before exit was saved.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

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

import org.cocos2d.menus.CCMenuItemSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlacardTest {
	/** Gold (in memory and saved) and each weapon's bullets are as expected. */
	private static void assertGrant(int gold, int bullets) {
		// Gold is read before reloading, so both the in-memory value and the saved value are
		// compared with the expected one.
		int saved = UserDataDao.userdata.getGold();
		UserDataDao.loadOwnUserData();
		assertEquals(gold, saved);
		assertEquals(gold, UserDataDao.userdata.getGold());
		for (int id : UserWeaponDao.SET_OF_WEAPON_IDS) {
			UserWeaponBean w = UserWeaponDao.sharedDao().getUserWeapon(id);
			// A weapon with no stored row counts as zero bullets.
			assertEquals(bullets, w == null ? 0 : w.getBullets());
		}
	}

	private CCPLacardDialog toImage2() {
		start();
		CCPLacardDialog d = onStage(CCPLacardDialog.class);
		assertNotNull(find(d, "PlacardDialog_UI_Img_1.png"));
		// Image 1 has no Close button. Confirming moves the same dialog to image 2, which shows
		// point 17's description and a Close button.
		assertNull(find(d, "PlacardDialog_UI_Btn_Close.png"));
		tapButton(d, "PlacardDialog_UI_Btn_Confirm.png");
		assertNotNull(find(d, "PlacardDialog_UI_Img_2.png"));
		assertNotNull(find(d, "CCLabel " + SdkManager.getInstance().getPayDescInGame(17)));
		assertNotNull(find(d, "PlacardDialog_UI_Btn_Close.png"));
		return d;
	}

	@Test
	public void placardStepsAndPays() {
		CCPLacardDialog d = toImage2();
		idle(1000); // past the confirm button's 0.75 s safe-press time
		tapButton(d, "PlacardDialog_UI_Btn_Confirm.png");
		// An unpaid confirm grants nothing beyond the starting 1000 gold and leaves the dialog
		// touchable.
		assertGrant(1000, 0);
		assertTrue(d.isTouchEnabled());

		BillingPlatform.setPaying(true);
		idle(1000);
		tapButton(d, "PlacardDialog_UI_Btn_Confirm.png");
		// A paid confirm adds 30000 gold and 10 bullets per weapon. A new placard dialog then
		// shows image 3, priced at point 18.
		assertGrant(31000, 10);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("金币x30000"));
		CCPLacardDialog d3 = onStage(CCPLacardDialog.class);
		assertNotSame(d, d3);
		assertNotNull(find(d3, "PlacardDialog_UI_Img_3.png"));
		assertNotNull(find(d3, "CCLabel " + SdkManager.getInstance().getPayDescInGame(18)));

		// Get on image 3 adds 10000 gold and 50 bullets per weapon, 41000 and 60 in all, and
		// closes the last placard.
		tapButton(d3, "PlacardDialog_UI_Btn_get.png");
		assertGrant(41000, 60);
		assertNull(onStage(CCPLacardDialog.class));
	}

	@Test
	public void placardCloseButtons() {
		CCPLacardDialog d = toImage2();
		// Closing image 2 still opens image 3. Closing that ends the sequence and returns touch to
		// the menu.
		tapButton(d, "PlacardDialog_UI_Btn_Close.png");
		CCPLacardDialog d3 = onStage(CCPLacardDialog.class);
		assertNotNull(find(d3, "PlacardDialog_UI_Img_3.png"));
		tapButton(d3, "PlacardDialog_UI_Btn_Close.png");
		assertNull(onStage(CCPLacardDialog.class));
		assertTrue(onStage(CCNewMenuMainLayer.class).isTouchEnabled());
	}

	@Test
	public void backKeyGiftBagAndExit() {
		GameActivity app = start();
		// On the menu, back opens the gift bag at its first title with point 12's price. An unpaid
		// Get leaves the item enabled and grants nothing.
		back(app);
		CCGiftBagDialog g = onStage(CCGiftBagDialog.class);
		assertNotNull(find(g, "GiftBag_UI_Img_Xianslb.png"));
		assertNotNull(find(g, "CCLabel " + SdkManager.getInstance().getPayDescInGame(12).replaceAll(",", "")));
		CCMenuItemSprite get = (CCMenuItemSprite) find(g, "GiftBag_UI_Btn_Get.png").getParent();
		tap(get);
		assertTrue(get.isEnabled() && g.isTouchEnabled());
		assertGrant(1000, 0);

		BillingPlatform.setPaying(true);
		tap(get);
		// A paid Get adds 10000 gold and 50 bullets per weapon, closes the bag and returns touch
		// to the menu.
		assertGrant(11000, 50);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("金币x10000"));
		assertNull(onStage(CCGiftBagDialog.class));
		assertTrue(onStage(CCNewMenuMainLayer.class).isTouchEnabled());

		// Closing the bag opened by a second back brings up the exit alert.
		back(app);
		tapButton(onStage(CCGiftBagDialog.class), "GiftBag_UI_Btn_Close.png");
		assertNull(onStage(CCGiftBagDialog.class));
		AlertDialog exit = (AlertDialog) latestDialog();
		assertTrue(exit.isShowing());
		// 5 gold is added in memory only. Confirming exit closes the database and kills the
		// process, and the restart reads 11005, so exit saved the gold.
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
