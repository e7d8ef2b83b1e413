/*
 * Keeps the player's settings and leaderboard identity in the "user_state" shared preferences,
 * together with network state held in memory, behind a lazily created singleton. The constructor
 * needs CCDirector.theApp to be set, and it restores uTop only when a server id was saved;
 * saveSelfUserTop writes it back. A worker thread runs a named public method of a target by
 * reflection.
 */
package com.sydatro.game.database.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.sydatro.game.util.CCGameLog;

import org.cocos2d.nodes.CCDirector;

public class UserState {
	private static UserState state;
	
	public UserTop uTop;
	
	private SharedPreferences prefs;
	/**
	 * Volatile, so a value set on a worker or message thread is seen by the other threads.
	 */
	private volatile int netWorkTag;
	private volatile String loginNetWorkTime;
	private Thread workerThread;
	
	public static UserState sharedState() {
		if (state == null) {
			state = new UserState();
		}
		return state;
	}
	
	private UserState() {
		prefs = CCDirector.theApp.getSharedPreferences("user_state", Context.MODE_PRIVATE);
		if (prefs.contains("top_server_id")) {
			uTop = new UserTop(prefs.getInt("top_server_id", 0), prefs.getString("top_nick_name", null));
			uTop.setGoldNum(prefs.getInt("top_gold_num", 0));
			uTop.setKillNum(prefs.getInt("top_kill_num", 0));
		}
	}
	
	public boolean getMusicLock() {
		return prefs.getBoolean("music_lock", false);
	}
	
	public void modifyMusicLock(boolean lock) {
		// Each save uses commit(), which writes synchronously; its result is ignored.
		prefs.edit().putBoolean("music_lock", lock).commit();
	}
	
	public boolean getXianshilibaoBaoyuePayTag() {
		return prefs.getBoolean("xianshilibao_baoyue_pay", false);
	}
	
	public void saveXianshilibaoBaoyuePayTag(boolean tag) {
		prefs.edit().putBoolean("xianshilibao_baoyue_pay", tag).commit();
	}
	
	public boolean isExistSelfUserTop() {
		return uTop != null;
	}
	
	public void saveSelfUserTop() {
		// Requires uTop to be set; with no identity this throws NullPointerException.
		prefs.edit().putInt("top_server_id", uTop.getServerId())
				.putString("top_nick_name", uTop.getNickName())
				.putInt("top_gold_num", uTop.getGoldNum())
				.putInt("top_kill_num", uTop.getKillNum()).commit();
	}
	
	public void setNetWorkTag(int tag) {
		netWorkTag = tag;
	}
	
	public int getNetWorkTag() {
		return netWorkTag;
	}
	
	public void setLoginNetWorkTime(String time) {
		loginNetWorkTime = time;
	}
	
	public String getLoginNetWorkTime() {
		return loginNetWorkTime;
	}
	
	/** Calls target's public no-argument method named selector on a new worker thread. */
	public void activateToWorkerThread(boolean bool, final Object target, final String selector, int arg) {
		if (target == null) {
			return;
		}
		// Each call replaces workerThread, so stopWorkerThread() reaches only the latest thread.
		workerThread = new Thread(new Runnable() {
			public void run() {
				try {
					// getMethod finds public methods with no parameters, inherited ones included;
					// a missing method or an exception thrown inside it is logged, not rethrown.
					target.getClass().getMethod(selector).invoke(target);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		});
		workerThread.start();
	}
	
	public void stopWorkerThread() {
		if (workerThread != null) {
			// interrupt() only sets the thread's flag; the invoked method must check it, or be
			// blocked in an interruptible call, for the thread to stop.
			workerThread.interrupt();
			workerThread = null;
		}
	}
	
	/** The payload, under String.valueOf(msg.what): an Integer is the network tag, a String the login time. */
	public void disposeMessage(Message msg) {
		// With what 3 the key is "3"; a value of any other type, or no value, changes nothing.
		Object data = msg.getData().get(String.valueOf(msg.what));
		if (data instanceof Integer) {
			setNetWorkTag((Integer) data);
		} else if (data instanceof String) {
			setLoginNetWorkTime((String) data);
		}
	}
}
