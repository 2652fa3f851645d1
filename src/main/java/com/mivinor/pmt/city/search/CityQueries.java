/*
 * Static shortcuts for looking a name up in the shared region store. Only the first result is
 * kept. City lookups are delivered on the main scheduler, while city-with-province lookups arrive
 * on whatever scheduler the store emits on.
 */
package com.mivinor.pmt.city.search;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityPro;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.location.cache.RegionStoreImpl;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import ui.input.scheduler.SingleThreadSchedulerProvider;

import rx.Observable;

/**
 * 城市查询
 */
public class CityQueries {
    public static Observable<City> findCities(String text) {
        SchedulerProvider schedulerProvider = DefaultSchedulerProvider.getInstance();
        return RegionStoreImpl.getInstance(AppContext.getAppContext(),
                new SingleThreadSchedulerProvider())
                .findCity(text, true)
                .take(1)
                .observeOn(schedulerProvider.mainScheduler());
    }

    /**
     * There is no observeOn here, so subscribers must move to the main thread themselves before
     * touching views.
     */
    public static Observable<CityPro> findCityPros(String text) {
        DefaultSchedulerProvider.getInstance();
        return RegionStoreImpl.getInstance(AppContext.getAppContext(),
                new SingleThreadSchedulerProvider())
                .findCityPro(text, true)
                .take(1);
    }
}
