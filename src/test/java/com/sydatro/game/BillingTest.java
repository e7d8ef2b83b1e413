/*
 * Drives the billing layer of a game started under Robolectric, first through its SDK delegate and
 * then through three purchase dialogs. The BillingPlatform paying switch decides whether each
 * purchase succeeds. Every test begins with start(), which relaunches the activity. Results reach
 * the tests in one of two ways: through the told log, or through dialog callbacks that copy values
 * into one-element arrays. Time passes only through idle(), which advances the main looper, so an
 * assertion made before idle sees no callback yet. Screen content is checked by finding labels and
 * images under a dialog node and tapping them as a player would.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static com.sydatro.game.sdk.third.ThirdSdkDelegate.*;
import static org.junit.Assert.*;

import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.CCPayGoldDialog;
import com.sydatro.game.dialog.CCTejlibaoDialog;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.sdk.ui.CCBillingDialog;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.shangjin2.googlead.R;

import billing.BillingPlatform;

import java.util.List;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/** What the billing callbacks were told, in order: S success, C cancel, F failed. */
	private final StringBuilder told = new StringBuilder();
	/**
	 * All notify calls in delegateRoutesPricingPoints share this callback, and each outcome
	 * appends one letter. The string therefore records both how many results arrived and their
	 * order, e.g. "SC" after a success and then a cancel.
	 */
	private final BillingResultCallBack result = new BillingResultCallBack() {
		public void onBillingSuccess() { told.append('S'); }
		public void onBillingCancel() { told.append('C'); }
		public void onBillingFailed() { told.append('F'); }
	};

	@Test
	public void delegateRoutesPricingPoints() {
		start();
		ThirdSdkDelegate sdk = ThirdSdkDelegate.delegate();
		// Walks every point from 01 to 19 by its int value. Each point must map to billing data
		// that carries the same point, and only point 16 is reported invisible.
		for (int p = PRICIING_POINT_01; p <= PRICIING_POINT_19; p++) {
			assertEquals(p, sdk.getBillingData(p).point);
			assertEquals(p != PRICIING_POINT_16, sdk.getVisibleByPoint(p));
		}
		assertFalse(sdk.getVisibleByPoint(-1));
		// Item ids map back to pricing points: 10017 resolves to point 04, while 10021 has no
		// mapping and yields -1.
		assertEquals(PRICIING_POINT_04, sdk.getPricingPointBy(10017));
		assertEquals(-1, sdk.getPricingPointBy(10021));

		// Two requests are made while paying is on. After 100 ms only one success has been told,
		// and the second BillingPlatform log entry names point 01.
		BillingPlatform.setPaying(true);
		sdk.notifyBilling2PayItem(10021, result);
		sdk.notifyBilling2ActivateGame(result);
		// Results arrive asynchronously, so nothing is told until the looper is idled.
		assertEquals("", told.toString());
		idle(100);
		assertEquals("S", told.toString());
		assertEquals("pay " + PRICIING_POINT_01, ShadowLog.getLogsForTag("BillingPlatform").get(1).msg);
		// With paying off, the request for item 10029 ends as a cancel, which appends C.
		BillingPlatform.setPaying(false);
		sdk.notifyBilling2PayItem(10029, result);
		idle(100);
		assertEquals("SC", told.toString());

		// Item 10017 (point 04) opens the in-game billing dialog showing that point's pay
		// description instead. No result is told while that dialog waits for the player.
		sdk.notifyBilling2PayItem(10017, result);
		idle(500);
		CCBillingDialog bill = onStage(CCBillingDialog.class);
		assertNotNull(find(bill, "CCLabel " + SdkManager.getInstance().getPayDescInGame(PRICIING_POINT_04)));
		assertEquals("SC", told.toString());

		// Once GAME_PLATFORM_TAG is 0, notifyBilling2Pay for point 13 reports success at once,
		// with no idle, even though paying is still off from earlier.
		GameConstant.GAME_PLATFORM_TAG = 0;
		sdk.notifyBilling2Pay(PRICIING_POINT_13, result);
		assertEquals("SCS", told.toString());
	}

	@Test
	public void goldDialogSellsGold() {
		start();
		// One-element array so the anonymous callback can hand back the gold amount it receives.
		// It stays null until a purchase succeeds.
		final Object[] got = new Object[1];
		CCNewMenuMainLayer menu = onStage(CCNewMenuMainLayer.class);
		CCPayGoldDialog d = CCPayGoldDialog.ccDialog(menu);
		d.setOnGetGoldCallBack(new LogicalHandleCallBack() {
			public void updateHandleObject(Object target, Object... objs) { got[0] = objs[0]; }
		});
		d.show();
		idle(500);
		SdkManager sdk = SdkManager.getInstance();
		// Prices for pay-money indexes 7 and 8 are shown with the 元 suffix, next to the phone
		// string from resources.
		assertNotNull(find(d, "CCLabel " + sdk.getPayMoney(7) + "元"));
		assertNotNull(find(d, "CCLabel " + sdk.getPayMoney(8) + "元"));
		assertNotNull(find(d, "CCLabel " + CCDirector.theApp.getString(R.string.kefu_phone)));
		// the visible buy buttons: siblings of the first one
		List<CCNode> buy = find(d, "CCPayGoldDialog_Btn_Get.png").getParent().getParent().getChildren();
		// Keeps only the siblings that contain the buy image, so other children of the same menu
		// are not counted. Exactly two buy buttons must remain.
		buy.removeIf(n -> find(n, "CCPayGoldDialog_Btn_Get.png") == null);
		assertEquals(2, buy.size());

		// With paying off, the first button grants nothing and the dialog keeps touch, so the
		// player can try again.
		tap(buy.get(0));
		assertNull(got[0]);
		assertTrue(d.isTouchEnabled());
		BillingPlatform.setPaying(true);
		// With paying on, the second button reports 12000 gold through the callback and shows a
		// toast naming that amount.
		tap(buy.get(1));
		assertEquals(12000, got[0]);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("12000"));

		// Cancel removes the dialog from the scene and hands touch back to the main menu layer.
		tapButton(d, "CCPayGoldDialog_Btn_Cancel.png");
		assertNull(onStage(CCPayGoldDialog.class));
		assertTrue(menu.isTouchEnabled());
	}

	@Test
	public void specialPackBillsPoint15() {
		start();
		// Set by the take-gift callback, and still false after the cancelled first attempt.
		final boolean[] took = new boolean[1];
		CCTejlibaoDialog d = CCTejlibaoDialog.ccDialog(onStage(CCNewMenuMainLayer.class));
		d.setTakeGiftCallBack(new LogicalHandleCallBack() {
			public void updateHandle() { took[0] = true; }
		});
		d.show();
		idle(500);
		String desc = "CCLabel " + SdkManager.getInstance().getPayDescInGame(15);
		assertNotNull(find(d, desc));
		// The confirm item is the parent of its image sprite. It is kept so its enabled state can
		// be checked after the billing dialog closes.
		CCMenuItemSprite confirm = (CCMenuItemSprite) find(d, "Tejlibao_Btn_Confirm.png").getParent();
		tap(confirm);
		CCBillingDialog bill = onStage(CCBillingDialog.class);
		assertNotNull(find(bill, desc));
		// Closing the billing dialog without paying must return touch to the pack dialog and leave
		// confirm enabled.
		tapButton(bill, "Billing_Dialog_Btn_Close.png");
		assertNull(onStage(CCBillingDialog.class));
		assertTrue(d.isTouchEnabled() && confirm.isEnabled());

		// The second attempt pays: tapping the billing dialog's Cj button fires the take-gift
		// callback and removes both dialogs.
		BillingPlatform.setPaying(true);
		tap(confirm);
		tapButton(onStage(CCBillingDialog.class), "Billing_Dialog_Btn_Cj.png");
		assertTrue(took[0]);
		assertNull(onStage(CCBillingDialog.class));
		assertNull(onStage(CCTejlibaoDialog.class));
	}

	@Test
	public void giftBagTitlesAndPoints() {
		start();
		String[] titles = { "GiftBag_UI_Img_Xianslb.png", "GiftBag_UI_Img_Jingxlb.png", "GiftBag_UI_Img_Chaozlb.png" };
		for (int tag = 1; tag <= 3; tag++) {
			CCGiftBagDialog g = CCGiftBagDialog.ccDialog(onStage(CCNewMenuMainLayer.class));
			g.setGiftBagTag(tag);
			assertNotNull(find(g, titles[tag - 1]));
			// Bag tags 1 to 3 map to pricing points 12 to 14 and to the titles array in the same
			// order. Commas are stripped from the price label before matching; for tag 1 that is
			// the description of point 12.
			assertEquals(11 + tag, g.getPricingPointByBagTag(tag));
			assertNotNull(find(g, "CCLabel " + SdkManager.getInstance().getPayDescInGame(11 + tag).replaceAll(",", "")));
		}
	}
}
