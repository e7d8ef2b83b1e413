/*
 * Caches storeitems rows by cache key in a lazily created singleton; sharedDao() reloads them from
 * the open database whenever the cache is empty, and cleareCache() forces that reload.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.StoreItemBean;

import java.util.HashMap;
import java.util.Map;

public class StoreItemDao {
	private static StoreItemDao dao;
	
	/** cache key -> store item */
	private final Map<Integer, StoreItemBean> cache = new HashMap<Integer, StoreItemBean>();
	
	public static StoreItemDao sharedDao() {
		if (dao == null) {
			dao = new StoreItemDao();
		}
		if (dao.cache.isEmpty()) {
			Cursor c = DBOperation.getInstance().getDatabase().rawQuery("SELECT cache_key, id, price, gold FROM storeitems", null);
			while (c.moveToNext()) {
				dao.cache.put(c.getInt(0), new StoreItemBean(c.getInt(1), c.getInt(2), c.getInt(3)));
			}
			c.close();
		}
		return dao;
	}
	
	public StoreItemBean get4Cache(int key) {
		// Null for a key with no row; the seeded keys are 14 to 16. The returned bean is the
		// cached object, so changing it changes what later calls return.
		return cache.get(key);
	}
	
	public void cleareCache() {
		cache.clear();
	}
}
