// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseExponentialOut extends CCIntervalAction {
	private final CCIntervalAction other;

	private CCEaseExponentialOut(CCIntervalAction other) {
		super(other.getDuration());
		this.other = other;
	}

	public static CCEaseExponentialOut action(CCIntervalAction other) {
		return new CCEaseExponentialOut(other);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		other.start(target);
	}

	@Override
	public void stop() {
		other.stop();
	}

	@Override
	public void update(float t) {
		other.update(t == 1 ? 1 : (float) (1 - Math.pow(2, -10 * t)));
	}
}
