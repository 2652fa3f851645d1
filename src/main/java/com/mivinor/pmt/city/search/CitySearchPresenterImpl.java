/*
 * Filters an in-memory province tree without any network or cache access. Provinces are flattened
 * into cities on the io scheduler. A city pass and a district pass then run one after the other,
 * and their matches are gathered into a single list delivered on the main thread. The lifecycle
 * listener switches between the content and empty states, while the search view receives the list.
 * The constructor hands itself to the view through setPresenter.
 */
package com.mivinor.pmt.city.search;

import android.text.TextUtils;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityAndDistrict;
import com.sollavex.net.entity.location.District;
import com.sollavex.net.entity.location.Province;
import ui.input.LifecycleListener;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Searches the cities and districts of a given province list by name, pinyin or initials. Each
 * search cancels the one before it, and destroy releases the last.
 */
public class CitySearchPresenterImpl implements CitySearchPresenter {
    private SubscriptionList subscriptions = new SubscriptionList();
    private CitySearchView view;
    private SchedulerProvider threads;
    /**
     * Switches the result area between the content and empty states.
     */
    private LifecycleListener resultView;
    /**
     * Never null: a null list from the caller becomes an empty list, so every search then comes
     * back empty.
     */
    private List<Province> provinces;

    public CitySearchPresenterImpl(
            CitySearchView view,
            LifecycleListener listener,
            List<Province> provinceList) {
        this.view = view;
        this.view.setPresenter(this);
        this.resultView = listener;
        this.threads = DefaultSchedulerProvider.getInstance();
        this.provinces = provinceList != null ? provinceList : Collections.<Province>emptyList();
    }

    @Override
    public void destroy() {
        subscriptions.clear();
    }

    @Override
    public void search(final String keyword) {
        // Cancels the previous search first, so a slower earlier query cannot overwrite this one's
        // results.
        subscriptions.clear();
        // Blank input, including input of only spaces, clears the results by passing null and
        // shows content rather than the empty state.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            resultView.showContent();
            view.showSearchResults(null);
            return;
        }

        // Cold source: each of the two passes below walks the provinces again. Provinces with no
        // city list contribute nothing.
        Observable<City> dataSource = Observable.from(provinces)
                .subscribeOn(threads.ioScheduler())
                .flatMap(new Func1<Province, Observable<City>>() {
                    @Override
                    public Observable<City> call(Province province) {
                        List<City> cityList = province.getCityList();
                        return cityList == null || cityList.isEmpty() ? Observable.empty() : Observable.from(cityList);
                    }
                });

        // concat puts every city match before any district match, and toList emits one list after
        // both passes finish.
        subscriptions
                .add(Observable.concat(
                        // 搜索城市
                        dataSource
                                .filter(new Func1<City, Boolean>() {
                                    @Override
                                    public Boolean call(City city) {
                                        // Names match anywhere, in the case as typed; pinyin and
                                        // initials match only as a prefix of the upper-cased
                                        // keyword. Example: bj is compared as BJ, so initials BJ
                                        // match, while a name must contain bj itself.
                                        String cityName = city.getName();
                                        if (cityName != null && cityName.contains(keyword)) {
                                            return true;
                                        }

                                        String pinyin = city.getPinYin();
                                        if (pinyin != null && pinyin.startsWith(keyword.toUpperCase())) {
                                            return true;
                                        }

                                        String initials = city.getInitials();
                                        return initials != null && initials.startsWith(keyword.toUpperCase());
                                    }
                                })
                                .map(new Func1<City, CityAndDistrict>() {
                                    @Override
                                    public CityAndDistrict call(City city) {
                                        // A null district marks a row for the whole city.
                                        return new CityAndDistrict(city, null);
                                    }
                                }),
                        // 搜索城区
                        dataSource.flatMap(new Func1<City, Observable<CityAndDistrict>>() {
                            @Override
                            public Observable<CityAndDistrict> call(City city) {
                                // Each district is paired with its city before filtering, so a
                                // district match carries its city. A city can therefore appear
                                // both as a city row and through its districts.
                                List<District> districts = city.getDistrictList();
                                if (districts == null || districts.isEmpty()) {
                                    return Observable.empty();
                                }
                                List<CityAndDistrict> result = new ArrayList<>(districts.size());
                                for (District district : districts) {
                                    result.add(new CityAndDistrict(city, district));
                                }
                                return Observable.from(result);
                            }
                        }).filter(new Func1<CityAndDistrict, Boolean>() {
                            @Override
                            public Boolean call(CityAndDistrict cityAndDistrict) {
                                // Same rules as the city filter, applied to the district.
                                District district = cityAndDistrict.district;
                                String name = district.getName();
                                if (name != null && name.contains(keyword)) {
                                    return true;
                                }

                                String pinyin = district.getPinYin();
                                if (pinyin != null && pinyin.startsWith(keyword.toUpperCase())) {
                                    return true;
                                }

                                String initials = district.getInitials();
                                return initials != null && initials.startsWith(keyword.toUpperCase());
                            }
                        }))
                        .toList()
                        .observeOn(threads.mainScheduler())
                        .subscribe(new Subscriber<List<CityAndDistrict>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(List<CityAndDistrict> searchResults) {
                                // An empty result shows the empty state and leaves the view's last
                                // list untouched.
                                if (searchResults.isEmpty()) {
                                    resultView.showEmpty();
                                } else {
                                    resultView.showContent();
                                    view.showSearchResults(searchResults);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any failure is shown as no results.
                                resultView.showEmpty();
                            }
                        })
        );
    }
}
