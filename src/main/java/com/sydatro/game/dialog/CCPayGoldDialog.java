/*
 * Shows a gold top-up dialog with three buy buttons built from cached store items, where the first
 * is hidden and the second moved into its place, so only two offers appear. Construction runs
 * addTexturesToCache, createSelf and sortChildren in that order, and sortChildren attaches the
 * buttons that createSelf made. A buy tap disables touch, starts billing for the button's
 * StoreItemBean, and routes the result to one of three handlers. The failure and cancel handlers
 * re-enable touch, while the success handler does so only after passing the gold to the callback
 * set by setOnGetGoldCallBack.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.StoreItemBean;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.sdk.third.list.CynosTempSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;
import com.sydatro.shangjin2.googlead.R;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * 
 * <br><b>文件名：com.sydatro.game.dialog.CCPayGoldDialog.java</b>
 * <br><b>功能：金币充值框</b>
 */
@SuppressWarnings("unused")
public class CCPayGoldDialog extends CCDialog {
		
	/**
	 * Close button at (665, 221) with opacity 150; created in setBtnClose and attached at z 10 in
	 * sortChildren.
	 */
	private CCMenuItemSprite btnClose;
	
	/**
	 * Buy buttons in creation order; index 0 is hidden, and 1 and 2 carry the StoreItemBeans used
	 * for billing. recycleSelf clears the list and sets it to null.
	 */
	private ArrayList<CCMenuItemSprite> buyBtns = new ArrayList<CCMenuItemSprite>();
	
	/**
	 * Receives this dialog and the gold amount after a successful purchase; while null, a success
	 * shows no toast and touch stays off.
	 */
	private LogicalHandleCallBack onGetGoldCallBack;
	
	public static CCPayGoldDialog ccDialog(CCLayer caller) {
		CCPayGoldDialog dialog = new CCPayGoldDialog(caller);
		return dialog;
	}
	
	protected CCPayGoldDialog(CCLayer caller) {
		super(caller);
		onCreateCall();
	}
	
	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		// Runs last because it adds the buttons built in createSelf to backgroundBox.
		sortChildren();
	}
	
	@Override
	public void show() {
		super.show();
		SoundManager.playTriggerEffect(277);
	};

	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		
		// Runs the base class's cancel-finish hook once the closing animation has finished.
		onCancelFinishCallBack();
	}
	
	@Override
	protected void addTexturesToCache() {
		this.addSpriteFrames("UI/CCPayGoldDialog.plist");
	}
	
	@Override
	protected void createSelf() {
		this.setBackgroundBox("CCPayGoldDialog_Bg.png");
		this.setBtnClose();
		this.setBuyBtns();
	}
	
	@Override
	protected void recycleSelf() {
		// The null assignment sits outside the if and always runs; clear only drops the list's
		// references to the buttons.
		if(buyBtns != null) buyBtns.clear(); buyBtns = null;
		btnClose = null;
	}
	
	@Override
	protected void sortChildren() {
		// Buy buttons sit at z 1 and the close button at z 10, so the close button draws above
		// them.
		backgroundBox.addChildren(buyBtns, 1);
		backgroundBox.addChild(btnClose, 10);
		
		SdkManager _sdkManager = SdkManager.getInstance();
		// Money for pricing points 08 and 09 is drawn with the yuan suffix at z 2; a value of 6,
		// for example, reads "6元".
		int money1 = _sdkManager.getPayMoney(ThirdSdkDelegate.PRICIING_POINT_08);
		setPayNode(money1+"元", CGPoint.ccp(175, 114), 2);		
		int money3 = _sdkManager.getPayMoney(ThirdSdkDelegate.PRICIING_POINT_09);
		setPayNode(money3+"元", CGPoint.ccp(583, 114), 2);
		
		// Service phone number from the app's string resources, drawn faint (opacity 150) and
		// centred near the bottom of the box.
		String number = CCDirector.theApp.getString(R.string.kefu_phone);
		CCLabel kefuPhoneNode = CCLabel.makeLabel(number, "", 12);
		kefuPhoneNode.setAnchorPoint(0.5f, 0.5f);
		kefuPhoneNode.setOpacity(150);
		kefuPhoneNode.setPosition(331, 15);
		backgroundBox.addChild(kefuPhoneNode, 3);
	}
	
	@Override
	public String getUserDoPathName() {
		return "金币购买确认框";
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		try {
			// Forwards the touch to backgroundBox's children so its buttons react; an exception is
			// logged and the base class still gets the event.
			this.ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		try {
			// Same forwarding for moves, so a press can follow the finger across buttons.
			this.ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		try {
			// Same forwarding for the release, which is when a button fires its callback.
			this.ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	/**去充Label**/
	private CCLabel setPayNode(String word, CGPoint pos, int z) {
		CCLabel payNode = CCLabel.makeLabel(word, "", 12);
		payNode.setAnchorPoint(0.5f, 0.5f);
		payNode.setPosition(pos);
		backgroundBox.addChild(payNode, z);
		return payNode;
	}
	
	private void setBtnClose() {
		
		String name = "CCPayGoldDialog_Btn_Cancel.png";
		CGPoint pnt = CGPoint.ccp(665, 221);
		
		// Tag -1 is passed, whereas each buy button passes its loop index.
		this.btnClose = CCUtil.ccCreateMenuItmSp(name, 
				this, "btnClose_CallBack", pnt, -1);
		btnClose.setOpacity(150);
		btnClose.setPlaySoundEffect(274);
	}
	/**
	 * 					 
	 * <br><b>函数名：btnClose_CallBack</b>				
	 * <br><b>功能：关闭金币充值框</b>	
	 * @param obj
	 */
	public void btnClose_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Disables the button and the dialog's touch before cancel, so repeated taps cannot
			// trigger cancel again.
			target.setIsEnabled(false);
			//关闭金币兑换框
			this.setIsTouchEnabled(false);
			this.cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setBuyBtns() {
		/**可用于计算的临时变量*/
		int rowIdx = 0, colIdx = 0;
		
		CGPoint interval = CGPoint.ccp(205, 0);
		CGPoint startPos = CGPoint.ccp(128, 35);
		
		StoreItemDao dao = StoreItemDao.sharedDao();
		
		// The three ids 10029 to 10031 give colIdx 0, 1 and 2, so x is 128, 333 and 538 and y is
		// 35 + 0 + 10 = 45. After the third button colIdx reaches 3 and wraps, but the loop then
		// ends.
		for(int i = 10029; i <= 10031; i++) {
			float x = startPos.x + colIdx * interval.x;
			float y = startPos.y + rowIdx * interval.y + 10;
			String name = "CCPayGoldDialog_Btn_Get.png";
			CGPoint pnt = CGPoint.ccp(x, y);
			
			// The button is created at the origin and moved to pnt below; the loop index i goes to
			// the factory as its last argument.
			CCMenuItemSprite target = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack", CGPoint.zero(), i);
			int countOfColumn = 14 + colIdx;
			// The item is looked up by 14 + colIdx, so the three buttons take cached items 14, 15
			// and 16.
			StoreItemBean itemBean = dao.get4Cache(countOfColumn);
			target.setUserData(itemBean);
			target.setPosition(pnt);
			target.setPlaySoundEffect(274);
			
			this.buyBtns.add(target);
			
			colIdx++;
			if(colIdx == 3) { colIdx = 0; rowIdx++; }
		}
		
		// Button 0 is hidden and button 1 takes its place at (128, 45), leaving button 2 at (538,
		// 45).
		CCMenuItemSprite buyBtn_0 = buyBtns.get(0);
		buyBtn_0.setVisible(false);
		
		CCMenuItemSprite buyBtn_1 = buyBtns.get(1);
		buyBtn_1.setPosition(buyBtn_0.getPosition());
		
		CCMenuItemSprite buyBtn_2 = buyBtns.get(2);
		
		CynosTempSdkDelegate delegate = CynosTempSdkDelegate.getInstance();
		
		StoreItemBean bean_1 = (StoreItemBean)buyBtn_1.getUserData();
		// Beans on buttons 1 and 2 get price and gold for points 08 and 09, the same points as the
		// price labels. The Integer cast throws if the delegate returns another type, and
		// setBuyBtns has no catch.
		bean_1.setPrice(delegate.getPayMoney(ThirdSdkDelegate.PRICIING_POINT_08));
		bean_1.setGold((Integer)delegate.getPayResultBy(ThirdSdkDelegate.PRICIING_POINT_08, -1));
	    
	    StoreItemBean bean_2 = (StoreItemBean)buyBtn_2.getUserData();
	    bean_2.setPrice(delegate.getPayMoney(ThirdSdkDelegate.PRICIING_POINT_09));
	    bean_2.setGold((Integer)delegate.getPayResultBy(ThirdSdkDelegate.PRICIING_POINT_09, -1));
	}
	/**
	 * <br><b>函数名：btns_CallBack</b>
	 * <br><b>功能：点击"领取"按钮时的回调方法</b>
	 * @param obj
	 */
	public void btns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Touch stays off until a billing handler turns it back on, so no second purchase can
			// start while one is pending.
			setIsTouchEnabled(false);
			StoreItemBean bean = (StoreItemBean) target.getUserData();
			// The bean was attached in setBuyBtns, so its price and gold follow whatever
			// setBuyBtns set on it.
			this.activateBilling2PayGold(bean);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * <br><b>函数名：activateBilling2PayGold</b>
	 * <br><b>功能：激活计费</b>
	 * @param bean
	 */
	private void activateBilling2PayGold(final StoreItemBean bean) {
		try {
			/**最后的回调定义*/
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {
				@Override
				public void onBillingSuccess() {
					//逻辑处理
					logicalHandleToBuyGoldOnSuccess(bean);
				}
				
				@Override
				public void onBillingFailed() {
					//逻辑处理
					logicalHandleToBuyGoldOnFailed(bean);
				}
				
				@Override
				public void onBillingCancel() {
					//逻辑处理
					logicalHandleToBuyGoldOnCancel(bean);
				}
			};
			
			// Billing is keyed by the store item's id, not by the pricing point used to set its
			// price.
			ThirdSdkDelegate.delegate().notifyBilling2PayItem(bean.getId(), delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void logicalHandleToBuyGoldOnSuccess(StoreItemBean bean) {
		try {
		    int rmbPrice = bean.getPrice();
		    int getGold = bean.getGold();
		    
		    /**与逻辑处理层的回调关联*/
			boolean isCallBack = updateHandleTo(onGetGoldCallBack, getGold, true);
			if(isCallBack) {
				setIsTouchEnabled(true);
				notifyToast("购买金币成功,已获得金币" + getGold);
				CCGameLog.CCLOG("Test", "金币购买成功,消费" + rmbPrice + "元,已获得金币" + getGold + "!!!");
			} 
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void logicalHandleToBuyGoldOnFailed(StoreItemBean bean) {
		try {
			// Shows a failure toast and re-enables touch so the player can try again.
			notifyToast("购买金币失败");		
			setIsTouchEnabled(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void logicalHandleToBuyGoldOnCancel(StoreItemBean bean) {
		try {
			// Cancel only logs and re-enables touch; no toast is shown.
			CCGameLog.CCLOG("Test", "购买金币取消");
			setIsTouchEnabled(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void setOnGetGoldCallBack(LogicalHandleCallBack onGetGoldCallBack) {
		this.onGetGoldCallBack = onGetGoldCallBack;
	}
	
	/**
	 * 将当前逻辑处理结果推递到指定的逻辑回调里进行处理
	 * @param targetCallBack	指定的逻辑回调
	 * @param obj				传递的参数列表引用
	 * @return	如果指定的逻辑回调为空,则返回false.否则返回true
	 */
	private boolean updateHandleTo(LogicalHandleCallBack targetCallBack, Object... obj) {
		// From the success handler, obj is {gold, true}, and the callback receives this dialog
		// plus that array.
		if(targetCallBack != null) {
			targetCallBack.updateHandleObject(this, obj);
			return true;
		} else {
			return false;
		}
	}
}
