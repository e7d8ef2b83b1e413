// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabelAtlas extends CCNode {
	private final int itemWidth, itemHeight;
	private String text;

	private CCLabelAtlas(String text, int w, int h) {
		itemWidth = w;
		itemHeight = h;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int w, int h, char startChar) {
		// Ignores charMapFile and startChar, which cocos2d uses to load glyphs.
		return new CCLabelAtlas(text, w, h);
	}

	public void setString(String text) {
		this.text = text;
		setContentSize(CGSize.make(text.length() * itemWidth, itemHeight));
	}

	public String getString() {
		return text;
	}

	@Override
	public String toString() {
		return super.toString() + " " + text;
	}
}
