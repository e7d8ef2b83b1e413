/*
 * Base for modal game dialogs: show() adds the dialog to the running scene, takes touch away from
 * the caller layer and plays a grow animation. cancel() plays the reverse, then removes the
 * dialog, calls recycleSelf() and gives touch back. The dialog's own touch stays off during either
 * animation. The show and cancel callback hooks are not called on this class's show or cancel
 * path.
 */
package com.sydatro.game.dialog.base;

import android.view.MotionEvent;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

/**
 * 对话框基类：子类在构造中通过 onCreateCall 创建自己；show 显示在运行中的场景上，
 * cancel 关闭并把触摸还给调用层。
 */
public class CCDialog extends CCGameLayer {
	protected CCLayer parentCaller;
	protected CCSprite backgroundBox;
	protected LogicalHandleCallBack showCallBack;
	private LogicalHandleCallBack cancelCallBack;
	private int dialogZ;
	private boolean ignoredCallerTouch;

	public CCDialog(CCLayer caller) {
		this(caller, 100);
	}

	/**
	 * z is the dialog's order in the running scene; the one-argument constructor uses 100.
	 */
	public CCDialog(CCLayer caller, int z) {
		parentCaller = caller;
		dialogZ = z;
		created = true;
	}

	protected void onCreateCall() {
	}

	protected void onCreateCall(Object target, Object... data) {
	}

	private CCNode animNode() {
		// The animation scales backgroundBox when it is set, otherwise the whole layer.
		return backgroundBox != null ? backgroundBox : this;
	}

	public void show() {
		CCDirector.sharedDirector().getRunningScene().addChild(this, dialogZ);
		if (!ignoredCallerTouch && parentCaller != null) {
			parentCaller.setIsTouchEnabled(false);
		}
		setIsTouchEnabled(false);
		CCNode node = animNode();
		// Starting at 0.8 and scaling by 1.25 over 0.15 s ends at 1.0.
		node.setScale(0.8f);
		node.runAction(CCSequence.actions(CCScaleBy.action(0.15f, 1.25f),
				CCCallFunc.action(this, "callback_selector_showStartAnimation")));
	}

	public void cancel() {
		setIsTouchEnabled(false);
		// Scaling by 0.8 takes the box from 1.0 back to 0.8 before the removal step.
		animNode().runAction(CCSequence.actions(CCScaleBy.action(0.15f, 0.8f),
				CCCallFunc.action(this, "callback_selector_showCancelAnimation")));
	}

	public void callback_selector_showStartAnimation() {
		setIsTouchEnabled(true);
	}

	public void callback_selector_showCancelAnimation() {
		// The parent check keeps a dialog that was never added, or was already removed, from
		// failing here.
		if (getParent() != null) {
			getParent().removeChild(this, true);
		}
		recycleSelf();
		if (!ignoredCallerTouch && parentCaller != null) {
			parentCaller.setIsTouchEnabled(true);
		}
	}

	public void setCancelCallBack(LogicalHandleCallBack cancelCallBack) {
		this.cancelCallBack = cancelCallBack;
	}

	/**
	 * The cancel animation does not call this; a subclass calls it when its result is ready.
	 */
	protected void onCancelFinishCallBack() {
		if (cancelCallBack != null) {
			cancelCallBack.updateHandle();
		}
	}

	protected void onCancelFinishHandleObj(Object... objs) {
		if (cancelCallBack != null) {
			cancelCallBack.updateHandleObject(this, objs);
		}
	}

	protected void onShowCallBack() {
		if (showCallBack != null) {
			showCallBack.updateHandle();
		}
	}

	protected void onShowHandleObj(Object... objs) {
		if (showCallBack != null) {
			showCallBack.updateHandleObject(this, objs);
		}
	}

	/** 在 GameActivity 的消息线程中执行回调 */
	public void handleLogicalToMsg(LogicalHandleCallBack callBack) {
		if (callBack != null) {
			((GameActivity) CCDirector.theApp).activateCallBackToMsg(callBack);
		}
	}

	public void setIgnoredSetTouchEnabledWithCaller(boolean ignored) {
		// With ignored set, show and cancel leave the caller's touch state as it is.
		this.ignoredCallerTouch = ignored;
	}

	/** 背景框：帧或图片，居中于 800x480 的设计 */
	protected void setBackgroundBox(String name) {
		backgroundBox = CCUtil.ccSprite(name);
		backgroundBox.setAnchorPoint(0.5f, 0.5f);
		backgroundBox.setPosition(400, 240);
		addChild(backgroundBox, 0);
	}

	/** 背景框，下面加一层该透明度的黑色遮罩 */
	protected void setBackgroundBoxWidthMaskOff(String name, float opacity) {
		// Opacity 0.5 gives alpha (int)(255 * 0.5) = 127; the mask sits at z -1, below the box at
		// z 0.
		addChild(CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, (int) (255 * opacity))), -1);
		setBackgroundBox(name);
	}

	public void ccTouchedTargetMenuItems(MotionEvent e, CCMenuItemSprite... items) {
		for (CCMenuItemSprite item : items) {
			// Null items are skipped, so callers may pass buttons that were never created.
			if (item != null) {
				ccTouchedItem(item, e);
			}
		}
	}

	public void activateUpdateBanner(String prefix, String banner) {
		GameConstant.userActionToUpdateBanner(getUserDoPathName(), prefix + banner, "");
	}

	public void notifyToast(String s) {
		CCUtil.notifyToast(s);
	}
}
