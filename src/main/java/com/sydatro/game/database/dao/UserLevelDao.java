/*
 * Caches userlevels rows, lowest level first, in a lazily created singleton; sharedDao() reloads
 * them from the open database whenever the cache is empty, so clear() makes the next call query
 * again.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserLevelBean;

import java.util.ArrayList;
import java.util.List;

public class UserLevelDao {
	private static UserLevelDao dao;
	
	private final List<UserLevelBean> cache = new ArrayList<UserLevelBean>();
	
	public static UserLevelDao sharedDao() {
		if (dao == null) {
			dao = new UserLevelDao();
		}
		if (dao.cache.isEmpty()) {
			Cursor c = DBOperation.getInstance().getDatabase().rawQuery("SELECT level, reward_gold FROM userlevels ORDER BY level", null);
			while (c.moveToNext()) {
				dao.cache.add(new UserLevelBean(c.getInt(0), c.getInt(1)));
			}
			c.close();
		}
		return dao;
	}
	
	public void clear() {
		cache.clear();
	}
}
