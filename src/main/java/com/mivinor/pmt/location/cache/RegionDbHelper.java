/*
 * Creates and upgrades the SQLite file that caches provinces, cities, districts and recently used
 * cities, at schema version 2; RegionStoreImpl opens it and refers to the same table names through
 * its constants.
 */
package com.mivinor.pmt.location.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegionDbHelper extends SQLiteOpenHelper {
	public RegionDbHelper(Context context) {
		super(context, "Regions.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE provinces (" +
				"id TEXT PRIMARY KEY," +
				"name TEXT" +
				");");
		// A city is keyed by its id together with its province id, so the same city id can be
		// stored once per province.
		db.execSQL("CREATE TABLE cities (" +
				"id TEXT," +
				"name TEXT," +
				"abbr TEXT," +
				"province_id TEXT," +
				"latitude TEXT," +
				"longitude TEXT," +
				"PRIMARY KEY(id,province_id)" +
				");");
		// Districts point to their city through c_id, and the key allows the same district id
		// under different cities.
		db.execSQL("CREATE TABLE districts (" +
				"d_id TEXT," +
				"d_name TEXT," +
				"c_id TEXT," +
				"PRIMARY KEY(d_id,c_id)" +
				");");
		// Holds one row per city id, so saving a city again replaces its timestamp instead of
		// adding a row.
		db.execSQL("CREATE TABLE city_history (" +
				"c_id TEXT," +
				"update_at TEXT," +
				"PRIMARY KEY(c_id)" +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all four tables and recreates them empty, so cached regions and
		// history are discarded and must be saved again.
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", RegionStoreImpl.TABLE_PROVINCE));
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", RegionStoreImpl.TABLE_CITY));
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", RegionStoreImpl.TABLE_DISTRICT));
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", RegionStoreImpl.TABLE_CITY_HISTORY));
		onCreate(db);
	}
}
