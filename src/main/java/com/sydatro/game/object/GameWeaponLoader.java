/*
 * Picks the weapon to use. A lazily created shared loader walks UserWeaponDao.SET_OF_WEAPON_IDS in
 * order and wraps the first record the DAO returns.
 */
package com.sydatro.game.object;

import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.UserWeaponDao;

public class GameWeaponLoader {
	private static GameWeaponLoader loader;
	
	public static GameWeaponLoader sharedLoader() {
		if (loader == null) {
			loader = new GameWeaponLoader();
		}
		return loader;
	}
	
	/** The player's first weapon of SET_OF_WEAPON_IDS, or the first weapon with no bullets. */
	public GameWeapon getUseWeapon() {
		for (int id : UserWeaponDao.SET_OF_WEAPON_IDS) {
			UserWeaponBean bean = UserWeaponDao.sharedDao().getUserWeapon(id);
			if (bean != null) {
				return new GameWeapon(bean);
			}
		}
		// When no id has a record, a fresh bean for the first id, with 0, is returned instead of
		// null.
		return new GameWeapon(new UserWeaponBean(UserWeaponDao.SET_OF_WEAPON_IDS[0], 0));
	}
}
