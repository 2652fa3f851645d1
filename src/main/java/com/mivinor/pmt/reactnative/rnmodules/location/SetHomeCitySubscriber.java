/*
 * Handles the City emitted by findCities for setHomeCity2. A null City rejects the promise with a
 * fixed message, and an error rejects with the throwable's message. Otherwise it keeps the
 * requested district only if it names one of the City's districts. It then calls
 * CityInfoOperation.locate with the current activity, the requested city name, that district and
 * isAuto, and SelectHomeCityCallback resolves the promise.
 */
package com.mivinor.pmt.reactnative.rnmodules.location;

import com.facebook.react.bridge.Promise;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.District;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.CityInfoOperation;

import rx.Subscriber;

final class SetHomeCitySubscriber extends Subscriber<City> {

  final Promise promise;
  final LocationModule locationModule;
  final String districtName;
  final String cityName;
  final boolean isAuto;

  SetHomeCitySubscriber(LocationModule locationModule, Promise promise,
      String districtName, String cityName, boolean isAuto) {
    this.locationModule = locationModule;
    this.promise = promise;
    this.districtName = districtName;
    this.cityName = cityName;
    this.isAuto = isAuto;
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable error) {
    error.printStackTrace();

    promise.reject(error.getMessage());
  }

  @Override
  public void onNext(City city) {
    City city1 = city;
    if (city1 == null) {
      promise.reject("\u65e0\u6cd5\u5728\u6570\u636e\u5e93\u4e2d\u627e\u5230\u5b9a\u4f4d\u57ce\u5e02\uff01");
      return;
    }

    String district = "";
    if (city1.getDistrictList() != null) {
      if (!StringUtil.isEmpty(districtName)) {
        // Unlike LocationModule.find, there is no street fallback. Example: district "Foo" with no
        // district named Foo sends "" to locate.
        for (District _district : city1.getDistrictList()) {
          if (_district.isNameOf(districtName)) {
            district = districtName;
            break;
          }
        }
      }
    }

    // Passes the caller's cityName, not the matched City's name.
    CityInfoOperation.getInstance().locate(locationModule.currentActivity(),
        cityName, district, isAuto, new SelectHomeCityCallback(SetHomeCitySubscriber.this));
  }
}
