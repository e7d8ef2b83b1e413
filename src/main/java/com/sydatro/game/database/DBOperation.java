/*
 * Owns the one SQLite connection that the DAOs share through getInstance().getDatabase().
 * createDatabases must run before any DAO query, or those calls get a null database. Creating the
 * tables and seeding them can be repeated, so calling it again reopens the file and keeps every
 * row.
 */
package com.sydatro.game.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.dao.UserWeaponDao;

public class DBOperation {
	private static DBOperation operation;
	
	private SQLiteDatabase database;
	
	public static DBOperation getInstance() {
		if (operation == null) {
			operation = new DBOperation();
		}
		return operation;
	}
	
	/**
	 * (Re)opens the game database of the context, creating the tables and seed rows it lacks.
	 */
	public void createDatabases(Context context) {
		// Closing first means a second call replaces the old connection rather than leaving it
		// open.
		closeDataBase();
		database = context.openOrCreateDatabase("game.db", Context.MODE_PRIVATE, null);
		
		database.execSQL("CREATE TABLE IF NOT EXISTS userdata (id INTEGER PRIMARY KEY, gold INTEGER, get_total_gold INTEGER, kill_total_zombie INTEGER)");
		database.execSQL("CREATE TABLE IF NOT EXISTS userweapons (user_id INTEGER, weapon_id INTEGER, bullets INTEGER, PRIMARY KEY (user_id, weapon_id))");
		database.execSQL("CREATE TABLE IF NOT EXISTS weapons (id INTEGER PRIMARY KEY, name TEXT)");
		database.execSQL("CREATE TABLE IF NOT EXISTS storeitems (cache_key INTEGER PRIMARY KEY, id INTEGER, price INTEGER, gold INTEGER)");
		database.execSQL("CREATE TABLE IF NOT EXISTS userlevels (level INTEGER PRIMARY KEY, reward_gold INTEGER)");
		database.execSQL("CREATE TABLE IF NOT EXISTS randomtasks (id INTEGER PRIMARY KEY, name TEXT)");
		
		String[] names = { "坚果炮", "仙人掌", "毒蘑菇", "西瓜炮", "春哥炮" };
		for (int i = 0; i < names.length; i++) {
			// Pairs names[i] with SET_OF_WEAPON_IDS[i], so the ids array needs at least as many
			// entries as names; INSERT OR IGNORE keeps a name already stored under that id.
			database.execSQL("INSERT OR IGNORE INTO weapons (id, name) VALUES (?, ?)",
					new Object[] { UserWeaponDao.SET_OF_WEAPON_IDS[i], names[i] });
		}
		// The gold packs; CCPayGoldDialog sets their price and gold from the pricing table.
		for (int key = 14; key <= 16; key++) {
			// Keys 14, 15 and 16 get ids 10029, 10030 and 10031; on later runs the ignore leaves
			// their stored price and gold alone.
			database.execSQL("INSERT OR IGNORE INTO storeitems (cache_key, id, price, gold) VALUES (?, ?, 0, 0)",
					new Object[] { key, 10015 + key });
		}
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	public void closeDataBase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
	
	/**
	 * Drops only the singleton: the next getInstance() returns a new instance whose database is
	 * null until createDatabases runs.
	 */
	public void removeSelf() {
		operation = null;
	}
}
