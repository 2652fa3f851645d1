/*
 * Final step of setHomeCity: once CityInfoOperation reports the city as set, resolves the
 * subscriber's promise with its map and ignores the loaded City.
 */
package com.mivinor.pmt.reactnative.rnmodules.location;

import com.sollavex.net.entity.location.City;
import com.mivinor.pmt.common.CityInfoOperation;

final class MatchCityCallback implements CityInfoOperation.CityCallback {

  final MatchCitySubscriber subscriber;

  MatchCityCallback(MatchCitySubscriber subscriber) {
    this.subscriber = subscriber;
  }

  @Override public void onCityLoaded(City loadedCity) {
    subscriber.promise.resolve(subscriber.map);
  }
}
