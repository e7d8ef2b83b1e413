// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

public class CCSprite extends CCNode {
	private String name;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	/**
	 * Keeps only name and PNG size; real cocos2d loads a texture.
	 */
	public static CCSprite sprite(String assetPath) {
		return sprite(new CCSpriteFrame(assetPath, assetPath));
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.setDisplayFrame(frame);
		return s;
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		name = frame.name;
		setContentSize(frame.size);
	}

	@Override
	public String toString() {
		return super.toString() + " " + name;
	}
}
