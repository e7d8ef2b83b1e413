/*
 * Lets an action sequence run game logic at a chosen step: the stored callback's updateHandle()
 * runs once, when the action starts and after the base start; a null callback does nothing.
 */
package com.sydatro.game.actions;

import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.instant.CCInstantAction;
import org.cocos2d.nodes.CCNode;

/**
 * 瞬时动作：开始时调用逻辑回调的 updateHandle()
 */
public class CCLogicalCallBack extends CCInstantAction {
	private LogicalHandleCallBack callBack;

	public static CCLogicalCallBack action(LogicalHandleCallBack callBack) {
		CCLogicalCallBack action = new CCLogicalCallBack();
		action.callBack = callBack;
		return action;
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		if (callBack != null) {
			callBack.updateHandle();
		}
	}
}
