// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** 同时执行, 时长取最长者 */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;

	private CCSpawn(CCFiniteTimeAction[] actions, float duration) {
		super(duration);
		this.actions = actions;
	}

	public static CCSpawn actions(CCFiniteTimeAction... actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d = Math.max(d, a.getDuration());
		return new CCSpawn(actions, d);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		for (CCFiniteTimeAction a : actions)
			a.start(target);
	}

	@Override
	public void update(float t) {
		for (CCFiniteTimeAction a : actions) {
			float d = a.getDuration();
			a.update(d <= 0 ? 1 : Math.min(1, t * duration / d));
		}
	}
}
