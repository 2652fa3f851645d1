/*
 * Receives the splash advertisement; WelcomeActivity treats null as no ad.
 */
package com.mivinor.pmt.business.welcome.view;

import com.sollavex.net.entity.AdvertisementInfo;

public interface AdvertisementCallback {
    void onAdvertisementLoaded(AdvertisementInfo data);
}
