package com.mivinor.pmt.location.cache;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityPro;
import com.sollavex.net.entity.location.Province;

import java.util.Date;
import java.util.List;

import rx.d_2;

public interface RegionStore {
	void clearAll();

	void saveProvinces(List<Province> provinces);

	d_2<List<Province>> loadProvinces();

	d_2<City> findCity(String name, boolean absoluteMatch);

	d_2<CityPro> findCityPro(String s, boolean absoluteMatch);

	d_2<List<City>> loadRecentCities(int limit);

	void saveCityHistory(City city, Date updateAt);
}
