package com.sydatro.game.layer;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.DeviceManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

/**
 * 加载层: when it enters the stage it posts message -4; GameActivity's case -4 calls
 * invokeTargetLoadSelf(), which switches to a scene holding the target layer (whose own hooks
 * preload it as it enters).
 */
public class GameLoading extends CCGameLayer {
	/** The loading layer on stage, null otherwise. */
	private static GameLoading self = null;

	private CCGameLayer target;
	private CCSprite background = null;

	public static CCScene scene(CCGameLayer target) {
		return sceneOf(new GameLoading(target));
	}

	/** A new scene holding the layer, scaled into the window. */
	private static CCScene sceneOf(CCGameLayer layer) {
		CCScene scene = CCScene.node();
		scene.addChild(layer);
		DeviceManager.setCocos2dViewWinSize(scene);
		return scene;
	}

	public static GameLoading getSelf() {
		return self;
	}

	protected GameLoading(CCGameLayer target) {
		this.target = target;
	}

	@Override
	protected void createSelf() {
		background = CCSprite.sprite("background/Background_Loading.png");
		background.setAnchorPoint(0.0f, 0.0f);
		background.setPosition(0.0f, 0.0f);
	}

	@Override
	protected void sortChildren() {
		addChild(background, 1);
	}

	@Override
	protected void onCreateFinishCall() {
		self = this;
		((GameActivity) CCDirector.theApp).notifyHandlerToEmptyMsg(-4);
	}

	@Override
	protected void onExitFinishCall() {
		if (self == this) {
			self = null;
		}
		target = null;
	}

	public void invokeTargetLoadSelf() {
		((GameActivity) CCDirector.theApp).switchCCSceneTo(sceneOf(target));
	}
}
