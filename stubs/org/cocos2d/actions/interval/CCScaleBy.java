// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
	private final float by;
	private float startScale;

	private CCScaleBy(float duration, float by) {
		super(duration);
		this.by = by;
	}

	public static CCScaleBy action(float duration, float by) {
		return new CCScaleBy(duration, by);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		startScale = target.getScale();
	}

	@Override
	public void update(float t) {
		target.setScale(startScale * (1 + (by - 1) * t));
	}
}
