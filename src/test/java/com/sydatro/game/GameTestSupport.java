package com.sydatro.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.util.GameConstant;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import billing.BillingPlatform;
import gameserver.GameServer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared test helper: starts the game as Android does, finds and taps nodes through the view, lets time pass. */
public final class GameTestSupport {
	private static GameServer server;

	public static String serverUrl() {
		try {
			if (server == null) server = GameServer.start(0);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return "http://127.0.0.1:" + server.getPort() + "/";
	}

	/** Starts GameActivity as a fresh process would, with the time and game server on this machine. */
	public static ActivityController<GameActivity> launch() {
		resetStatics(new File("target/classes"), "");
		BillingPlatform.setPaying(false);
		GameConstant.NETWORK_TIME_URL = serverUrl();
		GameHttpHelper.serverUrl = serverUrl();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		idle(300);
		return controller;
	}

	public static GameActivity start() {
		return launch().get();
	}

	/** Starts the game (a new process) and closes the placard, which holds the menu's touch. */
	public static CCNewMenuMainLayer menu() {
		start();
		onStage(CCPLacardDialog.class).cancel();
		idle(500);
		assertTrue(CCNewMenuMainLayer.getSelf().isTouchEnabled());
		return CCNewMenuMainLayer.getSelf();
	}

	/** Robolectric keeps static fields between tests: singletons are dropped as a new process would. */
	private static void resetStatics(File dir, String pkg) {
		for (File f : dir.listFiles()) {
			String name = f.getName();
			if (f.isDirectory()) {
				resetStatics(f, pkg + name + ".");
			} else if (name.endsWith(".class") && !name.startsWith("ThirdSdkDelegate")) {
				try {
					for (Field field : Class.forName(pkg + name.substring(0, name.length() - 6)).getDeclaredFields()) {
						int m = field.getModifiers();
						if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()) {
							field.setAccessible(true);
							field.set(null, null);
						}
					}
				} catch (Throwable ignored) {
				}
			}
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets worker threads and the main looper run until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** A player's tap on the screen over the centre of the node, then time for the animations. */
	public static void tap(CCNode node) {
		CGSize size = node.getContentSize();
		CGPoint p = node.convertToWorldSpace(size.width / 2, size.height / 2);
		tapAt(p.x, CCDirector.sharedDirector().winSize().height - p.y);
	}

	public static void tapAt(float x, float y) {
		View view = ((android.view.ViewGroup) CCDirector.theApp.findViewById(android.R.id.content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** The first visible node under root whose toString ends with text ("CCSprite <image>", "CCLabel <text>"), or null. */
	public static CCNode find(CCNode root, String text) {
		if (!root.getVisible()) return null;
		if (root.toString().endsWith(text)) return root;
		for (CCNode c : root.getChildren()) {
			CCNode f = find(c, text);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps the button whose normal image is that image. */
	public static void tapButton(CCNode root, String image) {
		tap(find(root, image).getParent());
	}

	/** The player presses the back key. */
	public static void back(GameActivity app) {
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(500);
	}

	/** The topmost child of the running scene of that type, or null. */
	public static <T> T onStage(Class<T> type) {
		T found = null;
		for (CCNode n : CCDirector.sharedDirector().getRunningScene().getChildren())
			if (type.isInstance(n)) found = type.cast(n);
		return found;
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
