// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCNode {
	private final float fontSize;
	private String text;

	private CCLabel(String text, float size) {
		fontSize = size;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String font, float size) {
		return new CCLabel(text, size);
	}

	public static CCLabel makeLabel(String text, String font, float size, int style) {
		return new CCLabel(text, size);
	}

	public void setString(String text) {
		this.text = text;
		// Guesses width as 0.6 times size per char; cocos2d measures the rendered text.
		setContentSize(CGSize.make(text.length() * fontSize * 0.6f, fontSize));
	}

	public String getString() {
		return text;
	}

	@Override
	public String toString() {
		return super.toString() + " " + text;
	}
}
