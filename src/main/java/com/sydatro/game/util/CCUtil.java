/*
 * Shared helpers for toasts, date formatting, sprite and menu item creation, and finding the
 * running scene's game layer. The static helpers need no instance, while the lookup methods hang
 * off a lazily created shared instance. findRunningGameLayerUserDoPath and findRuningLayer both
 * build on findRunningGameLayer.
 */
package com.sydatro.game.util;

import android.widget.Toast;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.ui.CCGameLayer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 通用工具
 */
public class CCUtil {
	private static CCUtil util;

	public static CCUtil sharedUtil() {
		if (util == null) {
			util = new CCUtil();
		}
		return util;
	}

	/** 通过消息 -1 交给 GameActivity 显示提示 */
	public static void notifyToast(String s) {
		((GameActivity) CCDirector.theApp).notifyHandler(-1, s);
	}

	public static void showToast(String s) {
		// Shows the toast directly, so it must be called on a thread with a looper; notifyToast
		// routes the same text through message -1 instead.
		Toast.makeText(CCDirector.theApp, s, Toast.LENGTH_LONG).show();
	}

	public static String formatDateTime(Date date, String pattern) {
		// A new formatter is made on each call, in the default locale; an invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 已缓存的帧名用帧，否则按图片文件创建 */
	public static CCSprite ccSprite(String name) {
		// The cached frame is tried first, so one name works both for sheet frames and for loose
		// image files.
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
		return frame != null ? CCSprite.sprite(frame) : CCSprite.sprite(name);
	}

	public static CCMenuItemSprite ccCreateMenuItmSp(String name, Object target, String selector, CGPoint pos, int tag) {
		CCMenuItemSprite item = CCMenuItemSprite.item(ccSprite(name), target, selector);
		item.setPosition(pos);
		item.setTag(tag);
		return item;
	}

	public static CGPoint ccuMult(CGSize size, float f) {
		// Scales both sides, for example 800x480 times 0.5 gives the point (400, 240).
		return CGPoint.ccp(size.width * f, size.height * f);
	}

	/** 运行中场景的游戏层（不含对话框） */
	public CCGameLayer findRunningGameLayer() {
		// Returns null when no scene is running.
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null) {
			for (CCNode node : scene.getChildren()) {
				// The first child in add order wins; dialogs are skipped, so an open dialog does
				// not hide the screen under it.
				if (node instanceof CCGameLayer && !(node instanceof CCDialog)) {
					return (CCGameLayer) node;
				}
			}
		}
		return null;
	}

	public String findRunningGameLayerUserDoPath() {
		CCGameLayer layer = findRunningGameLayer();
		// Null both when no layer is found and when the layer keeps the base null path name.
		return layer == null ? null : layer.getUserDoPathName();
	}

	public CCLayer findRuningLayer() {
		// Same result as findRunningGameLayer, typed as CCLayer.
		return findRunningGameLayer();
	}
}
