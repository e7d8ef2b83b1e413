// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public static CGSize make(float w, float h) {
		CGSize s = new CGSize();
		s.width = w;
		s.height = h;
		return s;
	}
}
