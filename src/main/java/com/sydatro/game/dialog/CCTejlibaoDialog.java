/*
 * Shows a special-offer gift dialog with two confirm buttons, and both start billing for pricing
 * point 16. When the billing helper invokes the logical callback, the dialog runs the registered
 * take-gift callback and then closes itself. Construction caches the plist frames, builds the
 * masked background and buttons, then attaches them with an offer image and the in-game pay
 * description. Touches are forwarded to backgroundBox's children, and the opening and closing
 * animations report to the base class's show and cancel-finish hooks.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

// 特价礼包对话框
/**
 * 
 * <br><b>文件名：com.sydatro.game.dialog.CCTejlibaoDialog.java</b>
 */
@SuppressWarnings("unused")
public class CCTejlibaoDialog extends CCDialog {
	private CCMenuItemSprite btnClose;
	private CCMenuItemSprite btnConfirm;
	/**
	 * Second sprite button at (601, 370) that shares btnConfirmWithCallback, so tapping it also
	 * starts billing.
	 */
	private CCMenuItemSprite btng;
	/**
	 * Runs after the gift is taken; may be null, in which case onTakeGiftCallBack does nothing.
	 */
	private LogicalHandleCallBack takeGiftCallBack;

	public static CCTejlibaoDialog ccDialog(CCLayer caller) {
		CCTejlibaoDialog dialog = new CCTejlibaoDialog(caller);
		return dialog;
	}
	protected CCTejlibaoDialog(CCLayer caller) {
		super(caller);
		onCreateCall();
	}

	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();
		// The base show hook fires only once the opening animation callback arrives.
		onShowCallBack();
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}	

	@Override
	protected void onCreateCall()
	{
		addTexturesToCache();
		createSelf();
		// Runs after createSelf because it attaches the buttons built there to backgroundBox.
		sortChildren();
	}

	@Override
		protected void createSelf()
		{
			setBackgroundBoxWidthMaskOff("Tejlibao_Box.png", 0.75f);
			setBtnClose();
			setBtnConfirm();
		}

		@Override
		protected void recycleSelf() {}

		@Override
	protected void addTexturesToCache()
	{
		addSpriteFrames("UI/Tejlibao_UI.plist");
	}
	
		@Override
		protected void sortChildren() {
			CCSprite spImg = spriteByFrame("Tejlibao_Img_1m.png");
			spImg.setPosition(420, 215);
			// All three buttons share z 1, and the offer image at (420, 215) draws above them at z
			// 2.
			backgroundBox.addChildren(1, btnClose, btnConfirm, btng);
			backgroundBox.addChild(spImg, 2);
			setPayDesc(2);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Forwards the touch to backgroundBox's children; an exception is logged and the base
			// class still gets the event.
			this.ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			this.ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			this.ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	private void setBtnClose()
	{
		btnClose = CCMenuItemSprite.item(spriteByFrame("Tejlibao_Btn_x.png"), this, "btnCloseWithCallback");
		btnClose.setPosition(21, 371);
		btnClose.setAnimPressMode(true, 0.75f);
		btnClose.setPlaySoundEffect(274);
	}
	
	/**   
	 *    
	 * <br><b>函数名：btnCloseWithCallback</b>   
	 * <br><b>功能：关闭特价礼包购买框</b>
	 * <br><b>参数：@param obj</b>   
	 */
	public void btnCloseWithCallback(Object obj)
	{
		try
		{
			// Touch is turned off before cancel so no button responds while the dialog closes.
			setIsTouchEnabled(false);
			this.cancel();
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * <br><b>函数名：setTakeGiftCallBack</b>
	 * <br><b>功能：设置成功领取礼包的回调方法</b>
	 * @param takeGiftCallBack
	 */
	public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack) {
		this.takeGiftCallBack = takeGiftCallBack;
	}
	private void onTakeGiftCallBack() {
		if(takeGiftCallBack != null)
			takeGiftCallBack.updateHandle();
	}
	
	private void setBtnConfirm()
	{
		btnConfirm = CCMenuItemSprite.item(spriteByFrame("Tejlibao_Btn_Confirm.png"), this, "btnConfirmWithCallback");
		btnConfirm.setPosition(301, 187);
		btnConfirm.setAnimPressMode(true, 0.75f);
		btnConfirm.setPlaySoundEffect(274);
		btng = CCMenuItemSprite.item(spriteByFrame("Tejlibao_Btn_g.png"), this, "btnConfirmWithCallback");
		btng.setPosition(601, 370);
		btng.setAnimPressMode(true, 0.75f);
		btng.setPlaySoundEffect(274);
	}
	
	/**   
	 *    
	 * <br><b>函数名：btnConfirmWithCallback</b>   
	 * <br><b>功能：购买特价礼包，提示对话框选择</b>
	 * <br><b>参数：@param obj</b>   
	 */
	public void btnConfirmWithCallback(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Touch is turned off before billing starts, so neither confirm button can start a
			// second payment.
			setIsTouchEnabled(false);
			activateBilling2TakeGift(target);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

	public void activateBilling2TakeGift(CCMenuItemSprite target) {
		try {
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			/**计费预处理(转换为方法列表的回调)*/
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(this, target, getLglCallBack(target));
			
			// The same pricing point drives the pay description text shown by setPayDesc.
			int payId = ThirdSdkDelegate.PRICIING_POINT_16;
			delegate.notifyBilling2Pay(payId, delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**逻辑处理后的回调方法*/
	private LogicalHandleCallBack getLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					/**领取礼包之后的回调*/
					onTakeGiftCallBack();
					/**隐藏自身*/
					cancel();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	private void setPayDesc(int z) {
		SdkManager _sdkManager = SdkManager.getInstance();
		// Text comes from SdkManager for point 16 and is drawn at size 12, faint (opacity 150),
		// near the bottom at (322, 17).
		String payDesc = _sdkManager.getPayDescInGame(ThirdSdkDelegate.PRICIING_POINT_16);
		CCLabel payDescNode = CCLabel.makeLabel(payDesc, "", 12);
		payDescNode.setAnchorPoint(0.5f, 0.5f);
		payDescNode.setPosition(322, 17);
		payDescNode.setOpacity(150);
		backgroundBox.addChild(payDescNode, z);
	}
	
	@Override
	public String getUserDoPathName() {
		return "特价礼包框";
	}
}
