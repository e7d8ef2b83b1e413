// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** 节点每帧调用 step(dt); 默认: 立即完成 */
public abstract class CCAction {
	protected CCNode target;

	public void start(CCNode target) {
		this.target = target;
	}

	public void stop() {
	}

	public void step(float dt) {
	}

	/** t: 0..1 */
	public void update(float t) {
	}

	public boolean isDone() {
		return true;
	}

	public CCNode getTarget() {
		return target;
	}
}
