// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.types;

public class ccColor3B {
	public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
	public static final ccColor3B ccGRAY = ccc3(166, 166, 166);
	public static final ccColor3B ccBLACK = ccc3(0, 0, 0);
	public int r, g, b;

	public static ccColor3B ccc3(int r, int g, int b) {
		ccColor3B c = new ccColor3B();
		c.r = r;
		c.g = g;
		c.b = b;
		return c;
	}
}
