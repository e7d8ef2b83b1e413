/*
 * Shows a paged promotion poster whose layout depends on the static imageIndex, which picks the
 * poster frame, the confirm button art and which close button, extra button and payment label are
 * visible. Confirm on pages other than 2 and 3 swaps the poster in place and advances imageIndex;
 * on page 2 or 3 it starts billing through ThirdSdkDelegate at point 18 or 19. A completed
 * purchase credits gold and ammo through the DAOs and then closes the dialog. Leaving page 2
 * through its close button or a purchase closes this dialog and opens a new one on page 3. Because
 * imageIndex is static and read while building, callers must set it before ccDialog.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class CCPLacardDialog extends CCDialog {
	
	/**
	 * 海报图片的标记
	 */
	private static final int SpImage_Tag = 0x111;
	/**
	 * btnClose and btnCloseBaoYue use the same sprite and position (23, 415), so visibility alone
	 * decides which one is reachable: btnClose on page 3, btnCloseBaoYue after advancing to page
	 * 2.
	 */
	private CCMenuItemSprite btnConfirm, btnClose,btnCloseBaoYue,btn_g;
	
	/**
	 * Shared by every instance and persists after a dialog closes; the code uses page values 1, 2
	 * and 3.
	 */
	public static int imageIndex;
	
	String word;
	/**
	 * Tags let confirm find the payment label again with getChildByTag.
	 */
	int payDescNodeTag = 90, kefuNumNodeTag = 91;
	
	public static CCPLacardDialog ccDialog(CCLayer caller) {
		CCPLacardDialog dialog = new CCPLacardDialog(caller);
		return dialog;
	}
	
	protected CCPLacardDialog(CCLayer caller) {
		super(caller);
		// The constructor does the whole build, so the dialog is fully laid out before show is
		// called.
		onCreateCall();
	}
	
	@Override
	protected void onCreateCall() {
		// Frames must be cached before createSelf and setSpImage look sprites up by frame name,
		// and sortChildren needs the buttons createSelf makes.
		addTexturesToCache();
		createSelf();
		sortChildren();
	}
	
	@Override
	protected void createSelf() {
		setBackgroundBoxWidthMaskOff("PlacardDialog_UI_Box.png", 0.75F);
		
		// These only create the buttons; sortChildren attaches them to backgroundBox.
		setBtnCloseBaoYue();
		setBtnClose();
		setBtnConfirm();
	}

	@Override
	protected void recycleSelf() {
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/PlacardDialog_UI.plist");
	}

	@Override
	protected void sortChildren() {
		// The poster goes at z 1 so the buttons at z 2 and the label at z 3 draw above it.
		CCSprite spImage = setSpImage(imageIndex);
		backgroundBox.addChild(spImage, 1);
		backgroundBox.addChild(btnConfirm, 2);
		backgroundBox.addChild(btnClose, 2);
		backgroundBox.addChild(btnCloseBaoYue,2);
		backgroundBox.addChild(btn_g, 2);
		
		setPayDesc(3);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Each touch phase first offers the event to backgroundBox's children, then to the
			// superclass; exceptions are logged so the touch still reaches super.
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public String getUserDoPathName() {
		return "游戏公告";
	}
	
	
	private void setPayDesc(int z) {
		int payId = 0 ;
		
		SdkManager _sdkManager = SdkManager.getInstance();
		UserState uState=UserState.sharedState();
		// With the monthly flag set, point 19 wins on any page. Otherwise imageIndex 1 or 2 gives
		// point 18 and 3 overrides it with 19; for 0 the text is left unset.
		if(uState.getXianshilibaoBaoyuePayTag())
		{
			payId = ThirdSdkDelegate.PRICIING_POINT_19;
			word = _sdkManager.getPayDescInGame(payId);
		}else{
			if(imageIndex>=1)
			{
				payId = ThirdSdkDelegate.PRICIING_POINT_18;
				word = _sdkManager.getPayDescInGame(payId);
			}
			if(imageIndex==3)
			{
				payId = ThirdSdkDelegate.PRICIING_POINT_19;
				word = _sdkManager.getPayDescInGame(payId);
			}
		}
		
		// The label is built on every page but hidden unless page 3; confirm shows it later when
		// advancing to page 2 or 3, keeping the text chosen here.
		CCLabel payDesc = CCLabel.makeLabel(word, "", 15.0F);
		payDesc.setAnchorPoint(0.5F, 0.5F);
		payDesc.setColor(ccColor3B.ccGRAY);
		payDesc.setPosition(305.0F, 35.0F);
		payDesc.setOpacity(150);
		
		if(imageIndex!=3) {
			payDesc.setVisible(false);
		}else{
			payDesc.setVisible(true);
		}

		
		backgroundBox.addChild(payDesc, z, payDescNodeTag);
	}
	
	private CCSprite setSpImage(int index) {
		CCSprite spImage = spriteByFrame("PlacardDialog_UI_Img_" + index + ".png");
		// Page 1's poster sits 49 points higher (274.5 instead of 225.5); both branches set the
		// tag so confirm can remove the poster later.
		if(index!=1){			
			spImage.setTag(SpImage_Tag);
			spImage.setPosition(298.0F, 225.5F);
		}
		else{
			spImage.setTag(SpImage_Tag);
			spImage.setPosition(298.0F, 274.5F);			
		}
			
		return spImage;
	}
	
	private void setBtnCloseBaoYue()
	{
		btnCloseBaoYue = CCMenuItemSprite.item(spriteByFrame("PlacardDialog_UI_Btn_Close.png"),this, "btnCloseWithCallbackBaoYue");
		
		// Hidden at creation; only confirm reaching page 2 reveals it.
		btnCloseBaoYue.setVisible(false);	
		
		btnCloseBaoYue.setScale(1.0F);
		btnCloseBaoYue.setPosition(23.0F, 415.0F);
		btnCloseBaoYue.setOpacity(150);
		btnCloseBaoYue.setAnimPressMode(true, 0.75F);
		btnCloseBaoYue.setPlaySoundEffect(274);
	}
	
	private void setBtnClose() {
		btnClose = CCMenuItemSprite.item(spriteByFrame("PlacardDialog_UI_Btn_Close.png"),this, "btnCloseWithCallback");
		btnClose.setScale(1.0F);
		btnClose.setPosition(23.0F, 415.0F);
		btnClose.setOpacity(150);
		btnClose.setAnimPressMode(true, 0.75F);
		btnClose.setPlaySoundEffect(274);
		
		if(imageIndex!=3) {
			btnClose.setVisible(false);
		}else{
			btnClose.setVisible(true);
		}
			
	}
	
	public void btnCloseWithCallback (Object obj) {
		try {
			// Touch is disabled before cancel so a second tap cannot act on a closing dialog.
			setIsTouchEnabled(false);
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void btnCloseWithCallbackBaoYue (Object obj) {
		try {
			setIsTouchEnabled(false);
			
			cancel();
			// Setting 3 before showPlacardDialog makes the new instance build the page 3 layout
			// with btnClose and btn_g visible.
			imageIndex = 3;
			showPlacardDialog();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setBtnConfirm() {
		// The button art is chosen only here, at build time; advancing pages in place keeps
		// whichever art was picked.
		if(imageIndex!=1)
		{
			btnConfirm = CCMenuItemSprite.item(spriteByFrame("PlacardDialog_UI_Btn_get.png"),this, "btnConfirmWithCallback");
			btnConfirm.setPosition(298.0F, 85.0F);
			btnConfirm.setAnimPressMode(true, 0.75F);
			btnConfirm.setPlaySoundEffect(274);				
		}else{
			btnConfirm = CCMenuItemSprite.item(spriteByFrame("PlacardDialog_UI_Btn_Confirm.png"),this, "btnConfirmWithCallback");
			btnConfirm.setPosition(298.0F, 85.0F);
			btnConfirm.setAnimPressMode(true, 0.75F);
			btnConfirm.setPlaySoundEffect(274);				
		}
		
		// btn_g shares the confirm callback, so on pages 2 and 3 it also starts billing; it is
		// loaded with CCSprite.sprite rather than from the frame cache.
		btn_g=CCMenuItemSprite.item(CCSprite.sprite("button_g2.png"), this, "btnConfirmWithCallback");
		
		if(imageIndex!=3) {
			btn_g.setVisible(false);
		}else{
			btn_g.setVisible(true);
		}
		
		btn_g.setScale(1.0F);
		btn_g.setOpacity(150);
		btn_g.setPosition(576, 415);
		btn_g.setAnimPressMode(true, 0.75F);
		btn_g.setPlaySoundEffect(274);
	}
	
	public void btnConfirmWithCallback (Object obj) {
		try {
			// obj is the pressed menu item, handed on to the billing helper.
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			
			UserState uState=UserState.sharedState();
			// Pages 2 and 3 buy; every other page only advances the poster.
			if (imageIndex == 0x02) { 
				setIsTouchEnabled(false);
				activate2PayXslibaoBaoYue(target);
			}else
			if (imageIndex == 0x03) { 
				setIsTouchEnabled(false);
				activate2PayXslibao(target);
			}
			else {
				
				// The old poster is removed by tag before the next one is added at the same z.
				CCNode removeImage = backgroundBox.getChildByTag(SpImage_Tag);
				if (removeImage != null) {
					removeImage.removeSelf();
				}
				
				// With the monthly flag set the step is two, so page 1 goes straight to 3 and page
				// 2 is skipped; otherwise 1 becomes 2.
				if(uState.getXianshilibaoBaoyuePayTag())
				{
					imageIndex+=2;
				}else{
					imageIndex ++;
				}
				CCSprite spImage = setSpImage(imageIndex);
				backgroundBox.addChild(spImage, 1);
				
				// Page 2 reveals the label, the monthly close button and btn_g, and enables safe
				// press with a 0.75 s response time.
				if(imageIndex==2)
				{
					CCNode payDesc = backgroundBox.getChildByTag(payDescNodeTag);
					payDesc.setVisible(true);
					btnCloseBaoYue.setVisible(true);
					btn_g.setVisible(true);
					btnConfirm.setSafePressMode(true);
					btnConfirm.setSafeResponseTime(0.75F);
				}
				if(imageIndex==3)
				{
					CCNode payDesc = backgroundBox.getChildByTag(payDescNodeTag);
					payDesc.setVisible(true);
					btnClose.setVisible(true);
					btn_g.setVisible(true);
					btnConfirm.setSafePressMode(true);
					btnConfirm.setSafeResponseTime(0.75F);
				}
			}
		} 
		
		catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 前往计费
	 */
	private void activate2PayXslibao(CCMenuItemSprite target) {		
		// The billing callback wraps this dialog, the pressed item and the reward handler, so the
		// reward only runs when billing reports back.
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(
				this, target, takeXslibaolglCallback());
		delegate.notifyBilling2Pay(ThirdSdkDelegate.PRICIING_POINT_19, delegateCallBack);
	}
	/**
	 * 前往计费
	 */
	private void activate2PayXslibaoBaoYue(CCMenuItemSprite target)
	{
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(
				this, target, takeXslibaolglCallbackBaoYue());
		// Page 2 bills point 18 and uses the larger-gold reward.
		delegate.notifyBilling2Pay(ThirdSdkDelegate.PRICIING_POINT_18, delegateCallBack);
	}
	
	/**
	 * 限时礼包回调
	 */
	private LogicalHandleCallBack takeXslibaolglCallback() {
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				// Gold is added to both the current and the total-earned counters, then persisted
				// with updateUserGold and the result logged.
				UserDataDao.userdata.modifyGold(10000);
				UserDataDao.userdata.modifyGet_total_gold(10000);
				DBTool.PRINTLN("Update data to [userdata] is " +
						UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
					
				UserWeaponDao uWpnDao = UserWeaponDao.sharedDao();
				// 各武器子弹加入X50
				DBTool.PRINTLN("Insert data to [userweapons] is " +
						uWpnDao.addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS));
				
				// The dialog closes after the reward is saved.
				cancel();
					
				// The toast text repeats the amounts above and must be edited along with them.
				notifyToast("恭喜获得【金币x10000】\n" +
						"恭喜获得【坚果炮子弹x50】\n" +
						"恭喜获得【仙人掌子弹x50】\n" +
						"恭喜获得【毒蘑菇子弹x50】\n" +
						"恭喜获得【西瓜炮子弹x50】\n" +
						"恭喜获得【春哥炮子弹x50】\n");
			}
		};
	}
	
	/**
	 * 限时礼包回调
	 */
	private LogicalHandleCallBack takeXslibaolglCallbackBaoYue() {
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				// This pack gives 30000 gold but only 10 ammo per weapon, against 10000 and 50 in
				// the other pack.
				UserDataDao.userdata.modifyGold(30000);
				UserDataDao.userdata.modifyGet_total_gold(30000);
				DBTool.PRINTLN("Update data to [userdata] is " +
						UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
					
				UserWeaponDao uWpnDao = UserWeaponDao.sharedDao();
				// 各武器子弹加入X10
				DBTool.PRINTLN("Insert data to [userweapons] is " +
						uWpnDao.addUserWeapons(-1, 10, UserWeaponDao.SET_OF_WEAPON_IDS));
				
				cancel();
				
				// After the purchase the flow moves on to page 3 as a new dialog, shown before the
				// toast.
				imageIndex = 3;
				showPlacardDialog();
					
				notifyToast("恭喜获得【金币x30000】\n" +
						"恭喜获得【坚果炮子弹x10】\n" +
						"恭喜获得【仙人掌子弹x10】\n" +
						"恭喜获得【毒蘑菇子弹x10】\n" +
						"恭喜获得【西瓜炮子弹x10】\n" +
						"恭喜获得【春哥炮子弹x10】\n");
			}
		};
	}
	private void showPlacardDialog() {

		// This dialog becomes the caller of the new one, whose layout reads imageIndex at
		// construction.
		CCPLacardDialog dialog = CCPLacardDialog.ccDialog(this);

		dialog.show();
	}
}
