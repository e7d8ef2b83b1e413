// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** 时长为 0: 子类在 start(target) 里做事, 随即完成 */
public abstract class CCInstantAction extends CCFiniteTimeAction {
	protected CCInstantAction() {
	}
}
