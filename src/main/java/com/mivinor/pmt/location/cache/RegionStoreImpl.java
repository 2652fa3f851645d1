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

import c.d.a;

import rx.d_2;
import rx.e_2;
import rx.j;
import rx.m.p;

public class RegionStoreImpl implements RegionStore {

	final static String TABLE_PROVINCE = "provinces";
	final static String TABLE_CITY     = "cities";
	final static String TABLE_DISTRICT = "districts";
	final static String TABLE_CITY_HISTORY = "city_history";

	private SchedulerProvider converter;
	private RegionDbHelper dbHelper;
	private static RegionStoreImpl instance;

	private RegionStoreImpl(Context context, SchedulerProvider converter) {
		this.dbHelper = new RegionDbHelper(context.getApplicationContext());
		this.converter = converter;
	}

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

	@Override
	public void saveProvinces(final List<Province> provinces) {
		if (provinces == null || provinces.isEmpty()) return;
		d_2.d()
				.a(converter.ioScheduler())
				.a(new j<Object>() {
					@Override
					public void a(Object o) {

					}

					@Override
					public void a(Throwable e) {

					}

					@Override
					public void c() {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {
							insertProvinces(db, provinces);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
							db.close();
						}
					}
				});
	}

	@Override
	public void clearAll() {
		d_2.d()
				.a(converter.ioScheduler())
				.a(new j<Object>() {
					@Override
					public void a(Object o) {

					}

					@Override
					public void a(Throwable e) {

					}

					@Override
					public void c() {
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
	public d_2<List<Province>> loadProvinces() {
		return d_2.a(new d_2.a<List<Province>>() {
			@Override
			public void call(j<? super List<Province>> subscriber) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String sql = "SELECT id,name FROM provinces ORDER BY id";
				Cursor cursor = db.rawQuery(sql, null);

				p<Cursor, Province> mapper = new ProvinceMapper(cursor);
				a<String, List<City>> idCities = new a<>(cursor.getCount());

				List<Province> result = new ArrayList<>(cursor.getCount());
				try {
					Province province;
					while (cursor.moveToNext() && !subscriber.a()) {
						province = mapper.call(cursor);
						idCities.put(province.getCode(), province.getCityList());
						result.add(province);
					}
					if (!subscriber.a())
						attachCities(db, idCities);
				} finally {
					cursor.close();
					db.close();
				}

				if (!subscriber.a()) {
					subscriber.a(result);
					subscriber.c();
				}
			}
		}).b(converter.ioScheduler());
	}

	@Override
	public d_2<City> findCity(final String key, final boolean absoluteMatch) {
		if (StringUtils.isEmpty(key)) return d_2.a((City) null);

		// prefix match unless an exact match is asked for
		final String likeKey = absoluteMatch ? key : (key + "%");
		final String sql = "SELECT id,name,abbr,latitude,longitude FROM cities WHERE name LIKE ? OR abbr LIKE ?";

		return d_2
				.a(new CitiesQuery(sql, new String[]{likeKey, likeKey}, dbHelper)).b(converter.ioScheduler())
				.c(new p<List<City>, d_2<City>>() {
					@Override
					public d_2<City> call(List<City> cities) {
						return cities == null || cities.isEmpty() ? d_2.a((City) null) : d_2.a(cities);
					}
				});
	}

	@Override
	public d_2<CityPro> findCityPro(String key, final boolean absoluteMatch) {
		if (StringUtils.isEmpty(key)) return d_2.d();

		// prefix match unless an exact match is asked for
		final String likeKey = absoluteMatch ? key : (key + "%");
		final String sql = "SELECT cities.id,cities.name,abbr,latitude,longitude," +
						"provinces.id AS P_ID,provinces.name AS P_NAME " +
						"FROM cities " +
						"LEFT JOIN provinces ON cities.province_id=provinces.id " +
						"WHERE cities.name LIKE ? OR cities.abbr LIKE ?";

		return d_2.a(new d_2.a<CityPro>() {
					@Override
					public void call(j<? super CityPro> subscriber) {
						SQLiteDatabase db = dbHelper.getReadableDatabase();

						Cursor cursor = db.rawQuery(sql, new String[]{likeKey, likeKey});
						p<Cursor, CityPro> mapper = new RegionStoreImpl.CityProMapper(cursor);
						List<CityPro> result = new ArrayList<>(cursor.getCount());
						try {
							while (cursor.moveToNext() && !subscriber.a())
								result.add(mapper.call(cursor));
						} finally {
							cursor.close();
							db.close();
						}

						// a single null is emitted when nothing matched
						Iterator<CityPro> iterator = result.iterator();
						if (subscriber.a() || iterator.hasNext()) {
							while (!subscriber.a() && iterator.hasNext())
								((e_2) subscriber).a(iterator.next());
						} else {
							((e_2) subscriber).a((Object) null);
						}
						if (!subscriber.a())
							subscriber.c();
					}
				}
		).b(converter.ioScheduler());
	}


	@Override
	public d_2<List<City>> loadRecentCities(int top) {
		final String sql = String.format(Locale.getDefault(),
				"SELECT id,name,abbr,latitude,longitude FROM city_history " +
						"LEFT JOIN cities ON city_history.c_id=cities.id " +
						"ORDER BY update_at DESC LIMIT %d", top);
		return d_2
				.a(new CitiesQuery(sql, null, dbHelper))
				.b(converter.ioScheduler());
	}

	@Override
	public void saveCityHistory(final City city, final Date updateAt) {
		if (city == null || updateAt == null) return;
		d_2.d()
				.a(converter.ioScheduler())
				.a(new j<Object>() {
					@Override
					public void a(Object o) {

					}

					@Override
					public void a(Throwable e) {

					}

					@Override
					public void c() {
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {

							final String sql = "INSERT OR REPLACE INTO city_history(c_id,update_at) VALUES (?,?)";
							SQLiteStatement statement = db.compileStatement(sql);
							try {
								statement.bindString(1, city.getCode());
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

	private static class CitiesQuery implements d_2.a<List<City>> {
		private final String sql;
		private final String[] selectionArgs;
		private final SQLiteOpenHelper helper;

		public CitiesQuery(String sql, String[] selectionArgs, SQLiteOpenHelper helper) {
			this.sql = sql;
			this.selectionArgs = selectionArgs;
			this.helper = helper;
		}

		@Override
		public void call(j<? super List<City>> subscriber) {
			SQLiteDatabase db = helper.getReadableDatabase();

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			p<Cursor, City> mapper = new CityMapper(cursor);

			a<String, List<District>> idDistricts = new a<>(cursor.getCount());
			List<City> result = new ArrayList<>(cursor.getCount());
			try {
				City city;
				while (cursor.moveToNext() && !subscriber.a()) {
					city = mapper.call(cursor);
					idDistricts.put(city.getCode(), city.getDistrictList());
					result.add(city);
				}
				if (!subscriber.a())
					attachDistricts(db, idDistricts);
			} finally {
				cursor.close();
				db.close();
			}
			if (!subscriber.a()) {
				subscriber.a(result);
				subscriber.c();
			}
		}
	}

	private static void attachCities(SQLiteDatabase db, a<String, List<City>> idCities) {
		if (idCities.isEmpty()) return;

		StringBuilder builder = new StringBuilder("SELECT id,name,abbr,latitude,longitude,province_id")
				.append(" FROM ").append(TABLE_CITY)
				.append(" WHERE province_id IN (");
		int i = 0, N = idCities.size();
		String[] args = new String[N];
		for (; i < N; i++) {
			builder.append("?");
			args[i] = idCities.b(i);
			if (i < N - 1)
				builder.append(",");
		}
		builder.append(")");

		Cursor cursor = db.rawQuery(builder.toString(), args);
		p<Cursor, City> mapper = new CityMapper(cursor);

		int index = cursor.getColumnIndex(PROVINCE_ID);
		a<String, List<District>> idDistricts = new a<>(cursor.getCount());
		try {
			String pid;
			City city;
			while (cursor.moveToNext()) {
				pid = cursor.getString(index);
				List<City> cities = idCities.get(pid);
				if (cities != null) {
					city = mapper.call(cursor);
					idDistricts.put(city.getCode(), city.getDistrictList());
					cities.add(city);
				}
			}
			attachDistricts(db, idDistricts);
		} finally {
			cursor.close();
		}
	}

	private static void attachDistricts(SQLiteDatabase db, a<String, List<District>> idDistricts) {
		if (idDistricts.isEmpty()) return;

		StringBuilder builder = new StringBuilder("SELECT d_id,d_name,c_id")
				.append(" FROM ").append(TABLE_DISTRICT)
				.append(" WHERE ").append("c_id").append(" IN (");
		int i = 0, N = idDistricts.size();
		String[] args = new String[N];
		for (; i < N; i++) {
			builder.append("?");
			args[i] = idDistricts.b(i);
			if (i < N - 1)
				builder.append(",");
		}
		builder.append(")");

		Cursor cursor = db.rawQuery(builder.toString(), args);
		p<Cursor, District> mapper = new DistrictMapper(cursor);

		int index = cursor.getColumnIndex("");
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

	private static final String PROVINCE_ID = "province_id";

	private static class ProvinceMapper implements p<Cursor, Province> {
		final int codeIndex, nameIndex;

		public ProvinceMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("");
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

	private static class CityMapper implements p<Cursor, City> {
		final int codeIndex, nameIndex, abbrIndex, latitudeIndex, longitudeIndex;

		public CityMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("");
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

	private static class DistrictMapper implements p<Cursor, District> {
		final int codeIndex, nameIndex;

		public DistrictMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("");
			nameIndex = cursor.getColumnIndex("d_name");
		}

		@Override
		public District call(Cursor cursor) {
			return new District(cursor.getString(codeIndex),
					cursor.getString(nameIndex)
			);
		}
	}

	private static class CityProMapper implements p<Cursor, CityPro> {
		final int codeIndex, nameIndex, abbrIndex, latitudeIndex, longitudeIndex,
				provinceCodeIndex, provinceNameIndex;

		public CityProMapper(Cursor cursor) {
			codeIndex = cursor.getColumnIndex("");
			nameIndex = cursor.getColumnIndex("name");
			abbrIndex = cursor.getColumnIndex("abbr");
			latitudeIndex = cursor.getColumnIndex("latitude");
			longitudeIndex = cursor.getColumnIndex("longitude");
			provinceCodeIndex = cursor.getColumnIndex("");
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
