/*
 * Handles the City emitted by findCities for setHomeCity. It replaces the map's city with the
 * City's abbreviated name and asks CityInfoOperation to store it as the current city, and
 * MatchCityCallback resolves the promise afterwards. On an error, the promise resolves rather than
 * rejects, with the map still holding the requested name.
 */
package com.mivinor.pmt.reactnative.rnmodules.location;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.sollavex.net.entity.location.City;
import com.mivinor.pmt.common.CityInfoOperation;

import rx.Subscriber;

final class MatchCitySubscriber extends Subscriber<City> {

  final Promise promise;
  final LocationModule locationModule;
  final WritableMap map;

  MatchCitySubscriber(LocationModule locationModule, Promise promise, WritableMap map) {
    this.locationModule = locationModule;
    this.promise = promise;
    this.map = map;
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable error) {
    error.printStackTrace();

    promise.resolve(map);
  }

  @Override
  public void onNext(City city) {
    City city1 = city;
    map.putString("city", city1.getNameAbbr());
    CityInfoOperation.getInstance().setCity(locationModule.currentActivity(),
        city1, new MatchCityCallback(MatchCitySubscriber.this));
  }
}
