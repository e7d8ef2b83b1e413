/*
 * Holds the player's gold, total gold earned and kill count in memory; UserDataDao loads it and
 * writes it back.
 */
package com.sydatro.game.database.bean;

public class UserDataBean {
	private int gold;
	private int get_total_gold;
	private int kill_total_zombie;
	
	public UserDataBean(int gold, int get_total_gold, int kill_total_zombie) {
		this.gold = gold;
		this.get_total_gold = get_total_gold;
		this.kill_total_zombie = kill_total_zombie;
	}
	
	public int getGold() {
		return gold;
	}
	
	public void modifyGold(int delta) {
		gold += delta;
	}
	
	public int getGet_total_gold() {
		return get_total_gold;
	}
	
	public void modifyGet_total_gold(int delta) {
		get_total_gold += delta;
	}
	
	public int getKill_total_zombie() {
		return kill_total_zombie;
	}
	
	public String getUserActionData() {
		// For gold 1200 and 7 kills this gives "金币1200_杀敌7".
		return "金币" + gold + "_杀敌" + kill_total_zombie;
	}
}
