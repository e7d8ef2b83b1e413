// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

/** 按名字调用目标的 public 无参方法 */
public class CCCallFunc extends CCInstantAction {
	private final Object callTarget;
	private final String selector;

	private CCCallFunc(Object target, String selector) {
		callTarget = target;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		try {
			// Looks the method up by name on every start, while cocos2d for Android looks it up
			// once, when the action is created.
			callTarget.getClass().getMethod(selector).invoke(callTarget);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
