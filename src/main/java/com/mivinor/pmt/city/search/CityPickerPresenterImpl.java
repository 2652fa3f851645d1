/*
 * Drives the city picker. On the first attach it downloads provinces, caches them and merges them
 * with recently used cities into one row list. It then selects a passed-in city name, marks the
 * list loaded, starts device location and loads popular cities. Location results from the host
 * replace the locating row and, when no city was passed in, pick the located city. The rows, the
 * selection and the locating state stay on the presenter, so a view attached later is redrawn from
 * them without reloading. Every Rx subscription goes into one list, which destroy unsubscribes.
 */
package com.mivinor.pmt.city.search;

import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityGroup;
import com.sollavex.net.entity.location.CitySelectionState;
import com.sollavex.net.entity.location.CommonCity;
import com.sollavex.net.entity.location.District;
import com.sollavex.net.entity.location.GPSCity;
import com.sollavex.net.entity.location.HotCity;
import com.sollavex.net.entity.location.LocatingCity;
import com.sollavex.net.entity.location.LocatingCityError;
import com.sollavex.net.entity.location.LocatingState;
import com.sollavex.net.entity.location.LocationListResult;
import com.sollavex.net.entity.location.PopularCitiesResult;
import com.sollavex.net.entity.location.Province;
import com.sollavex.net.entity.location.ProvinceHeader;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.location.api.LocationApi;
import com.mivinor.pmt.location.cache.RegionStore;
import com.mivinor.pmt.location.cache.RegionStoreImpl;
import app.rest.RestApiService;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import ui.input.scheduler.SingleThreadSchedulerProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public final class CityPickerPresenterImpl implements CityPickerPresenter {
    private SubscriptionList subscriptions = new SubscriptionList();

    private String cityName;    // 当前城市全称
    private String district;    // 传进来的区信息
    private String street;      // 传进来的街道信息

    private CityPickerView view;
    private final CityPickerHost host;
    /**
     * Set when the first load finishes; from then on attachView redraws from the stored fields
     * instead of calling loadProvinces again.
     */
    private boolean loaded;
    /**
     * Becomes true only in onLocated, when no city name was passed in and the located city was
     * selected; hasSelectedCity depends on it.
     */
    private boolean hasCity;

    private final LocatingState locatingState;
    /**
     * Holds the selected city, its district list with a leading whole-city entry, the chosen
     * district index (-1 until a city is chosen) and the district name to show.
     */
    private final CitySelectionState selectionState;

    /**
     * Top row of the province list. Its items are the locating group, the locating row at index 1,
     * the recent-city group and its cities, and later the popular cities.
     */
    private ProvinceHeader header = new ProvinceHeader();

    /**
     * The header followed by all provinces, built in loadProvinces; null until that load succeeds.
     */
    private List<Object> items;
    /**
     * Provinces from the last successful download, returned by getProvinces; null before then.
     */
    private List<Province> provinces;

    /**
     * 线程调度以及城市接口
     */
    private SchedulerProvider locationService = DefaultSchedulerProvider.getInstance();
    private LocationApi cityApi = RestApiService.requireInstance().createService(LocationApi.class);

    private RegionStore cityRepository;
    private PreferenceStore preferences;

    /**
     * Takes the city, district and street to preselect, any of which may be empty. Both stores are
     * built from the application context, and nothing loads until attachView.
     */
    public CityPickerPresenterImpl(CityPickerHost host,
                                   String cityName,
                                   String district,
                                   String street) {
        this.host = host;
        this.cityName = cityName;
        this.district = district;
        this.street = street;

        {
            this.locatingState = new LocatingState();
            this.locatingState.isLocating = false;
            this.locatingState.isSuc = false;
            // Type 1 means a city name was passed in and 0 means none; only type 0 lets a location
            // result change the selection.
            this.locatingState.locatingType = !StringUtil.isEmpty(this.cityName) ? 1 : 0;   // 指定定位城市
        }

        {
            this.selectionState = new CitySelectionState();
            this.selectionState.city = null;
            this.selectionState.districtDisplayName = "";
            this.selectionState.districtList = null;
            this.selectionState.curPos = -1;
        }

        cityRepository = RegionStoreImpl
                .getInstance(AppContext.getAppContext(), new SingleThreadSchedulerProvider());
        preferences = new PreferenceStore(AppContext.getAppContext());
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {
        // Unsubscribes every pending request, so none of their callbacks run afterwards.
        subscriptions.clear();
    }

    /**
     * Selects the passed-in city once the province data is ready. finishInitialLoad runs when
     * there is no name or the lookup completes. The error handler also runs it, so a failed lookup
     * still reaches it.
     */
    private void resolveCityByName() {
        // With no passed-in name there is nothing to select, so loading finishes at once.
        if (StringUtil.isEmpty(cityName)) {
            finishInitialLoad();
            return;
        }

        // 查找传入的城市并选中
        Subscription subscriber = cityRepository.findCity(cityName, true)
                .take(1)
                .observeOn(locationService.mainScheduler())
                .subscribe(new Subscriber<City>() {
                    @Override
                    public void onCompleted() {
                        finishInitialLoad();
                    }

                    @Override
                    public void onNext(City city) {
                        // A null result leaves the selection empty; finishInitialLoad still runs
                        // from onCompleted.
                        if (city != null) {
                            selectCity(city, district, street);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishInitialLoad();
                    }
                });

        subscriptions.add(subscriber);
    }


    /**
     * 加载热门城市
     */
    private void loadHotCities() {
        // Popular cities for the passed-in name (an empty string when there is none) are appended
        // to the header rows under a hot group. If the request fails or the list is empty, the
        // header stays as it is.
        Subscription subscriber = cityApi.fetchHotCities(UserSession.getInstance().getSecurityKey(), StringUtil.nullToEmpty(cityName))
                .subscribeOn(locationService.ioScheduler())
                .map(new ResponseMap())
                .observeOn(locationService.mainScheduler())
                .subscribe(new Subscriber<PopularCitiesResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PopularCitiesResult result) {
                        List<City> cities = result.getHotCityList();
                        if (cities == null || cities.isEmpty()) {
                            return;
                        }

                        List<Object> items = header.getItems();

                        items.add(new CityGroup("hot", "热门"));

                        for (City city : cities) {
                            items.add(HotCity.create(city));
                        }

                        if (view != null) {
                            view.showItems(items);
                        }
                    }
                });

        subscriptions.add(subscriber);
    }


    /**
     * Runs after the city lookup. It sets loaded before anything else, so a view attaching
     * meanwhile is redrawn instead of reloading. It then shows the stored rows, starts locating
     * and requests popular cities.
     */
    private void finishInitialLoad() {
        // 1. 将加载下来的数据显示在页面
        // 2. 加载热门城市
        this.loaded = true;

        if (view != null) {
            // 显示省份列表
            view.restoreItems(items);
        }

        // Locating starts only here, so onLocated always finds the header rows that loadProvinces
        // built.
        onViewReady();

        loadHotCities();
    }

    /**
     * The picker shows one level at a time, so there is nothing for back to close here.
     */
    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean hasSelectedCity() {
        // Only a city chosen from the device location counts, since hasCity is set nowhere else.
        // The view is told to show that city with its district.
        if (hasCity && selectionState.city != null) {
            if (view != null) {
                view.showCity(selectionState.city.getName(), selectionState.districtDisplayName, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getCityName() {
        // Returns an empty string, never null, when nothing is selected or the city has no name.
        if (selectionState != null && selectionState.city != null) {
            return StringUtil.nullToEmpty(selectionState.city.getName());
        }
        return "";
    }


    @Override
    public void loadProvinces() {
        // 创建省份的观察对象
        cityRepository.prepare();
        // Provinces are downloaded off the main thread, and an empty body maps to an empty list.
        // Each result wipes the local region cache and is saved in its place before the zip
        // combines it.
        Observable<List<Province>> provinceObserver = cityApi.fetchProvinces(UserSession.getInstance().getSecurityKey())
                .subscribeOn(locationService.ioScheduler())
                .map(new ResponseMap())
                .map(new Func1<LocationListResult, List<Province>>() {
                    @Override
                    public List<Province> call(LocationListResult result) {
                        return result != null ? result.getProvinces() : Collections.<Province>emptyList();
                    }
                })
                .doOnNext(new Action1<List<Province>>() {
                    @Override
                    public void call(List<Province> provinces) {
                        // 缓存区域信息
                        preferences.markRegionsUpdated();
                        // The cache is cleared before saving, so provinces missing from the new
                        // download do not remain.
                        cityRepository.clearAll();
                        cityRepository.saveProvinces(provinces);
                    }
                });

        // 创建常用城市观察对象
        Observable<List<City>> commonCityObserver = cityRepository.loadRecentCities(9)
                .map(new Func1<List<City>, List<City>>() {
                    @Override
                    public List<City> call(List<City> cities) {
                        // 本地不进行数据处理
                        return cities;
                    }
                });

        // The spinner stays until the zip below completes or fails.
        if (view != null) {
            view.showLoading();
        }

        // 这里需要等2个数据都加载完成后再进行下一步处理
        Subscription subscriber = Observable.zip(commonCityObserver, provinceObserver, new Func2<List<City>, List<Province>, List<Object>>() {
            @Override
            public List<Object> call(List<City> cities, List<Province> provinces) {
                // Header rows are the gps group, the locating placeholder at index 1, the common
                // group and then the recent cities. Example: two recent cities give five rows,
                // numbered 0 to 4.
                List<Object> result = new ArrayList<>(32);
                // 定位城市在第1位（onLocated 替换），常用城市在其后
                result.add(new CityGroup("gps", "定位"));
                result.add(new LocatingCity());
                result.add(new CityGroup("common", "常用"));
                if (cities != null && !cities.isEmpty()) {
                    for (City city : cities) {
                        result.add(CommonCity.create(city));
                    }
                }

                header.setItems(result);
                // 省份列表数据
                CityPickerPresenterImpl.this.provinces = provinces;
                // One header row plus every province; 34 provinces give 35 rows.
                List<Object> itemList = new ArrayList<>(provinces.size() + 1);
                itemList.add(header);
                itemList.addAll(provinces);

                // Stored so that finishInitialLoad and a later attachView show the same rows.
                CityPickerPresenterImpl.this.items = itemList;
                return itemList;
            }
        })
                .subscribeOn(locationService.ioScheduler())   // 数据处理
                .observeOn(locationService.mainScheduler())     // 回到主线程
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted is not called after an error, so onError hides the spinner
                        // itself.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            String toastText;
                            // Network failures get a fixed retry message; any other error shows
                            // its own message, which may be null.
                            if (e instanceof IOException) {
                                toastText = "网络好像有点问题，请稍后再试";
                            } else {
                                toastText = e.getMessage();
                            }
                            view.hideLoading();
                            view.showToast(toastText);
                            view.showErrorView(toastText);
                        }
                    }

                    @Override
                    public void onNext(List<Object> items) {
                        // The provinces are now saved in the region store, so the passed-in city
                        // can be looked up there.
                        resolveCityByName();
                    }
                });
        subscriptions.add(subscriber);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(CityPickerView view) {
        this.view = view;
        // A finished load is redrawn from the stored state. Otherwise the full load starts,
        // including on every attach that comes before the first load has finished.
        if (loaded) {
            // 已经加载过了, 从缓存中恢复数据
            this.view.showLocating(locatingState);
            this.view.showCitySelection(selectionState);
            this.view.restoreItems(items);
        } else {
            loadProvinces();
        }
    }

    @Override
    public List<Province> getProvinces() {
        return provinces;
    }


    /**
     * The city gets a whole-city entry at index 0 of its district list. The first district that
     * isNameOf accepts for the district or the street is chosen; if none matches, index 0 is used.
     * Example: districts [A, B] with districtName B become [全城, A, B] with curPos 2. With no
     * match, or with both names empty, curPos is 0 and 全城 is shown.
     */
    private void selectCity(City city, String districtName, String streetName) {
        List<District> districts = city.getDistrictList();

        // 每个城市的区县列表都增加一个不限
        List<District> newDistricts = new ArrayList<>(districts.size() + 1);
        District unLimit = new District("", "全城");
        newDistricts.add(unLimit);
        newDistricts.addAll(districts);

        selectionState.city = city;
        selectionState.districtList = newDistricts;
        // Reset so that the previous city's index never carries over.
        selectionState.curPos = -1;

        if (!StringUtil.isEmpty(districtName) || !StringUtil.isEmpty(streetName)) {
            for (int i = 0; i < newDistricts.size(); i++) {
                District district = newDistricts.get(i);
                if (district.isNameOf(districtName) || district.isNameOf(streetName)) {
                    selectionState.curPos = i;
                    selectionState.districtDisplayName = district.getName();
                    break;
                }
            }

            if (selectionState.curPos == -1) {
                selectionState.curPos = 0;
                selectionState.districtDisplayName = "全城";
            }
        } else {
            selectionState.curPos = 0;
            selectionState.districtDisplayName = "全城";
        }

        if (view != null) {
            view.showCitySelection(selectionState);
        }
    }


    /**
     * 开始定位：定位行显示为定位中，由页面请求设备位置，结果回到 onLocated
     */
    @Override
    public void onViewReady() {
        // Index 1 is replaced by a new locating row only when the header already has that slot. An
        // earlier error or located row therefore turns back into a spinner row.
        locatingState.isLocating = true;
        List<Object> items = header.getItems();
        if (items.size() > 1) {
            items.set(1, new LocatingCity());
        }
        if (view != null) {
            view.showLocating(locatingState);
            view.showItems(items);
        }
        host.requestLocationByMe();
    }

    @Override
    public void onLocated(SimpleBdLocation location) {
        // A null location is a failure. Slot 1 of the header rows, the location row, becomes an
        // error row.
        locatingState.isLocating = false;
        if (location == null) {
            locatingState.isSuc = false;
            locatingState.errMsg = "定位失败！请点击重试";
            // 定位失败的情况
            List<Object> items = header.getItems();
            items.set(1, new LocatingCityError());

            if (view != null) {
                view.showLocating(locatingState);
                view.showItems(items);
            }
            return;
        }

        // The locating state is shown now; the rows change once the city name is found in the
        // region store.
        locatingState.isSuc = true;
        // 定位成功的情况

        final List<Object> allItems = header.getItems();

        if (view != null) {
            view.showLocating(locatingState);
        }

        Subscription subscriber = cityRepository.findCity(location.getCity(), true)
                .take(1)
                .observeOn(locationService.mainScheduler())
                .subscribe(new Subscriber<City>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(City city) {
                        // Throwing here sends the failure to onError, which shows the
                        // failed-location row.
                        if (city == null) {
                            throw new IllegalStateException("fuck");
                        }

                        // 定位的城市列表设置成定位的当前城市
                        allItems.set(1, GPSCity.create(city));

                        // 删除同名的常用城市
                        for (int i = 0; i < allItems.size(); i++) {
                            Object item = allItems.get(i);
                            if (item instanceof CommonCity) {
                                CommonCity commonCity = (CommonCity) item;
                                if (commonCity.isNameOf(city.getName())) {
                                    // Only the first recent city with the same name is removed, so
                                    // the located city is not listed twice. Example: rows [group,
                                    // GPS city, group, X, Y] located at Y lose index 4. The break
                                    // also stops the loop from going on over shifted indexes.
                                    allItems.remove(i);
                                    break;
                                }
                            }
                        }

                        // A passed-in city name (type 1) keeps its own selection. Otherwise the
                        // located city, district and street become the selection.
                        if (locatingState.locatingType == 0) {
                            // 未指定城市时使用定位结果
                            selectCity(city,
                                    StringUtil.nullToEmpty(location.getDistrict()),
                                    StringUtil.nullToEmpty(location.getStreet()));

                            hasCity = true;
                        }

                        if (view != null) {
                            view.showItems(allItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        allItems.set(1, new LocatingCityError()); // 当前定位列表为定位失败的情况
                        locatingState.isSuc = false;
                        locatingState.errMsg = "定位失败！请点击重试";

                        if (view != null) {
                            view.showLocating(locatingState);
                            view.showItems(allItems);
                        }
                    }
                });

        subscriptions.add(subscriber);
    }

    @Override
    public void saveCityHistory(City city) {
        // A null city is ignored; otherwise the store records it with the current time.
        if (city == null) {
            return;
        }

        this.cityRepository.saveCityHistory(city, new Date());
    }
}
