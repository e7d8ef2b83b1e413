/*
 * Wraps one UserWeaponBean, so game code holds the player's weapon record as an object.
 */
package com.sydatro.game.object;

import com.sydatro.game.database.bean.UserWeaponBean;

public class GameWeapon {
	private UserWeaponBean bean;
	
	public GameWeapon(UserWeaponBean bean) {
		this.bean = bean;
	}
	
	public UserWeaponBean getBean() {
		return bean;
	}
}
