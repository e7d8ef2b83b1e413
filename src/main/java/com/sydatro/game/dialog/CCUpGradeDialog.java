/*
 * Shows a level-up notice built from a UserLevelBean, with the new level and its gold reward drawn
 * as digit-atlas labels on a background box. The bean must be stored before createSelf runs,
 * because the label setters read it. Any touch that ends on the dialog closes it, and an invisible
 * full-size close button also receives the touches. After the opening animation, the bean goes to
 * the base show hook and updateTouched is scheduled every second to switch touch back on for this
 * dialog and its caller.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

/**
 * 
 * <br><b>文件名：com.sydatro.game.dialog.CCUpGradeDialog.java</b>
 */
@SuppressWarnings("unused")
public class CCUpGradeDialog extends CCDialog {
	/**升级后的级别*/
	private int level;
	/**任意点击关闭按钮*/
	private CCMenuItemSprite btnClose;
	/**级别标签字符属性*/
	private CCLabelAtlas levelAtlas;
	/**金币数目标签*/
	private CCLabelAtlas goldAtlas;
	
	/**
	 * Source of the level and reward gold; also handed to the base class's show and cancel-finish
	 * hooks.
	 */
	private UserLevelBean bean;
	
	public static CCUpGradeDialog dialog(CCLayer caller, UserLevelBean level) {
		CCUpGradeDialog dialog = new CCUpGradeDialog(caller, level);
		return dialog;
	}
	protected CCUpGradeDialog(CCLayer caller, UserLevelBean level) {
		super(caller);
		// The bean is passed as the target argument of onCreateCall.
		onCreateCall(level);
	}
	
	@Override
	protected void onCreateCall(Object target, Object... data) {
		// Must come first, since setLevelAtlas and setGoldAtlas read bean; a null bean throws
		// here.
		this.setBean((UserLevelBean)target);
		this.addTexturesToCache();
		this.createSelf();
		this.sortChildren();
	}
	
	public void updateTouched(float arg) {
		try {
			// Each time the schedule fires, touch is switched back on for the dialog and for
			// parentCaller if either was off; both states are then logged.
			if(!isTouchEnabled()) this.setIsTouchEnabled(true);
			if(!parentCaller.isTouchEnabled()) parentCaller.setIsTouchEnabled(true);
			
			CCGameLog.CCLOG("Test", "this \tisTouchEnabled = " + this.isTouchEnabled());
			CCGameLog.CCLOG("Test", "parent \tisTouchEnabled = " + parentCaller.isTouchEnabled());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	@Override
	public void show() {
		super.show();
		SoundManager.playTriggerEffect(280);
	};

	@Override
	public void callback_selector_showStartAnimation() {
		super.callback_selector_showStartAnimation();

		onShowHandleObj(bean);
		
		// Fires updateTouched every 1.00 seconds, starting after the opening animation.
		this.schedule("updateTouched", 1.00f);
	}
	
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		
		onCancelFinishHandleObj(bean);
	}
	
	@Override
	protected void addTexturesToCache() {
		
	}
	
	@Override
	protected void createSelf() {
		this.setBackgroundBox("UI/UpGrade_Dialog_UI_Box.png");
		this.setLevelAtlas();
		this.setGoldAtlas();
		this.setBtnClose();
	}
	
	@Override
	protected void recycleSelf() {
		// Detaches each child that exists before the fields are cleared.
		if(btnClose != null) btnClose.removeSelf();
		if(goldAtlas != null) goldAtlas.removeSelf();
		if(levelAtlas != null) levelAtlas.removeSelf();
		btnClose = null;
		goldAtlas = levelAtlas = null;
	}
	
	@Override
	protected void sortChildren() {
		backgroundBox.addChild(levelAtlas, 20);
		backgroundBox.addChild(goldAtlas, 20);
		backgroundBox.addChild(btnClose, 1);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		// Feeds the event straight to btnClose.
		CCMenuItem.ccTouchesBegan(btnClose, event);
		
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		CCMenuItem.ccTouchesMoved(btnClose, event);
		
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		CCMenuItem.ccTouchesEnded(btnClose, event);
		
		// Cancels on every touch end wherever it lands, so a tap anywhere closes the dialog.
		this.cancel();
		
		return super.ccTouchesEnded(event);
	}
	
	private void setBean(UserLevelBean bean) {
		this.bean = bean;
		this.level = bean.getLevel();
	}
	
	public void setBtnClose() {
		
		this.btnClose = CCMenuItemSprite.item(
				CCSprite.sprite("UI/UpGrade_Dialog_UI_Box.png"), this, "btnClose_CallBack");
		// Built from the background image so its size matches the box, then hidden with opacity 0
		// and setVisible(false), centred on half the content size, with safe-press mode and a 1.25
		// response time.
		btnClose.setOpacity(0);
		btnClose.setAnchorPoint(0.5f, 0.5f);
		btnClose.setPosition(CCUtil.ccuMult(getContentSize(), 0.5f));
		btnClose.setSafePressMode(true);
		btnClose.setSafeResponseTime(1.25f);
		btnClose.setVisible(false);
		btnClose.setPlaySoundEffect(274);
	}
	
	/**   
	 *    
	 * <br><b>函数名：btnClose_CallBack</b>   
	 * <br><b>功能：关闭升级提示框</b>
	 * <br><b>参数：@param obj</b>   
	 */
	public void btnClose_CallBack(Object obj) {
		
		try {
			this.cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void setLevelAtlas() {
		// CCLabelAtlas draws digits from a sheet of 16x15 glyphs whose first glyph maps to '0';
		// level 12, for example, renders as "12".
		levelAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x15.png", 16, 15, '0');
		levelAtlas.setAnchorPoint(0.5f, 0.5f);
		levelAtlas.setPosition(234, 187);
		levelAtlas.setString(String.valueOf(bean.getLevel()));
	}
	
	private void setGoldAtlas() {
		// Same scheme with 16x22 glyphs, so a reward of 500 renders as "500".
		goldAtlas = CCLabelAtlas.label("", "UI/New_Num_x_16x22.png", 16, 22, '0');
		goldAtlas.setAnchorPoint(0.5f, 0.5f);
		goldAtlas.setPosition(172, 116);
		/**金币奖励*/
		goldAtlas.setString(String.valueOf(bean.getReward_gold()));
	}
	
	@Override
	public String getUserDoPathName() {
		return "升级提示框";
	}
}
