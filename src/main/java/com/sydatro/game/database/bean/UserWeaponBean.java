/*
 * Holds the player's bullet count for one weapon, as read from userweapons.
 */
package com.sydatro.game.database.bean;

public class UserWeaponBean {
	private int weaponId;
	private int bullets;
	
	public UserWeaponBean(int weaponId, int bullets) {
		this.weaponId = weaponId;
		this.bullets = bullets;
	}
	
	public int getWeaponId() {
		return weaponId;
	}
	
	public int getBullets() {
		return bullets;
	}
}
