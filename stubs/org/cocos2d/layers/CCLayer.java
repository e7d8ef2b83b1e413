// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean touchEnabled;

	public CCLayer() {
		relativeAnchor = false;
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public static CCLayer node() {
		return new CCLayer();
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	/**
	 * Only stores the flag; cocos2d also registers with its touch dispatcher.
	 */
	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}
}
