// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCIntervalAction {
	private CCFadeOut(float duration) {
		super(duration);
	}

	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}
}
