// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.menus;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCMenuItem extends CCNode {
	private final Object target;
	private final String selector;
	private boolean enabled = true, selected, safePressMode, onlySelectedMode, updateBoundBox;
	private float safeResponseTime;
	private long lastActivate = Long.MIN_VALUE;
	private CGRect touchBox;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	/** 按名字调用目标的 public selector(Object item); 防连按模式下 safeResponseTime 秒内的再次激活被忽略 */
	public void activate() {
		long now = SystemClock.uptimeMillis();
		if (!enabled || safePressMode && now < lastActivate + (long) (safeResponseTime * 1000))
			return;
		lastActivate = now;
		try {
			target.getClass().getMethod(selector, Object.class).invoke(target, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSafePressMode(boolean mode) {
		safePressMode = mode;
	}

	public void setSafeResponseTime(float seconds) {
		safeResponseTime = seconds;
	}

	public void setOnlySelectedMode(boolean mode) {
		onlySelectedMode = mode;
	}

	public void setUpdateBoundBox(boolean update) {
		updateBoundBox = update;
	}

	/** touchBox (父节点空间) 取代点击区域 */
	public void updateBoundingBox(CGRect frame, CGRect touchBox) {
		this.touchBox = touchBox;
	}

	public static boolean ccTouchesBegan(CCMenuItem item, MotionEvent event) {
		item.selected = item.enabled && item.shown() && item.hit(event);
		return item.selected;
	}

	public static boolean ccTouchesMoved(CCMenuItem item, MotionEvent event) {
		return item.selected && item.hit(event);
	}

	public static boolean ccTouchesEnded(CCMenuItem item, MotionEvent event) {
		boolean act = item.selected && item.hit(event);
		item.selected = false;
		if (act) {
			if (item instanceof CCMenuItemSprite && ((CCMenuItemSprite) item).handle != null)
				((CCMenuItemSprite) item).handle.handleLogical((CCMenuItemSprite) item);
			item.activate();
		}
		return act;
	}

	private boolean shown() {
		for (CCNode n = this; n != null; n = n.getParent())
			if (!n.getVisible())
				return false;
		return true;
	}

	/** 触点 (视图坐标) 是否落在父节点空间里的包围盒内 */
	private boolean hit(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(event.getX(), event.getY());
		p = getParent().convertToNodeSpace(p.x, p.y);
		CGRect r = touchBox;
		if (!updateBoundBox || r == null) {
			float w = contentSize.width * getScale(), h = contentSize.height * getScale();
			CGPoint pos = getPosition();
			r = CGRect.make(pos.x - anchorX * w, pos.y - anchorY * h, w, h);
		}
		return CGRect.containsPoint(r, p);
	}
}
