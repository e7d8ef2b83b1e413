/*
 * Reads and changes the player's bullet counts in userweapons, which holds one row per user and
 * weapon; SET_OF_WEAPON_IDS lists the ids that DBOperation seeds into weapons.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.util.CCGameLog;

public class UserWeaponDao {
	/** 坚果炮, 仙人掌, 毒蘑菇, 西瓜炮, 春哥炮 */
	public static final int[] SET_OF_WEAPON_IDS = { 1, 2, 3, 4, 5 };
	
	private static UserWeaponDao dao;
	
	public static UserWeaponDao sharedDao() {
		if (dao == null) {
			dao = new UserWeaponDao();
		}
		return dao;
	}
	
	/** Adds bullets to each weapon of the user (-1: the player), inserting the rows the user lacks. */
	public boolean addUserWeapons(int userId, int bullets, int[] weaponIds) {
		int uid = (userId == -1 ? UserDataDao.OWN_USER_ID : userId);
		SQLiteDatabase db = DBOperation.getInstance().getDatabase();
		// No transaction wraps the loop: if a statement fails, the weapons earlier in the array
		// keep their added bullets and the method returns false.
		try {
			for (int weaponId : weaponIds) {
				// A row with 20 bullets becomes 70 after adding 50; a missing row is first created
				// with 0, so it ends at 50.
				db.execSQL("INSERT OR IGNORE INTO userweapons (user_id, weapon_id, bullets) VALUES (?, ?, 0)",
						new Object[] { uid, weaponId });
				db.execSQL("UPDATE userweapons SET bullets = bullets + ? WHERE user_id = ? AND weapon_id = ?",
						new Object[] { bullets, uid, weaponId });
			}
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		}
	}
	
	/** The player's row of that weapon, null when the player lacks it. */
	public UserWeaponBean getUserWeapon(int weaponId) {
		Cursor c = DBOperation.getInstance().getDatabase().rawQuery(
				"SELECT bullets FROM userweapons WHERE user_id = ? AND weapon_id = ?",
				new String[] { String.valueOf(UserDataDao.OWN_USER_ID), String.valueOf(weaponId) });
		try {
			return c.moveToFirst() ? new UserWeaponBean(weaponId, c.getInt(0)) : null;
		} finally {
			c.close();
		}
	}
	
	public boolean modifyUserWeapon(UserWeaponBean bean) {
		try {
			// Sets the count outright instead of adding to it; when the row does not exist nothing
			// changes, and true is still returned.
			DBOperation.getInstance().getDatabase().execSQL(
					"UPDATE userweapons SET bullets = ? WHERE user_id = ? AND weapon_id = ?",
					new Object[] { bean.getBullets(), UserDataDao.OWN_USER_ID, bean.getWeaponId() });
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		}
	}
}
