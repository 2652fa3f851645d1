package com.mivinor.pmt.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityPro;
import com.sollavex.net.entity.location.District;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.city.search.CityQueries;
import com.mivinor.pmt.common.store.GsonStore;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * 用户当前选择的城市（首页城市），保存在本地。城市、省份、区县的编码从本地省市区库中查出。
 * 城市改变后发广播 ACTION_AUTO_LOCATION_CITY。
 */
public class CityInfoOperation {

    public static final String ACTION_AUTO_LOCATION_CITY = "com.mivinor.pmt.ACTION_AUTO_LOCATION_CITY";

    public interface CityCallback {
        void onCityLoaded(City city);
    }

    public interface LocationCallback {
        void onLocated(SelectLocationResult result);
    }

    private static CityInfoOperation instance;

    private CityInfoOperation() {
    }

    private static GsonStore<SelectLocationResult> store() {
        return new GsonStore<>(AppContext.getAppContext(), "SelectLocationResult", SelectLocationResult.class);
    }

    public static synchronized CityInfoOperation getInstance() {
        if (instance == null) {
            instance = new CityInfoOperation();
        }
        return instance;
    }

    /**
     * 当前选择的城市，没有选过为 null
     */
    public SelectLocationResult getSelectLocation() {
        return store().get();
    }

    public City getCity() {
        SelectLocationResult selectLocation = getSelectLocation();
        if (selectLocation == null) {
            return null;
        }
        return new City(selectLocation.getCityCode(), selectLocation.getCityName(), selectLocation.getCityNameAbbr(),
                selectLocation.getLatitude(), selectLocation.getLongitude(), null);
    }

    public void requestCity(CityCallback callback) {
        callback.onCityLoaded(getCity());
    }

    public void requestSelectLocation(LocationCallback callback) {
        callback.onLocated(getSelectLocation());
    }

    /**
     * 把 city 设为当前城市（不带区县），完成后回调 city
     */
    public void setCity(Activity activity, final City city, final CityCallback callback) {
        CityQueries.findCityPros(StringUtil.nullToEmpty(city.getName()))
                .defaultIfEmpty(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CityPro>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        save(buildResult(city, null, "", false));
                        callback.onCityLoaded(city);
                    }

                    @Override
                    public void onNext(CityPro cityPro) {
                        save(buildResult(city, cityPro, "", false));
                        callback.onCityLoaded(city);
                    }
                });
    }

    /**
     * 按城市名和区县名在省市区库中查出城市，设为当前城市；查不到城市时回调 null
     */
    public void locate(Activity activity, String cityName, final String districtName, final boolean isAuto,
                       final LocationCallback callback) {
        String name = StringUtil.nullToEmpty(cityName);
        Observable.zip(CityQueries.findCities(name), CityQueries.findCityPros(name).defaultIfEmpty(null),
                new Func2<City, CityPro, SelectLocationResult>() {
                    @Override
                    public SelectLocationResult call(City city, CityPro cityPro) {
                        return city == null ? null : buildResult(city, cityPro, districtName, isAuto);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SelectLocationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onLocated(null);
                    }

                    @Override
                    public void onNext(SelectLocationResult result) {
                        if (result != null) {
                            save(result);
                        }
                        callback.onLocated(result);
                    }
                });
    }

    private static SelectLocationResult buildResult(City city, CityPro cityPro, String districtName, boolean isAuto) {
        SelectLocationResult result = new SelectLocationResult();
        result.setCityCode(city.getCode());
        result.setCityName(city.getName());
        result.setCityNameAbbr(city.getNameAbbr());
        result.setLatitude(city.getLatitude());
        result.setLongitude(city.getLongitude());
        if (cityPro != null) {
            result.setProvinceCode(cityPro.getProvinceCode());
            result.setProvinceName(cityPro.getProvinceName());
        }
        // 区县编码从城市的区县列表里匹配，匹配不到为 ""
        String districtCode = "";
        if (!StringUtil.isEmpty(districtName) && city.getDistrictList() != null) {
            for (District district : city.getDistrictList()) {
                if (district.isNameOf(districtName)) {
                    districtCode = district.getCode();
                    break;
                }
            }
        }
        result.setDistrictName(StringUtil.nullToEmpty(districtName));
        result.setDistrictCode(districtCode);
        result.setAuto(isAuto);
        return result;
    }

    private void save(SelectLocationResult result) {
        store().put(result);
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(ACTION_AUTO_LOCATION_CITY);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
