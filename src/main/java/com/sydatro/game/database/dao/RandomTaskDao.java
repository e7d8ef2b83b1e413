/*
 * Caches the randomtasks names in id order in a lazily created singleton; sharedDao() reloads them
 * from the open database whenever the cache is empty, so both clear() and an empty table make the
 * next call query again.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;

import java.util.ArrayList;
import java.util.List;

public class RandomTaskDao {
	private static RandomTaskDao dao;
	
	/** The tasks' names. */
	private final List<String> cache = new ArrayList<String>();
	
	public static RandomTaskDao sharedDao() {
		if (dao == null) {
			dao = new RandomTaskDao();
		}
		if (dao.cache.isEmpty()) {
			Cursor c = DBOperation.getInstance().getDatabase().rawQuery("SELECT name FROM randomtasks ORDER BY id", null);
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
