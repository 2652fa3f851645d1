/*
 * Bridges city and location operations to React Native: JS calls find, setHomeCity, setHomeCity2,
 * getHomeCity, getHomeCity2 and getCurLocation, and the answers come back through a Promise or,
 * for getCurLocation, through an app-wide RN event. City lookups go through
 * CityQueries.findCities, an RxJava Observable whose City emissions are handled by anonymous
 * subscribers or by the package's MatchCitySubscriber and SetHomeCitySubscriber. Both getHomeCity
 * variants first run RegionsDataDownloader and read the stored home city only after its callback
 * fires, whether or not the download succeeded. putHomeCityInfo and currentActivity are
 * package-visible so those subscriber and callback classes can build replies and reach the
 * activity.
 */
package com.mivinor.pmt.reactnative.rnmodules.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.District;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.LocationCallback;
import com.mivinor.pmt.base.LocationFetcher;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.city.search.CityQueries;
import com.mivinor.pmt.reactnative.container.BaseRNActivity;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class LocationModule extends ReactContextBaseJavaModule {

  private static final String TAG = "LocationModule";
  /**
   * Name the JS side uses to look this module up, returned by getName.
   */
  public static final String NAME = "LocationModule";

  /**
   * Static, so shared by every instance; runOnMainThread subscribes on the IO scheduler and
   * observes on the Android main thread.
   */
  private static final Scheduler schedulerIO = Schedulers.io();
  private static final Scheduler schedulerMainThread = AndroidSchedulers.mainThread();

  public LocationModule(ReactApplicationContext context) {
    super(context);
  }

  /** getCurrentActivity() for the subscribers of this package (RN keeps it protected). */
  Activity currentActivity() {
    return getCurrentActivity();
  }

  @Override public String getName() {
    return NAME;
  }

  /**
   * Resolves {result, city, district}. When a City is found, city is that City's own name, and
   * district is whichever of the district or street parameters names one of its districts. Missing
   * district or street keys count as empty strings.
   */
  @ReactMethod public void find(final ReadableMap params, final Promise promise) {
    String locCityName = StringUtil.nullToEmpty(params.getString("city"));
    String locDistrictName = "";
    if (params.hasKey("district")) {
      locDistrictName = StringUtil.nullToEmpty(params.getString("district"));
    }
    String locStreetName = "";
    if (params.hasKey("street")) {
      locStreetName = StringUtil.nullToEmpty(params.getString("street"));
    }


    final String cityName = locCityName;
    final String _district = locDistrictName;
    final String _street = locStreetName;
    CityQueries.findCities(locCityName).subscribe(new Subscriber<City>() {
      @Override public void onCompleted() {
      }

      // Rejects with the throwable's message after printing the stack trace.
      @Override public void onError(Throwable error) {
        error.printStackTrace();

        promise.reject(error.getMessage());
      }

      @Override public void onNext(City city) {
        WritableMap resultMap = new WritableNativeMap();
        String district = "";
        // A null City means no match: result is false, the caller's city name is echoed back, and
        // district is empty.
        if (city == null) {
          resultMap.putBoolean("result", false);
          resultMap.putString("city", cityName);
          resultMap.putString("district", district);
        } else {
          resultMap.putBoolean("result", true);
          if (city.getDistrictList() != null) {
            if (!StringUtil.isEmpty(_district) || !StringUtil.isEmpty(_street)) {
              // For each district the district parameter is tested before the street, and the
              // first district matching either one wins. Example: district "" and street "Y", with
              // a district named Y, gives district "Y". With no match, district stays empty.
              for (District _district1 : city.getDistrictList()) {
                if (_district1.isNameOf(_district)) {
                  district = _district;
                  break;
                } else if (_district1.isNameOf(_street)) {
                  district = _street;
                  break;
                }
              }
            }
          }

          resultMap.putString("city", city.getName());
          resultMap.putString("district", district);
        }

        promise.resolve(resultMap);
      }
    });
  }

  /**
   * Seeds resultMap with the requested city name and hands it to MatchCitySubscriber. That
   * subscriber overwrites city with the matched abbreviation, stores the City through
   * CityInfoOperation, and resolves with the map. On an error it resolves with the map still
   * holding the requested name.
   */
  private void matchLocationDB(String locCityName, final Promise promise) {

    final WritableMap resultMap = new WritableNativeMap();
    if (StringUtil.isEmpty(locCityName)) {
      locCityName = "";
    }
    resultMap.putString("city", locCityName);
    CityQueries.findCities(locCityName).subscribe(new MatchCitySubscriber(this, promise, resultMap));
  }

  /**
   * Only the city key is used here; unlike setHomeCity2, district and isAuto are not read.
   */
  @ReactMethod public void setHomeCity(ReadableMap locationMap, Promise promise) {
    matchLocationDB(locationMap.getString("city"), promise);
  }

  /**
   * Refreshes region data first, then reports the stored home city. The isCompleted flag is
   * ignored, so a failed download still proceeds to getHomeCityImpl.
   */
  @ReactMethod public void getHomeCity(final ReadableMap locationMap, final Promise promise) {
    RegionsDataDownloader.RegionsCallback callback = new RegionsDataDownloader.RegionsCallback() {
      @Override public void onFinished(boolean isCompleted) {
        getHomeCityImpl(locationMap, promise);
      }
    };
    RegionsDataDownloader downloader = new RegionsDataDownloader();
    downloader.downloadRegions(callback);
  }

  /**
   * For a stored city, resolves the abbreviation as city, the full name as cityFullName, and
   * isDefault false. When CityInfoOperation yields null, it resolves empty strings with isDefault
   * true.
   */
  private void getHomeCityImpl(ReadableMap locationMap, final Promise promise) {
    CityInfoOperation.getInstance().requestCity(new CityInfoOperation.CityCallback() {
      @Override public void onCityLoaded(City loadedCity) {
        WritableMap retMap = new WritableNativeMap();
        if (loadedCity != null) {
          retMap.putString("city", loadedCity.getNameAbbr());
          retMap.putString("cityFullName", loadedCity.getName());
          retMap.putBoolean("isDefault", false);
        } else {
          retMap.putString("city", "");
          retMap.putString("cityFullName", "");
          retMap.putBoolean("isDefault", true);
        }
        promise.resolve(retMap);
      }
    });
  }

  /**
   * Follows the same download-then-read order as getHomeCity, but replies with the
   * selected-location data built by getHomeCityImpl2.
   */
  @ReactMethod public void getHomeCity2(final ReadableMap locationMap, final Promise promise) {
    RegionsDataDownloader.RegionsCallback callback = new RegionsDataDownloader.RegionsCallback() {
      @Override public void onFinished(boolean isCompleted) {
        getHomeCityImpl2(locationMap, promise);
      }
    };
    RegionsDataDownloader downloader = new RegionsDataDownloader();
    downloader.downloadRegions(callback);
  }

  /**
   * Looks the city up, then lets SetHomeCitySubscriber check the district against the found City
   * and pass city, district and isAuto to CityInfoOperation.locate. isAuto defaults to false when
   * the key is absent.
   */
  @ReactMethod public void setHomeCity2(ReadableMap locationMap, final Promise promise) {
    String locCityName = StringUtil.nullToEmpty(locationMap.getString("city"));
    String locDistrictName = "";
    if (locationMap.hasKey("district")) {
      locDistrictName = StringUtil.nullToEmpty(locationMap.getString("district"));
    }
    boolean isAuto = false;
    if (locationMap.hasKey("isAuto")) {
      isAuto = locationMap.getBoolean("isAuto");
    }


    Observable<City> cityObservable = CityQueries.findCities(locCityName);
    cityObservable.subscribe(
        new SetHomeCitySubscriber(this, promise, locDistrictName, locCityName, isAuto));
  }

  /**
   * Has no Promise. The result reaches JS as an onReceiveLocation event emitted through
   * AppContext, carrying the containerUID passed in from JS. Missing keys become empty strings.
   */
  @ReactMethod public void getCurLocation(final ReadableMap map) {
    String reason = "";
    if (map.hasKey("reason")) {
      reason = StringUtil.nullToEmpty(map.getString("reason"));
    }
    String containerUID = "";
    if (map.hasKey("containerUID")) {
      containerUID = StringUtil.nullToEmpty(map.getString("containerUID"));
    }
    String venderName = "";
    if (map.hasKey("venderName")) {
      venderName = StringUtil.nullToEmpty(map.getString("venderName"));
    }


    final String _containerUid = containerUID;
    final String _reason = reason;
    final String _venderName = venderName;
    runOnMainThread(new Runnable() {
      @Override public void run() {
        Activity activity = getCurrentActivity();
        // Without an activity, or with one that is not a BaseRNActivity, no location is requested
        // and no event is ever emitted for this call.
        if (activity == null) {
          return;
        }
        if (!(activity instanceof BaseRNActivity)) {
          return;
        }

        final BaseRNActivity rnActivity = (BaseRNActivity) activity;
        LocationFetcher locationFetcher = new LocationFetcher(rnActivity);
        locationFetcher.fetchLocation(new LocationCallback() {
          // The callback's own containerUID argument is ignored; the event uses the one captured
          // from the JS call.
          @Override public void onLocated(SimpleBdLocation bdLoc, String containerUID) {
            WritableMap event = Arguments.createMap();
            event.putString("eventName", "onReceiveLocation"); // 定位完成后的回调事件
            event.putString("containerUID", _containerUid);
            event.putBoolean("", false);

            // When bdLoc is null, the event is still emitted, but without coordinates, address
            // fields or locationCityInfo.
            if (bdLoc != null) {
              event.putDouble("latitude", bdLoc.getLatitude());
              event.putDouble("longitude", bdLoc.getLongitude());
              event.putString("city", bdLoc.getCity());
              event.putString("province", bdLoc.getProvince());
              event.putString("district", bdLoc.getDistrict());
              event.putString("addr", bdLoc.getAddr());
              event.putString("cityCode", bdLoc.getCityCode());
              event.putString("vender", bdLoc.getVender());
              event.putString("street", bdLoc.getStreet());
              event.putString("lastTime", bdLoc.getLastTime());

              // Nested copy of the fix with latitude and longitude as strings, so 31.2 becomes
              // "31.2". It adds an enableGPS flag read from the system LocationManager when the
              // callback runs.
              WritableMap resultMap = new WritableNativeMap();
              resultMap.putString("cityName", bdLoc.getCity());
              resultMap.putString("latitude", bdLoc.getLatitude() + "");
              resultMap.putString("longitude", bdLoc.getLongitude() + "");
              resultMap.putString("provinceName", bdLoc.getProvince());
              resultMap.putString("districtName", bdLoc.getDistrict());
              LocationManager locationManager = (LocationManager) activity.getSystemService(
                  Context.LOCATION_SERVICE);
              boolean isGpsEnable = locationManager.isProviderEnabled(
                  LocationManager.GPS_PROVIDER);
              resultMap.putBoolean("enableGPS", isGpsEnable);
              resultMap.putString("cityCode", bdLoc.getCityCode());
              resultMap.putString("vender", bdLoc.getVender());
              resultMap.putString("street", bdLoc.getStreet());
              resultMap.putString("lastTime", bdLoc.getLastTime());
              event.putMap("locationCityInfo", resultMap);

              if (StringUtil.isEmpty(bdLoc.getAddr()) == false) {
                event.putBoolean("", true);
              } else {
                event.putBoolean("", false);
              }
            }

            // Sent app-wide through AppContext under the eventName stored above.
            AppContext.getAppContext().emitRNEvent(event.getString("eventName"), event);
          }
        }, _reason, _venderName);
      }
    });
  }

  // Emits once on the IO scheduler and runs the task when delivered on the main thread.
  private void runOnMainThread(final Runnable task) {
    // The emitted empty map is only a trigger and its content is unused. The task runs later on
    // the main thread, after this method has returned, and a null task is skipped.
    Observable.create((Observable.OnSubscribe<WritableMap>) subscriber -> {
      subscriber.onNext(new WritableNativeMap());
      subscriber.onCompleted();
    }).subscribeOn(schedulerIO).observeOn(schedulerMainThread).subscribe(new Subscriber<WritableMap>() {
      @Override public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override public void onNext(WritableMap data) {
        if (task != null) {
          task.run();
        }
      }

      @Override public void onCompleted() {
      }
    });
  }

  /**
   * Writes a homeCityInfo sub-map with nine string fields, so JS sees the same keys either way.
   * With a null result, only cityName and cityNameAbbr carry locCityName, and every other field is
   * an empty string.
   */
  void putHomeCityInfo(WritableMap resultMap, SelectLocationResult result,
      String locCityName) {
    WritableMap cityInfoMap = new WritableNativeMap();
    if (result == null) {
      cityInfoMap.putString("cityCode", "");
      cityInfoMap.putString("cityName", locCityName);
      cityInfoMap.putString("cityNameAbbr", locCityName);
      cityInfoMap.putString("latitude", "");
      cityInfoMap.putString("longitude", "");
      cityInfoMap.putString("provinceCode", "");
      cityInfoMap.putString("provinceName", "");
      cityInfoMap.putString("districtCode", "");
      cityInfoMap.putString("districtName", "");
    } else {
      cityInfoMap.putString("cityCode", result.getCityCode());
      cityInfoMap.putString("cityName", result.getCityName());
      cityInfoMap.putString("cityNameAbbr", result.getCityNameAbbr());
      cityInfoMap.putString("latitude", result.getLatitude());
      cityInfoMap.putString("longitude", result.getLongitude());
      cityInfoMap.putString("provinceCode", result.getProvinceCode());
      cityInfoMap.putString("provinceName", result.getProvinceName());
      cityInfoMap.putString("districtCode", result.getDistrictCode());
      cityInfoMap.putString("districtName", result.getDistrictName());
    }
    resultMap.putMap("homeCityInfo", cityInfoMap);
  }

  /**
   * With no stored selection, replies isDefault true and isAuto true. putHomeCityInfo then fills
   * homeCityInfo with empty strings, because the fallback name passed is "".
   */
  private void getHomeCityImpl2(ReadableMap locationMap, final Promise promise) {
    CityInfoOperation.getInstance().requestSelectLocation(new CityInfoOperation.LocationCallback() {
      @Override public void onLocated(SelectLocationResult result) {
        WritableMap retMap = new WritableNativeMap();
        if (result != null) {
          retMap.putBoolean("isDefault", false);
          retMap.putBoolean("isAuto", result.getAuto());
        } else {
          retMap.putBoolean("isDefault", true);
          retMap.putBoolean("isAuto", true);
        }

        putHomeCityInfo(retMap, result, "");

        promise.resolve(retMap);
      }
    });
  }
}
