/*
 * Builds a purchase dialog for one pay point. The constructor runs the build itself: it loads the
 * dialog sprite sheet, makes the pay and close buttons, then places the image, an optional
 * description, the price text and the buttons on the background box. Tapping pay hands the pay id
 * in bData.point to SdkManager and relays the platform's answer to the caller's callback; closing
 * reports a cancel. Touch stays off while a payment is pending and comes back on cancel or
 * failure.
 */
package com.sydatro.game.sdk.ui;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

// 计费框: 计费点的图片、描述、资费说明和购买按钮
public class CCBillingDialog extends CCDialog {
	private ThirdSdkDelegate.BillingData bData;
	private ThirdSdkDelegate.BillingResultCallBack callBack;
	private CCMenuItemSprite btnPay;
	private CCMenuItemSprite btnClose;

	public static CCBillingDialog ccDialog(CCLayer caller, ThirdSdkDelegate.BillingData bData,
			ThirdSdkDelegate.BillingResultCallBack callBack) {
		return new CCBillingDialog(caller, bData, callBack);
	}

	protected CCBillingDialog(CCLayer caller, ThirdSdkDelegate.BillingData bData,
			ThirdSdkDelegate.BillingResultCallBack callBack) {
		super(caller);
		this.bData = bData;
		this.callBack = callBack;
		// The build runs last, because sortChildren reads bData and both button callbacks use
		// callBack, so the fields must already be set.
		onCreateCall();
	}

	@Override
	protected void onCreateCall() {
		// Order matters: the sheet must be cached before spriteByFrame looks up frames, and the
		// buttons must exist before sortChildren adds them.
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/Billing_Dialog_UI.plist");
	}

	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("Billing_Dialog_Box.png", 0.75f);
		// resBtn names a frame that spriteByFrame finds in the frame cache, such as one loaded
		// from Billing_Dialog_UI.plist.
		btnPay = CCMenuItemSprite.item(spriteByFrame(bData.resBtn), this, "btnPay_CallBack");
		btnPay.setPosition(280, 90);
		btnPay.setAnimPressMode(true, 0.75f);
		btnPay.setPlaySoundEffect(274);
		btnClose = CCMenuItemSprite.item(spriteByFrame("Billing_Dialog_Btn_Close.png"), this, "btnClose_CallBack");
		btnClose.setPosition(530, 350);
		btnClose.setAnimPressMode(true, 0.75f);
		btnClose.setPlaySoundEffect(274);
	}

	@Override
	protected void sortChildren() {
		CCSprite spImg = spriteByFrame(bData.resImg);
		spImg.setPosition(280, 260);
		backgroundBox.addChild(spImg, 1);
		// An empty resDesc means no description sprite is added.
		if (!"".equals(bData.resDesc)) {
			CCSprite spDesc = spriteByFrame(bData.resDesc);
			spDesc.setPosition(280, 170);
			backgroundBox.addChild(spDesc, 1);
		}
		// The price text comes from the loaded delegate; with platform 1, pay id 6 shows
		// 资费2元,获得金币x2000.
		CCLabel payDesc = CCLabel.makeLabel(SdkManager.getInstance().getPayDescInGame(bData.point), "", 12);
		payDesc.setAnchorPoint(0.5f, 0.5f);
		payDesc.setPosition(280, 30);
		// 150 out of 255 dims the price line.
		payDesc.setOpacity(150);
		backgroundBox.addChild(payDesc, 2);
		// Buttons go in at z 1, under the price label at z 2.
		backgroundBox.addChildren(1, btnPay, btnClose);
	}

	/** 购买: 成功则关闭并通知调用者; 取消或失败则交还触摸 */
	public void btnPay_CallBack(Object obj) {
		try {
			// Touch stays off until the platform answers, so a second tap cannot place another
			// order.
			setIsTouchEnabled(false);
			SdkManager.getInstance().dopay(CCDirector.theApp, bData.point,
					new ThirdSdkDelegate.BillingResultCallBack() {
				@Override
				public void onBillingSuccess() {
					try {
						// cancel() runs before the caller's callback, so the dialog is already
						// dismissed when the caller reacts to success.
						cancel();
						callBack.onBillingSuccess();
					} catch (Exception e) {
						CCGameLog.printStackTrace(e);
					}
				}

				@Override
				public void onBillingCancel() {
					try {
						// Touch comes back on, so the player can try again or close the dialog.
						setIsTouchEnabled(true);
						callBack.onBillingCancel();
					} catch (Exception e) {
						CCGameLog.printStackTrace(e);
					}
				}

				@Override
				public void onBillingFailed() {
					try {
						setIsTouchEnabled(true);
						callBack.onBillingFailed();
					} catch (Exception e) {
						CCGameLog.printStackTrace(e);
					}
				}
			});
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** 关闭: 通知调用者取消 */
	public void btnClose_CallBack(Object obj) {
		try {
			setIsTouchEnabled(false);
			// Closing tells the caller the same thing as a declined payment.
			cancel();
			callBack.onBillingCancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Only the two buttons receive touches; the image and labels are not checked.
			ccTouchedTargetMenuItems(event, btnPay, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnPay, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnPay, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	@Override
	public String getUserDoPathName() {
		// Name used for this dialog in the user action logs.
		return "计费框";
	}
}
