/*
 * Shows the help screen: a full-window background, a centred white text label and a back button.
 * These are built by the CCGameLayer enter hooks in the order createSelf, sortChildren,
 * onCreateFinishCall. Touches reach the button only through ccTouchedTargetNodeOfChildren, and
 * only after onCreateFinishCall has turned touch on. The back button picks its destination from
 * the target call tag and leaves through the loading scene.
 */
package com.sydatro.game.layer;

import android.view.MotionEvent;

import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * 游戏帮助: help text and a back button to the layer of the target tag.
 */
public class GameHelpLayer extends CCGameLayer {
	private CCSprite background = null;
	private CCLabel helpLabel = null;
	private CCMenuItemSprite btnBack = null;

	public static GameHelpLayer getLayer() {
		return new GameHelpLayer();
	}

	@Override
	protected void createSelf() {
		background = CCSprite.sprite("background/Background_Help.png");
		background.setAnchorPoint(0.0f, 0.0f);
		background.setPosition(0.0f, 0.0f);

		helpLabel = CCLabel.makeLabel("点击屏幕上的僵尸进行射击,消灭僵尸获得金币。\n" +
				"金币可以购买子弹和武器,子弹用完请及时补充。\n" +
				"按返回键可暂停游戏。", "", 18.0f);
		helpLabel.setColor(ccColor3B.ccWHITE);
		helpLabel.setAnchorPoint(0.5f, 0.5f);
		helpLabel.setPosition(400.0f, 260.0f);

		// The selector string has to match the method name btnBack_CallBack, because the menu item
		// looks the callback up by that name; the tag is -1.
		btnBack = CCUtil.ccCreateMenuItmSp("UI/Help_Btn_Back.png", this, "btnBack_CallBack", CGPoint.ccp(730, 50), -1);
		// 274 is the id that SoundManager.playTriggerEffect maps to the button effect.
		btnBack.setPlaySoundEffect(274);
	}

	@Override
	protected void sortChildren() {
		addChild(background, 1);
		addChild(helpLabel, 2);
		addChild(btnBack, 10);
	}

	@Override
	protected void onCreateFinishCall() {
		// With no caller path recorded, the layer records its own name, so the logged path reads
		// 游戏帮助 -> 游戏帮助.
		if (getUserDoCallPath() == null)
			setUserDoCallPath(getUserDoPathName());
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
	}

	@Override
	public String getUserDoPathName() {
		return "游戏帮助";
	}

	public void btnBack_CallBack(Object obj) {
		try {
			// Touch goes off first, so a second tap cannot start another transition while the
			// scene is switching.
			setIsTouchEnabled(false);
			CCGameLayer toLayer;
			// Only the CCNewGameLayer tag returns to the game; any other tag goes to the main
			// menu.
			switch (getTargetCallTag()) {
				case CCNewGameLayer:
					toLayer = CCNewGameLayer.layer();
					break;
				default:
					toLayer = CCNewMenuMainLayer.ccLayer();
					break;
			}
			// The destination records that it came from this screen, for its own path log.
			toLayer.setUserDoCallPath(getUserDoPathName());
			ccFadeTransitionToScene(toLayer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Only menu item children react, so here only the back button; the background and
			// label are skipped.
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
}
