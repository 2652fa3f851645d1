/*
 * Describes the local region cache: writing and clearing province data, loading the province tree,
 * looking cities up by name or abbreviation, and recording and reading recently used cities, with
 * queries returned as RxJava Observables.
 */
package com.mivinor.pmt.location.cache;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityPro;
import com.sollavex.net.entity.location.Province;

import java.util.Date;
import java.util.List;

import rx.Observable;

public interface RegionStore {
	void clearAll();

	void prepare();

	void saveProvinces(List<Province> provinces);

	Observable<List<Province>> loadProvinces();

	Observable<City> findCity(String name, boolean absoluteMatch);

	Observable<CityPro> findCityPro(String s, boolean absoluteMatch);

	Observable<List<City>> loadRecentCities(int limit);

	void saveCityHistory(City city, Date updateAt);
}
