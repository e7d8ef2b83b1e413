/*
 * Caches weapon names in id order in a lazily created singleton; sharedDao() reloads them from the
 * open database whenever the cache is empty, so clear() makes the next call query again.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;

import java.util.ArrayList;
import java.util.List;

public class WeaponDao {
	private static WeaponDao dao;
	
	/** The weapons' names, in id order. */
	private final List<String> cache = new ArrayList<String>();
	
	public static WeaponDao sharedDao() {
		if (dao == null) {
			dao = new WeaponDao();
		}
		if (dao.cache.isEmpty()) {
			Cursor c = DBOperation.getInstance().getDatabase().rawQuery("SELECT name FROM weapons ORDER BY id", null);
			while (c.moveToNext()) {
				dao.cache.add(c.getString(0));
			}
			c.close();
		}
		return dao;
	}
	
	public void clear() {
		cache.clear();
	}
}
