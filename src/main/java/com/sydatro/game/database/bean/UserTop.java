/*
 * Holds a player's leaderboard entry: a server id and nickname fixed at construction, and gold and
 * kill counts set afterwards; UserState saves and restores it through shared preferences.
 */
package com.sydatro.game.database.bean;

public class UserTop {
	private int serverId;
	private String nickName;
	private int goldNum;
	private int killNum;
	
	public UserTop(int serverId, String nickName) {
		this.serverId = serverId;
		this.nickName = nickName;
	}
	
	public int getServerId() {
		return serverId;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public int getGoldNum() {
		return goldNum;
	}
	
	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}
	
	public int getKillNum() {
		return killNum;
	}
	
	public void setKillNum(int killNum) {
		this.killNum = killNum;
	}
}
