// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}
}
