// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** 依次执行; 每个动作到轮到它时才 start */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;
	private float currentStart;
	private boolean started;

	private CCSequence(CCFiniteTimeAction[] actions, float duration) {
		super(duration);
		this.actions = actions;
	}

	public static CCSequence actions(CCFiniteTimeAction... actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d += a.getDuration();
		return new CCSequence(actions, d);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		current = 0;
		currentStart = 0;
		started = false;
	}

	@Override
	public void update(float t) {
		float now = t * duration;
		while (true) {
			CCFiniteTimeAction a = actions[current];
			if (!started) {
				a.start(target);
				started = true;
			}
			float d = a.getDuration();
			if (current == actions.length - 1 || now < currentStart + d) {
				a.update(d <= 0 ? 1 : Math.min(1, (now - currentStart) / d));
				return;
			}
			a.update(1);
			a.stop();
			currentStart += d;
			current++;
			started = false;
		}
	}
}
