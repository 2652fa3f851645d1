/*
 * Implements the region cache on top of RegionDbHelper as a process-wide singleton. Writes are
 * fire-and-forget: an empty Observable observed on the io scheduler runs the database work in
 * onCompleted inside a transaction, and the caller gets no result. Reads are Observables
 * subscribed on the io scheduler that query a root table, build objects with the cursor mappers,
 * then fill nested lists with one IN query per level through attachCities and attachDistricts.
 * Every read and write except prepare opens the database through the shared helper and closes it
 * when done. Read paths check for unsubscription while scanning and then emit nothing.
 */
package com.mivinor.pmt.location.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityPro;
import com.sollavex.net.entity.location.District;
import com.sollavex.net.entity.location.Province;
import com.sollavex.utils.tools.StringUtils;

import ui.input.SchedulerProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.collection.ArrayMap;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class RegionStoreImpl implements RegionStore {

	/**
	 * Table names shared with RegionDbHelper.onUpgrade; they must match the names in its CREATE
	 * statements.
	 */
	final static String TABLE_PROVINCE = "provinces";
	final static String TABLE_CITY     = "cities";
	final static String TABLE_DISTRICT = "districts";
	final static String TABLE_CITY_HISTORY = "city_history";

	/**
	 * Supplies the io scheduler that every read and write runs on.
	 */
	private SchedulerProvider converter;
	private RegionDbHelper dbHelper;
	private static RegionStoreImpl instance;

	private RegionStoreImpl(Context context, SchedulerProvider converter) {
		// Keeping the application context means the long-lived singleton does not hold the
		// caller's context.
		this.dbHelper = new RegionDbHelper(context.getApplicationContext());
		this.converter = converter;
	}

	/**
	 * Lazily creates the single instance with double-checked locking; calls after the first ignore
	 * their context and converter and return the first instance.
	 */
	public static RegionStoreImpl getInstance(Context context, SchedulerProvider converter) {
		if (instance == null) {
			synchronized (RegionStoreImpl.class) {
				if (instance == null) {
					instance = new RegionStoreImpl(context, converter);
				}
			}
		}
		return instance;
	}

	/**
	 * Opens the database ahead of the first query, creating its tables if needed.
	 */
	@Override
	public void prepare() {
		dbHelper.getWritableDatabase();
	}

	@Override
	public void saveProvinces(final List<Province> provinces) {
		// Null or empty input returns at once without scheduling any work.
		if (provinces == null || provinces.isEmpty()) return;
		// Observable.empty completes without items, so only onCompleted runs, on the io scheduler;
		// this method returns before anything is written.
		Observable.empty()
				.observeOn(converter.ioScheduler())
				.subscribe(new Subscriber<Object>() {
					@Override
					public void onNext(Object o) {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onCompleted() {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {
							// All provinces, their cities and districts go in one transaction, so
							// a failure part way rolls back and leaves the earlier cached rows
							// unchanged.
							insertProvinces(db, provinces);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
							// The database is closed after each write; the next operation reopens
							// it through the helper.
							db.close();
						}
					}
				});
	}

	@Override
	public void clearAll() {
		// Deletes provinces, cities and districts in one transaction on the io scheduler;
		// city_history rows stay, so recent-city lookups then join no city and CitiesQuery skips
		// them.
		Observable.empty()
				.observeOn(converter.ioScheduler())
				.subscribe(new Subscriber<Object>() {
					@Override
					public void onNext(Object o) {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onCompleted() {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {
							db.delete(TABLE_PROVINCE, null, null);
							db.delete(TABLE_CITY, null, null);
							db.delete(TABLE_DISTRICT, null, null);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
							db.close();
						}
					}
				});
	}

	@Override
	public Observable<List<Province>> loadProvinces() {
		return Observable.create(new Observable.OnSubscribe<List<Province>>() {
			@Override
			public void call(Subscriber<? super List<Province>> subscriber) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String sql = "SELECT id,name FROM provinces ORDER BY id";
				Cursor cursor = db.rawQuery(sql, null);

				// The mapper resolves the column indexes once for this cursor.
				Func1<Cursor, Province> mapper = new ProvinceMapper(cursor);
				// Maps each province code to the list returned by its getCityList, so attachCities
				// can append cities to it.
				ArrayMap<String, List<City>> idCities = new ArrayMap<>(cursor.getCount());

				List<Province> result = new ArrayList<>(cursor.getCount());
				try {
					Province province;
					// Stops reading once the subscriber has unsubscribed; then cities are not
					// attached and nothing is emitted.
					while (cursor.moveToNext() && !subscriber.isUnsubscribed()) {
						province = mapper.call(cursor);
						idCities.put(province.getCode(), province.getCityList());
						result.add(province);
					}
					if (!subscriber.isUnsubscribed())
						attachCities(db, idCities);
				} finally {
					// The cursor and database are closed even if attaching cities throws.
					cursor.close();
					db.close();
				}

				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(result);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(converter.ioScheduler());
	}

	@Override
	public Observable<City> findCity(final String key, final boolean absoluteMatch) {
		// A key that StringUtils reports empty emits one null city without querying.
		if (StringUtils.isEmpty(key)) return Observable.just((City) null);

		// prefix match unless an exact match is asked for
		final String likeKey = absoluteMatch ? key : (key + "%");
		// For key "Gu" the pattern is "Gu%", matching names or abbreviations that start with it;
		// an exact search still goes through LIKE, so SQLite ignores ASCII case there.
		final String sql = "SELECT id,name,abbr,latitude,longitude FROM cities WHERE name LIKE ? OR abbr LIKE ?";

		// The list from CitiesQuery is flattened into one City per match, or a single null when
		// nothing matched, so a completed query always yields at least one item.
		return Observable
				.create(new CitiesQuery(sql, new String[]{likeKey, likeKey}, dbHelper)).subscribeOn(converter.ioScheduler())
				.flatMap(new Func1<List<City>, Observable<City>>() {
					@Override
					public Observable<City> call(List<City> cities) {
						return cities == null || cities.isEmpty() ? Observable.just((City) null) : Observable.from(cities);
					}
				});
	}

	@Override
	public Observable<CityPro> findCityPro(String key, final boolean absoluteMatch) {
		// Unlike findCity, an empty key completes with no items.
		if (StringUtils.isEmpty(key)) return Observable.empty();

		// prefix match unless an exact match is asked for
		final String likeKey = absoluteMatch ? key : (key + "%");
		// The LEFT JOIN keeps cities whose province row is missing, giving them null P_ID and
		// P_NAME; these aliases are what CityProMapper looks up.
		final String sql = "SELECT cities.id,cities.name,abbr,latitude,longitude," +
						"provinces.id AS P_ID,provinces.name AS P_NAME " +
						"FROM cities " +
						"LEFT JOIN provinces ON cities.province_id=provinces.id " +
						"WHERE cities.name LIKE ? OR cities.abbr LIKE ?";

		return Observable.create(new Observable.OnSubscribe<CityPro>() {
					@Override
					public void call(Subscriber<? super CityPro> subscriber) {
						SQLiteDatabase db = dbHelper.getReadableDatabase();

						Cursor cursor = db.rawQuery(sql, new String[]{likeKey, likeKey});
						Func1<Cursor, CityPro> mapper = new RegionStoreImpl.CityProMapper(cursor);
						List<CityPro> result = new ArrayList<>(cursor.getCount());
						try {
							while (cursor.moveToNext() && !subscriber.isUnsubscribed())
								result.add(mapper.call(cursor));
						} finally {
							cursor.close();
							db.close();
						}

						// a single null is emitted when nothing matched
						Iterator<CityPro> iterator = result.iterator();
						// If the subscriber unsubscribed during the scan, the first branch emits
						// nothing, so the null goes out only when a finished scan found no match;
						// the raw Observer casts let onNext take these untyped values.
						if (subscriber.isUnsubscribed() || iterator.hasNext()) {
							while (!subscriber.isUnsubscribed() && iterator.hasNext())
								((Observer) subscriber).onNext(iterator.next());
						} else {
							((Observer) subscriber).onNext((Object) null);
						}
						if (!subscriber.isUnsubscribed())
							subscriber.onCompleted();
					}
				}
		).subscribeOn(converter.ioScheduler());
	}


	@Override
	public Observable<List<City>> loadRecentCities(int top) {
		// top is formatted straight into LIMIT with %d and history rows are ordered newest first,
		// so for top 5 the statement ends in LIMIT 5.
		final String sql = String.format(Locale.getDefault(),
				"SELECT id,name,abbr,latitude,longitude FROM city_history " +
						"LEFT JOIN cities ON city_history.c_id=cities.id " +
						"ORDER BY update_at DESC LIMIT %d", top);
		return Observable
				.create(new CitiesQuery(sql, null, dbHelper))
				.subscribeOn(converter.ioScheduler());
	}

	@Override
	public void saveCityHistory(final City city, final Date updateAt) {
		// A null city or date is ignored without scheduling work.
		if (city == null || updateAt == null) return;
		Observable.empty()
				.observeOn(converter.ioScheduler())
				.subscribe(new Subscriber<Object>() {
					@Override
					public void onNext(Object o) {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onCompleted() {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {

							// INSERT OR REPLACE keys on c_id, so choosing a city again overwrites
							// its earlier time.
							final String sql = "INSERT OR REPLACE INTO city_history(c_id,update_at) VALUES (?,?)";
							SQLiteStatement statement = db.compileStatement(sql);
							try {
								statement.bindString(1, city.getCode());
								// The date is stored as milliseconds since the epoch.
								statement.bindLong(2, updateAt.getTime());
								statement.executeInsert();
							} finally {
								statement.close();
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
							db.close();
						}
					}
				});
	}

	/**
	 * Runs a city query with the given SQL and arguments, builds City objects, attaches their
	 * districts and emits them as one list; findCity and loadRecentCities share it, and
	 * selectionArgs is null when the SQL has no placeholders.
	 */
	private static class CitiesQuery implements Observable.OnSubscribe<List<City>> {
		private final String sql;
		private final String[] selectionArgs;
		private final SQLiteOpenHelper helper;

		public CitiesQuery(String sql, String[] selectionArgs, SQLiteOpenHelper helper) {
			this.sql = sql;
			this.selectionArgs = selectionArgs;
			this.helper = helper;
		}

		@Override
		public void call(Subscriber<? super List<City>> subscriber) {
			SQLiteDatabase db = helper.getReadableDatabase();

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			Func1<Cursor, City> mapper = new CityMapper(cursor);

			// Maps each city code to its district list for attachDistricts.
			ArrayMap<String, List<District>> idDistricts = new ArrayMap<>(cursor.getCount());
			List<City> result = new ArrayList<>(cursor.getCount());
			try {
				City city;
				while (cursor.moveToNext() && !subscriber.isUnsubscribed()) {
					city = mapper.call(cursor);
					// a history row whose city the cached region list no longer holds joins no city
					if (city.getCode() == null) continue;
					idDistricts.put(city.getCode(), city.getDistrictList());
					result.add(city);
				}
				if (!subscriber.isUnsubscribed())
					attachDistricts(db, idDistricts);
			} finally {
				cursor.close();
				db.close();
			}
			if (!subscriber.isUnsubscribed()) {
				subscriber.onNext(result);
				subscriber.onCompleted();
			}
		}
	}

	/**
	 * Fetches the cities of every collected province with one query, appends each to the list
	 * registered for its province_id, then loads the districts of those cities; it needs an open
	 * database that the caller closes.
	 */
	private static void attachCities(SQLiteDatabase db, ArrayMap<String, List<City>> idCities) {
		if (idCities.isEmpty()) return;

		StringBuilder builder = new StringBuilder("SELECT id,name,abbr,latitude,longitude,province_id")
				.append(" FROM ").append(TABLE_CITY)
				.append(" WHERE province_id IN (");
		// One placeholder per province code: with three provinces the clause becomes IN (?,?,?)
		// and args holds the three codes in map order.
		int i = 0, N = idCities.size();
		String[] args = new String[N];
		for (; i < N; i++) {
			builder.append("?");
			args[i] = idCities.keyAt(i);
			if (i < N - 1)
				builder.append(",");
		}
		builder.append(")");

		Cursor cursor = db.rawQuery(builder.toString(), args);
		Func1<Cursor, City> mapper = new CityMapper(cursor);

		// province_id is selected so each row can be routed to its province; CityMapper ignores
		// this column.
		int index = cursor.getColumnIndex(PROVINCE_ID);
		ArrayMap<String, List<District>> idDistricts = new ArrayMap<>(cursor.getCount());
		try {
			String pid;
			City city;
			while (cursor.moveToNext()) {
				pid = cursor.getString(index);
				List<City> cities = idCities.get(pid);
				// Rows whose province is not in the map are skipped.
				if (cities != null) {
					city = mapper.call(cursor);
					idDistricts.put(city.getCode(), city.getDistrictList());
					cities.add(city);
				}
			}
			// Districts are loaded while this cursor is still open; the finally closes only the
			// cursor, since the caller owns the database.
			attachDistricts(db, idDistricts);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Works like attachCities one level down: a single IN query over the collected city codes,
	 * appending each district to the list for its c_id; empty input returns before querying, so no
	 * empty IN () clause is built.
	 */
	private static void attachDistricts(SQLiteDatabase db, ArrayMap<String, List<District>> idDistricts) {
		if (idDistricts.isEmpty()) return;

		StringBuilder builder = new StringBuilder("SELECT d_id,d_name,c_id")
				.append(" FROM ").append(TABLE_DISTRICT)
				.append(" WHERE ").append("c_id").append(" IN (");
		int i = 0, N = idDistricts.size();
		String[] args = new String[N];
		for (; i < N; i++) {
			builder.append("?");
			args[i] = idDistricts.keyAt(i);
			if (i < N - 1)
				builder.append(",");
		}
		builder.append(")");

		Cursor cursor = db.rawQuery(builder.toString(), args);
		Func1<Cursor, District> mapper = new DistrictMapper(cursor);

		int index = cursor.getColumnIndex("c_id");
		try {
			String cid;
			while (cursor.moveToNext()) {
				cid = cursor.getString(index);
				List<District> districts = idDistricts.get(cid);
				if (districts != null)
					districts.add(mapper.call(cursor));
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes each province, then its cities and districts through insertCities and
	 * insertDistricts, inside the caller's transaction, reusing one compiled statement per level;
	 * rebinding replaces the previous row's values. INSERT OR REPLACE overwrites rows with the
	 * same key but keeps rows missing from the input, and bindString throws on null, which rolls
	 * back the whole save.
	 */
	private static void insertProvinces(SQLiteDatabase db, List<Province> provinces) {
		String sql = "INSERT OR REPLACE INTO provinces(id,name) VALUES (?,?)";

		SQLiteStatement statement = db.compileStatement(sql);
		try {
			for (Province p : provinces) {
				statement.bindString(1, p.getCode());
				statement.bindString(2, p.getName());
				statement.executeInsert();
				List<City> cities = p.getCityList();
				if (cities != null && !cities.isEmpty())
					insertCities(db, p.getCode(), cities);
			}
		} finally {
			statement.close();
		}
	}

	/**
	 * The province code passed in is stored as province_id, so a city row belongs to the province
	 * it was listed under; coordinates are stored as text.
	 */
	private static void insertCities(SQLiteDatabase db, String pid, List<City> cities) {
		String sql = "INSERT OR REPLACE INTO cities(id,name,province_id,abbr,latitude,longitude) VALUES (?,?,?,?,?,?)";

		SQLiteStatement statement = db.compileStatement(sql);
		try {
			for (City c : cities) {
				statement.bindString(1, c.getCode());
				statement.bindString(2, c.getName());
				statement.bindString(3, pid);
				statement.bindString(4, c.getNameAbbr());
				statement.bindString(5, c.getLatitude());
				statement.bindString(6, c.getLongitude());
				statement.executeInsert();
				List<District> ds = c.getDistrictList();
				if (ds != null && !ds.isEmpty())
					insertDistricts(db, c.getCode(), ds);
			}
		} finally {
			statement.close();
		}
	}

	/**
	 * Each district is stored under the code of the city whose list it came from.
	 */
	private static void insertDistricts(SQLiteDatabase db, String cid, List<District> districts) {
		String sql = "INSERT OR REPLACE INTO districts(d_id,d_name,c_id) VALUES (?,?,?)";
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			for (District d : districts) {
				statement.bindString(1, d.getCode());
				statement.bindString(2, d.getName());
				statement.bindString(3, cid);
				statement.executeInsert();
			}
		} finally {
			statement.close();
		}
	}

	/**
	 * Column that attachCities reads to route each city row to its province.
	 */
	private static final String PROVINCE_ID = "province_id";

	/**
	 * Resolves the id and name indexes once per cursor; each call builds a Province with an empty
	 * city list that attachCities fills later.
	 */
	private static class ProvinceMapper implements Func1<Cursor, Province> {
		final int codeIndex, nameIndex;

		public ProvinceMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("id");
			nameIndex = cursor.getColumnIndex("name");
		}

		@Override
		public Province call(Cursor cursor) {
			return new Province(
					cursor.getString(codeIndex),
					cursor.getString(nameIndex),
					new ArrayList<City>());
		}
	}

	/**
	 * Looks columns up by name, so it serves any query that selects id, name, abbr, latitude and
	 * longitude, including the joined history query; the empty district list is filled later by
	 * attachDistricts.
	 */
	private static class CityMapper implements Func1<Cursor, City> {
		final int codeIndex, nameIndex, abbrIndex, latitudeIndex, longitudeIndex;

		public CityMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("id");
			nameIndex = cursor.getColumnIndex("name");
			abbrIndex = cursor.getColumnIndex("abbr");
			latitudeIndex = cursor.getColumnIndex("latitude");
			longitudeIndex = cursor.getColumnIndex("longitude");
		}

		@Override
		public City call(Cursor cursor) {
			return new City(
					cursor.getString(codeIndex),
					cursor.getString(nameIndex),
					cursor.getString(abbrIndex),
					cursor.getString(latitudeIndex),
					cursor.getString(longitudeIndex),
					new ArrayList<District>());
		}
	}

	/**
	 * Maps d_id and d_name only; attachDistricts reads c_id itself to pick the target list.
	 */
	private static class DistrictMapper implements Func1<Cursor, District> {
		final int codeIndex, nameIndex;

		public DistrictMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("d_id");
			nameIndex = cursor.getColumnIndex("d_name");
		}

		@Override
		public District call(Cursor cursor) {
			return new District(cursor.getString(codeIndex),
					cursor.getString(nameIndex)
			);
		}
	}

	/**
	 * Relies on the P_ID and P_NAME aliases in findCityPro's query; a city with no matching
	 * province gets null for both.
	 */
	private static class CityProMapper implements Func1<Cursor, CityPro> {
		final int codeIndex, nameIndex, abbrIndex, latitudeIndex, longitudeIndex,
				provinceCodeIndex, provinceNameIndex;

		public CityProMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("id");
			nameIndex = cursor.getColumnIndex("name");
			abbrIndex = cursor.getColumnIndex("abbr");
			latitudeIndex = cursor.getColumnIndex("latitude");
			longitudeIndex = cursor.getColumnIndex("longitude");
			provinceCodeIndex = cursor.getColumnIndex("P_ID");
			provinceNameIndex = cursor.getColumnIndex("P_NAME");
		}

		@Override
		public CityPro call(Cursor cursor) {
			return new CityPro(
					cursor.getString(codeIndex),
					cursor.getString(nameIndex),
					cursor.getString(abbrIndex),
					cursor.getString(latitudeIndex),
					cursor.getString(longitudeIndex),
					cursor.getString(provinceCodeIndex),
					cursor.getString(provinceNameIndex)
			);
		}
	}
}
