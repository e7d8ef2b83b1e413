/*
 * Loads the player's single userdata row into the shared static userdata and writes it back;
 * callers change that bean first, then call an update method to store it.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserDataBean;
import com.sydatro.game.util.CCGameLog;

public class UserDataDao {
	/** The id of the player's own row. */
	public static final int OWN_USER_ID = 1;
	
	public static UserDataBean userdata;
	
	private static UserDataDao dao;
	
	public static UserDataDao sharedDao() {
		if (dao == null) {
			dao = new UserDataDao();
		}
		return dao;
	}
	
	/** Creates the player's row on the first start and loads it into userdata. */
	public static void loadOwnUserData() {
		SQLiteDatabase db = DBOperation.getInstance().getDatabase();
		// Grants the starting 1000 gold only the first time; on later runs the existing row is
		// kept.
		db.execSQL("INSERT OR IGNORE INTO userdata (id, gold, get_total_gold, kill_total_zombie) VALUES (?, 1000, 0, 0)",
				new Object[] { OWN_USER_ID });
		Cursor c = db.rawQuery("SELECT gold, get_total_gold, kill_total_zombie FROM userdata WHERE id = ?",
				new String[] { String.valueOf(OWN_USER_ID) });
		try {
			// After the insert above the row exists, so moveToFirst() has a row to read.
			c.moveToFirst();
			userdata = new UserDataBean(c.getInt(0), c.getInt(1), c.getInt(2));
		} finally {
			c.close();
		}
	}
	
	/**
	 * Writes all three counters; updateUserGold below leaves kill_total_zombie as stored.
	 */
	public boolean updateAllUserData(UserDataBean bean) {
		return update("UPDATE userdata SET gold = ?, get_total_gold = ?, kill_total_zombie = ? WHERE id = ?",
				new Object[] { bean.getGold(), bean.getGet_total_gold(), bean.getKill_total_zombie(), OWN_USER_ID });
	}
	
	public boolean updateUserGold(UserDataBean bean) {
		return update("UPDATE userdata SET gold = ?, get_total_gold = ? WHERE id = ?",
				new Object[] { bean.getGold(), bean.getGet_total_gold(), OWN_USER_ID });
	}
	
	private boolean update(String sql, Object[] args) {
		try {
			// execSQL reports no row count, so true means only that the statement ran, even if no
			// row matched; an SQL error is logged and gives false.
			DBOperation.getInstance().getDatabase().execSQL(sql, args);
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		}
	}
}
