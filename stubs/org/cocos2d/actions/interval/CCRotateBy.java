// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
	private final float angle;
	private float startAngle;

	private CCRotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static CCRotateBy action(float duration, float angle) {
		return new CCRotateBy(duration, angle);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		startAngle = target.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle + angle * t);
	}
}
