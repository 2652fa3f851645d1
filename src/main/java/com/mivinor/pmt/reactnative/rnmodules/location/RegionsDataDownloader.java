/*
 * Ensures province data is present before callers continue. It reads cached provinces from
 * RegionStore. When that list is empty or PreferenceStore reports it expired, it fetches provinces
 * from LocationApi with the session's security key, replaces the cache and marks the update. The
 * outcome is reported on the Android main thread through RegionsCallback: true for each delivered
 * list, false on any error.
 */
package com.mivinor.pmt.reactnative.rnmodules.location;

import com.sollavex.net.entity.location.LocationListResult;
import com.sollavex.net.entity.location.Province;
import com.sollavex.net.ext.ResponseMap;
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

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class RegionsDataDownloader {

  /**
   * Supplies the IO scheduler the network fetch subscribes on; the store is given its own
   * single-thread provider in the constructor.
   */
  private SchedulerProvider cacheScheduler = DefaultSchedulerProvider.getInstance();

  private LocationApi apiService;
  private RegionStore regionsStore;
  private PreferenceStore regionsPrefs;

  public RegionsDataDownloader() {
    apiService = RestApiService.requireInstance().createService(LocationApi.class);
    regionsStore = RegionStoreImpl.getInstance(AppContext.getAppContext(),
        new SingleThreadSchedulerProvider());
    regionsPrefs = new PreferenceStore(AppContext.getAppContext());
  }

  public interface RegionsCallback {
    void onFinished(boolean isCompleted);
  }

  public void downloadRegions(RegionsCallback callback) {
    Observable<List<Province>> cachedRegions = regionsStore.loadProvinces();

    // Cold until subscribed: nothing is requested from the API unless the flatMap below returns
    // this observable.
    Observable<List<Province>> fetchNewRegions = apiService.fetchProvinces(
        UserSession.getInstance().getSecurityKey())
        .subscribeOn(cacheScheduler.io())
        .map(new ResponseMap())
        .map(new Func1<LocationListResult, List<Province>>() {
          @Override public List<Province> call(LocationListResult locationListResult) {
            return locationListResult != null ? locationListResult.getProvinces() : null;
          }
        })
        .doOnNext(new Action1<List<Province>>() {
          // These side effects run before the list reaches the subscriber, in order: mark the
          // update, clear the old regions, save the new ones.
          @Override public void call(List<Province> provinces) {
            regionsPrefs.markRegionsUpdated();
            regionsStore.clearAll();
            regionsStore.saveProvinces(provinces);
          }
        });

    // Use the cached regions unless they are empty or expired; otherwise download them.
    cachedRegions.flatMap(new Func1<List<Province>, Observable<List<Province>>>() {
      @Override public Observable<List<Province>> call(List<Province> provincesCached) {
        if (provincesCached.size() <= 0 || regionsPrefs.isRegionsExpired()) {
          return fetchNewRegions;
        }
        return Observable.just(provincesCached);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Province>>() {
      @Override public void onCompleted() {

      }

      // A failure in the cache read, the network call or the response mapping ends here with
      // onFinished(false); both callers in LocationModule ignore the flag.
      @Override public void onError(Throwable error) {
        error.printStackTrace();

        callback.onFinished(false);
      }

      @Override public void onNext(List<Province> provinces) {
        callback.onFinished(true);
      }
    });
  }
}
