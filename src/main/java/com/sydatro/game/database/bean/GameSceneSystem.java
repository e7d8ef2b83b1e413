/*
 * Holds the current scene tag in a lazily created singleton; disposeMessage sets it from a Message
 * whose Bundle stores the tag's name.
 */
package com.sydatro.game.database.bean;

import android.os.Message;

public class GameSceneSystem {
	public enum GameSceneTag { MULTIPLE_MORE }
	
	private static GameSceneSystem system;
	
	private GameSceneTag sceneTag;
	
	public static GameSceneSystem sharedSystem() {
		if (system == null) {
			system = new GameSceneSystem();
		}
		return system;
	}
	
	public void setSceneTag(GameSceneTag tag) {
		sceneTag = tag;
	}
	
	public GameSceneTag getSceneTag() {
		return sceneTag;
	}
	
	/** The payload, under String.valueOf(msg.what), names the scene tag. */
	public void disposeMessage(Message msg) {
		// Enum.valueOf needs the exact constant name: a missing key throws NullPointerException,
		// and an unknown name throws IllegalArgumentException.
		setSceneTag(GameSceneTag.valueOf(msg.getData().getString(String.valueOf(msg.what))));
	}
}
