// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	public static Activity theApp;
	private static CCDirector director;

	private final Runnable ticker = new Runnable() {
		public void run() {
			mainLoop();
		}
	};
	private Handler handler;
	private View view;
	private CCScene runningScene;
	private boolean paused;
	private long lastTime;

	public static CCDirector sharedDirector() {
		if (director == null)
			director = new CCDirector();
		return director;
	}

	public void attachInView(View view) {
		this.view = view;
		if (!paused)
			startTicking();
	}

	/** 主线程每 16 ms 一帧 */
	private void startTicking() {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(ticker);
		lastTime = SystemClock.uptimeMillis();
		// Frames run on the main looper every 16 ms; cocos2d draws on its GL thread.
		handler.postDelayed(ticker, 16);
	}

	private void stopTicking() {
		if (handler != null)
			handler.removeCallbacks(ticker);
	}

	private void mainLoop() {
		handler.postDelayed(ticker, 16);
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastTime) / 1000f;
		lastTime = now;
		if (runningScene != null)
			((CCNode) runningScene).tick(dt);
	}

	public CGSize winSize() {
		DisplayMetrics dm = theApp.getResources().getDisplayMetrics();
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	public CGPoint convertToGL(float x, float y) {
		return CGPoint.ccp(x, winSize().height - y);
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		if (runningScene != null)
			runningScene.onExit();
		// Swaps at once; cocos2d swaps scenes at the start of the next frame.
		runningScene = scene;
		scene.onEnter();
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void onPause() {
		paused = true;
		stopTicking();
	}

	public void onResume() {
		paused = false;
		if (view != null)
			startTicking();
	}

	public boolean getIsPaused() {
		return paused;
	}

	public void end() {
		stopTicking();
		if (runningScene != null)
			runningScene.onExit();
		runningScene = null;
		view = null;
	}

	/** 视图的触摸交给场景里开着触摸的层, 最上层先, 直到有层返回 true */
	public void dispatchTouch(MotionEvent event) {
		if (runningScene == null)
			return;
		List<CCNode> list = runningScene.getChildren();
		int action = event.getActionMasked();
		// Topmost child first by list order; cocos2d's touch dispatcher orders handlers by
		// priority.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (!(list.get(i) instanceof CCLayer) || !((CCLayer) list.get(i)).isTouchEnabled())
				continue;
			CCLayer layer = (CCLayer) list.get(i);
			boolean done = false;
			if (action == MotionEvent.ACTION_DOWN)
				done = layer.ccTouchesBegan(event);
			else if (action == MotionEvent.ACTION_MOVE)
				done = layer.ccTouchesMoved(event);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				done = layer.ccTouchesEnded(event);
			if (done)
				return;
		}
	}
}
