// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {
	private final CCNode normalImage;
	private int soundEffect;
	private boolean animPressMode;
	private float animPressScale;
	OnSelectedLogicalHandle handle;

	public abstract class OnSelectedLogicalHandle {
		public abstract boolean handleLogical(CCMenuItemSprite itemSp);
	}

	protected CCMenuItemSprite(CCNode normal, Object target, String selector) {
		super(target, selector);
		normalImage = normal;
		normal.setAnchorPoint(0, 0);
		normal.setPosition(0, 0);
		addChild(normal);
		setContentSize(normal.getContentSizeRef());
	}

	public static CCMenuItemSprite item(CCNode normal, Object target, String selector) {
		return new CCMenuItemSprite(normal, target, selector);
	}

	public CCNode getNormalImage() {
		return normalImage;
	}

	public void setPlaySoundEffect(int soundId) {
		soundEffect = soundId;
	}

	public void setAnimPressMode(boolean mode) {
		animPressMode = mode;
	}

	public void setAnimPressMode(boolean mode, float scale) {
		animPressMode = mode;
		animPressScale = scale;
	}

	public void setSelectedLogicalHandle(OnSelectedLogicalHandle handle) {
		this.handle = handle;
	}
}
