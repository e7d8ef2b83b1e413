/*
 * Holds one userlevels row: a level and the gold it rewards, both fixed at construction.
 */
package com.sydatro.game.database.bean;

public class UserLevelBean {
	private int level;
	private int reward_gold;
	
	public UserLevelBean(int level, int rewardGold) {
		this.level = level;
		this.reward_gold = rewardGold;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getReward_gold() {
		return reward_gold;
	}
}
