/*
 * Final step of setHomeCity2: when CityInfoOperation.locate reports the selected location,
 * resolves the subscriber's promise with isDefault false and a homeCityInfo map. That map falls
 * back to the requested city name when the result is null.
 */
package com.mivinor.pmt.reactnative.rnmodules.location;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.mivinor.pmt.common.CityInfoOperation;

final class SelectHomeCityCallback implements CityInfoOperation.LocationCallback {

  final SetHomeCitySubscriber subscriber;

  SelectHomeCityCallback(SetHomeCitySubscriber subscriber) {
    this.subscriber = subscriber;
  }

  @Override public void onLocated(SelectLocationResult result) {
    WritableMap resultMap = new WritableNativeMap();
    resultMap.putBoolean("isDefault", false);
    subscriber.locationModule.putHomeCityInfo(resultMap, result, subscriber.cityName);

    subscriber.promise.resolve(resultMap);
  }
}
