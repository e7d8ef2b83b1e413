// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNode {
	private final List<CCNode> children = new ArrayList<CCNode>();
	private final List<CCAction> actions = new ArrayList<CCAction>();
	/** selector -> {interval, elapsed} */
	private final Map<String, float[]> schedules = new LinkedHashMap<String, float[]>();
	private CCNode parent;
	private int tag = -1, zOrder, opacity = 255;
	private boolean visible = true, running;
	private float x, y, scale = 1, rotation;
	private Object userData;
	private ccColor3B color = ccColor3B.ccWHITE;
	protected float anchorX, anchorY;
	/** false: the origin sits at the position, the anchor is ignored (CCLayer, CCScene) */
	protected boolean relativeAnchor = true;
	protected final CGSize contentSize = CGSize.make(0, 0);

	public static CCNode node() {
		return new CCNode();
	}

	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		if (running)
			child.onEnter();
	}

	/** null entries (a part not built yet) are skipped */
	public void addChildren(int z, CCNode... nodes) {
		for (CCNode n : nodes)
			if (n != null)
				addChild(n, z);
	}

	public void addChildren(List<? extends CCNode> nodes, int z) {
		for (CCNode n : nodes)
			addChild(n, z);
	}

	public List<CCNode> getChildren() {
		// Returns a copy; cocos2d returns its internal list, so edits to this one leave the node
		// unchanged.
		return new ArrayList<CCNode>(children);
	}

	public CCNode getParent() {
		return parent;
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (!children.remove(child))
			return;
		if (running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode c = getChildByTag(tag);
		if (c != null)
			removeChild(c, cleanup);
	}

	public void removeSelf() {
		if (parent != null)
			parent.removeChild(this, true);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : getChildren())
			removeChild(c, cleanup);
	}

	private void cleanup() {
		stopAllActions();
		schedules.clear();
		for (CCNode c : children)
			c.cleanup();
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(x, y);
	}

	/** 相对父节点内容中心的偏移 */
	public void setPositionWithCcso(float dx, float dy) {
		setPosition(parent.contentSize.width / 2 + dx, parent.contentSize.height / 2 + dy);
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public CGSize getContentSizeRef() {
		return contentSize;
	}

	public void setContentSize(CGSize size) {
		contentSize.width = size.width;
		contentSize.height = size.height;
	}

	public CCAction runAction(CCAction action) {
		actions.add(action);
		action.start(this);
		return action;
	}

	public void stopAllActions() {
		List<CCAction> list = new ArrayList<CCAction>(actions);
		actions.clear();
		for (CCAction a : list)
			a.stop();
	}

	/** 每 interval 秒按名字调用 public selector(float dt) */
	public void schedule(String selector, float interval) {
		schedules.put(selector, new float[] { interval, 0 });
	}

	public void unschedule(String selector) {
		schedules.remove(selector);
	}

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		running = true;
		for (CCNode c : getChildren())
			c.onEnter();
	}

	public void onExit() {
		for (CCNode c : getChildren())
			c.onExit();
		running = false;
	}

	/** 导演每帧调用: 推进动作与定时选择器, 遍历副本, 回调里可增删节点和动作 */
	void tick(float dt) {
		// Actions and schedules advance per node from the director's frame; cocos2d drives them
		// through its global action manager and scheduler.
		for (CCAction a : new ArrayList<CCAction>(actions)) {
			if (!running || !actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone() && actions.remove(a))
				a.stop();
		}
		for (String sel : new ArrayList<String>(schedules.keySet())) {
			float[] t = schedules.get(sel);
			if (!running || t == null || (t[1] += dt) < t[0])
				continue;
			float elapsed = t[1];
			t[1] = 0;
			try {
				getClass().getMethod(sel, float.class).invoke(this, elapsed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (CCNode c : getChildren())
			if (c.running && c.parent == this)
				c.tick(dt);
	}

	/** 本节点左下角在父节点空间的位置 */
	private CGPoint origin() {
		float k = relativeAnchor ? scale : 0;
		return CGPoint.ccp(x - anchorX * contentSize.width * k, y - anchorY * contentSize.height * k);
	}

	public CGPoint convertToWorldSpace(float px, float py) {
		CGPoint o = origin();
		CGPoint p = CGPoint.ccp(o.x + px * scale, o.y + py * scale);
		return parent == null ? p : parent.convertToWorldSpace(p.x, p.y);
	}

	public CGPoint convertToNodeSpace(float px, float py) {
		CGPoint p = parent == null ? CGPoint.ccp(px, py) : parent.convertToNodeSpace(px, py);
		CGPoint o = origin();
		// Ignores rotation; cocos2d's node transform applies it too.
		return CGPoint.ccp((p.x - o.x) / scale, (p.y - o.y) / scale);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
