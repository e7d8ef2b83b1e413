/*
 * Base of the game's screens and dialogs: subclasses fill in empty hooks that onEnter runs only
 * once, and use shared helpers for sprite frames, path logging, touch forwarding and scene
 * switching. Each layer carries the display name of the screen it came from and a target call tag
 * telling it where to go back. Touches are forwarded to menu item children by hand, mapped from
 * Android action codes. Moving on always goes through a loading scene rather than straight to the
 * target.
 */
package com.sydatro.game.ui;

import android.view.MotionEvent;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * 游戏层基类：首次进入舞台时依次调用 preloadSelf、addTexturesToCache、createSelf、
 * sortChildren、onCreateFinishCall（子类的字段初始化在父类构造之后，所以不在构造中调用）；
 * 离开舞台时调用 onExitFinishCall。
 */
public class CCGameLayer extends CCLayer {
	/** 已创建：对话框在构造中创建自己，因此构造时即为 true */
	protected boolean created;
	/**
	 * Display name of the screen that opened this one, used as the from side of the path log.
	 */
	private String userDoCallPath;
	/**
	 * Destination chosen by the layer that opened this one; null until set.
	 */
	private GameConstant.LayerTag targetCallTag;

	protected void preloadSelf() {
	}

	protected void addTexturesToCache() {
	}

	protected void createSelf() {
	}

	protected void sortChildren() {
	}

	protected void onCreateFinishCall() {
	}

	protected void onExitFinishCall() {
	}

	protected void recycleSelf() {
	}

	public String getUserDoPathName() {
		return null;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The guard stops the children from being rebuilt when the layer enters the stage again;
		// onExitFinishCall still runs on every exit.
		if (!created) {
			created = true;
			preloadSelf();
			addTexturesToCache();
			createSelf();
			sortChildren();
			onCreateFinishCall();
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		// Called after the engine's own exit handling, on each exit and not just the first.
		onExitFinishCall();
	}

	public void addSpriteFrames(String plist) {
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
	}

	/**
	 * Loads the plist exactly the way addSpriteFrames does.
	 */
	public void addSpriteFramesByJPG(String plist) {
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
	}

	public CCSprite spriteByFrame(String name) {
		return CCSprite.sprite(getSpriteFrame(name));
	}

	public CCSpriteFrame getSpriteFrame(String name) {
		return CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
	}

	public String getUserDoCallPath() {
		return userDoCallPath;
	}

	public void setUserDoCallPath(String userDoCallPath) {
		this.userDoCallPath = userDoCallPath;
	}

	/**
	 * Only logs the move, as "path from -> to" under the UserAction tag.
	 */
	public void activateUpdatePath(String from, String to) {
		GameConstant.userActionToUpdatePath(from, to);
	}

	public void activateUpdateBanner(String banner) {
		// The banner log is prefixed with this layer's path name and has an empty extra part.
		GameConstant.userActionToUpdateBanner(getUserDoPathName(), banner, "");
	}

	/**
	 * Passing false does nothing; it does not stop music that is already playing.
	 */
	public void playLayerMusic(boolean play) {
		if (play) {
			SoundManager.playBackgroundMusic();
		}
	}

	/** 把触摸事件按动作交给 parent 的每个菜单项子节点 */
	public void ccTouchedTargetNodeOfChildren(CCNode parent, MotionEvent e) {
		// Loops over a copy, so a callback that adds or removes children, such as a scene switch,
		// does not upset the iteration.
		for (CCNode node : new ArrayList<CCNode>(parent.getChildren())) {
			if (node instanceof CCMenuItem) {
				ccTouchedItem((CCMenuItem) node, e);
			}
		}
	}

	protected static void ccTouchedItem(CCMenuItem item, MotionEvent e) {
		// Second-finger actions such as ACTION_POINTER_DOWN match no case and are ignored.
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			CCMenuItem.ccTouchesBegan(item, e);
			break;
		case MotionEvent.ACTION_MOVE:
			CCMenuItem.ccTouchesMoved(item, e);
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture is handled like a release.
		case MotionEvent.ACTION_CANCEL:
			CCMenuItem.ccTouchesEnded(item, e);
			break;
		}
	}

	public GameConstant.LayerTag layerTag() {
		// The class's simple name must equal a LayerTag constant; valueOf throws
		// IllegalArgumentException otherwise, for example for CCBillingDialog.
		return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
	}

	public void setTargetCallTag(GameConstant.LayerTag tag) {
		this.targetCallTag = tag;
	}

	public GameConstant.LayerTag getTargetCallTag() {
		return targetCallTag;
	}

	/** 经过加载场景切换到目标层 */
	public void ccFadeTransitionToScene(CCGameLayer to) {
		((GameActivity) CCDirector.theApp).switchCCSceneTo(GameLoading.scene(to));
	}

	public void onGamePauseWithOut() {
	}

	/** 设置本层触摸的回调 */
	public LogicalHandleCallBack controlTouchedLglCallBack(final boolean enabled) {
		// Both entry points ignore their arguments and set the same touch state captured when the
		// callback was made.
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				setIsTouchEnabled(enabled);
			}

			public void updateHandleObject(Object target, Object... objs) {
				setIsTouchEnabled(enabled);
			}
		};
	}
}
