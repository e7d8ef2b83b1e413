// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin;
	public CGSize size;

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.origin = CGPoint.ccp(x, y);
		r.size = CGSize.make(w, h);
		return r;
	}

	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= r.origin.x && p.y >= r.origin.y
				&& p.x < r.origin.x + r.size.width && p.y < r.origin.y + r.size.height;
	}
}
