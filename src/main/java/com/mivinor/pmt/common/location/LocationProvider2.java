/*
 * Finds the device's position once and turns it into an address for a LocationCallback.
 * requestLocation first tries the chosen provider's cached fix; if none is cached it may register
 * a one-shot listener on the network provider, guarded by a 5-second timer that runs
 * LocationTimeoutTask and then LocationTimeoutRunnable. Any fix goes through notifyLocationResult,
 * which sends the raw latitude and longitude with a per-install UID to LocationApi.getAddress and
 * builds a SimpleBdLocation from the reply. Every outcome ends in callback.onLocation with an
 * empty first argument, and every failure passes null as the location.
 */
package com.mivinor.pmt.common.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.sollavex.net.entity.YCFLocInfo;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;

import app.rest.RestApiService;
import app.api.LocationApi;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import rx.Scheduler;
import rx.Subscriber;

public class LocationProvider2 implements LocationProvider {

    /**
     * Per-install identifier sent with each address request; it is fixed once the constructor has
     * run.
     */
    String deviceUid;

    /**
     * Reads the UID from the "YCFLocationVenderDB" preferences and, only when it is empty,
     * generates a random UUID and stores it, so later instances on the same install reuse the same
     * value.
     */
    public LocationProvider2() {
        PrefsHelper prefsHelper = new PrefsHelper(AppContext.getAppContext(), "YCFLocationVenderDB");
        String uid = prefsHelper.getString("YCFLocationVender_UID");
        if (StringUtil.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            prefsHelper.putString("YCFLocationVender_UID", uid);
        }
        deviceUid = uid;
    }

    /**
     * Prefers GPS over network when both are enabled, but only reads that provider's cached fix.
     * Live updates are requested only from the network provider, and only when GPS was chosen and
     * had no cached fix. Example: GPS and network both enabled with a null GPS fix leads to
     * locateWithProvider(NETWORK); only network enabled with a null fix gives an immediate null
     * result.
     */
    @Override
    public void requestLocation(Activity activity, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough; with neither, the callback gets null at once
        // instead of the location calls below running without permission.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            System.out.println("YCFLocationVender =====NO PERMISSION 1=====");
            callback.onLocation("", null);
            return;
        }
        // getProviders(true) lists only providers that are currently enabled, so a provider
        // switched off in settings counts as absent.
        List<String> providers = locationManager.getProviders(true);
        boolean hasGps = false;
        boolean hasNetwork = false;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            System.out.println("YCFLocationVender =====GPS_PROVIDER===== YES");
            hasGps = true;
        }

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            System.out.println("YCFLocationVender =====NETWORK_PROVIDER===== YES");
            hasNetwork = true;
        }

        if (!hasGps && !hasNetwork) {
            System.out.println("YCFLocationVender =====NO_PROVIDER=====");
            callback.onLocation("", null);
            return;
        }

        String betterProvider = hasGps ? LocationManager.GPS_PROVIDER : hasNetwork ?
                LocationManager.NETWORK_PROVIDER : "";

        Location location = locationManager.getLastKnownLocation(betterProvider);
        if (location != null) {
            System.out.println("YCFLocationVender ==getLastKnownLocation== OK");
            notifyLocationResult(deviceUid, location, callback);
        } else {
            // A missing network fix is final here; the network provider is not asked for a fresh
            // update on this path.
            if (betterProvider.equals(LocationManager.NETWORK_PROVIDER)) {
                System.out.println("YCFLocationVender ==NETWORK_PROVIDER== suck");
                callback.onLocation("", null);
            } else if (hasNetwork) {
                locateWithProvider(activity, LocationManager.NETWORK_PROVIDER, callback);
            } else {
                callback.onLocation("", null);
            }
        }
    }

    /**
     * Registers a SingleUpdateListener for the provider and races it against a 5000 ms timeout.
     * The listener's done flag stops the timeout from cancelling after a fix arrives, and its
     * canceled flag makes a fix arriving after the timeout be ignored.
     */
    private void locateWithProvider(Activity activity, String provider, LocationCallback callback) {
        System.out.println("YCFLocationVender ==getLngAndLatWithProvider== " + provider);
        // Checked again because requestLocationUpdates throws SecurityException when neither
        // location permission is held.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            System.out.println("=====NO PERMISSION 2=====");
            callback.onLocation("", null);
            return;
        }
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);

        SingleUpdateListener listener = new SingleUpdateListener(deviceUid, locationManager, callback);
        // A dedicated Timer whose single task cancels the Timer in a finally block, so its
        // background thread stops after the one timeout run even if the task throws.
        final Timer timer = new Timer();
        final TimerTask timeoutTask = new LocationTimeoutTask(this, activity, listener);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timeoutTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 5000);
        // Zero minimum time and distance ask for the first available fix; the listener removes
        // itself after handling it.
        locationManager.requestLocationUpdates(provider, 0, 0, listener);
    }

    /**
     * Turns a fix into an address through the server. The raw coordinates are what getAddress
     * receives, while the coordinates placed in the result come from
     * CoordinateConverter.gcj02ToBd09, with index 0 used as latitude and index 1 as longitude.
     */
    private static void notifyLocationResult(final String uid, Location location,
                                             LocationCallback callback) {
        if (location == null) {
            System.out.println("YCFLocationVender =====notifyResult = null");
            callback.onLocation("", null);
            return;
        }
        // String concatenation gives the Double.toString form, e.g. a longitude of 116.397 becomes
        // "116.397".
        String longitude = "" + location.getLongitude();
        String latitude = "" + location.getLatitude();

        final double[] bdLngLatArr = CoordinateConverter.gcj02ToBd09(location.getLatitude(),
                location.getLongitude());

        System.out.println("YCFLocationVender ==req location==");
        // The request runs on the RxJava io scheduler and the reply is observed on the Android
        // main thread, so callback.onLocation runs on the main thread on both success and error.
        Scheduler requestMiddleware = rx.schedulers.Schedulers.io();
        Scheduler responseMiddleware = rx.android.schedulers.AndroidSchedulers.mainThread();
        RestApiService.requireInstance().createService(LocationApi.class)
                .getAddress(latitude, longitude, "ykz", uid)
                .subscribeOn(requestMiddleware).observeOn(responseMiddleware)
                .subscribe(new Subscriber<YcfHttpResponse<YCFLocInfo>>() {

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        System.out.println("YCFLocationVender ====onError:" + throwable.getMessage());
                        callback.onLocation("", null);
                    }

                    @Override
                    public void onNext(YcfHttpResponse<YCFLocInfo> jsonData) {
                        // Only response code 1000 counts as success; any other code reports null
                        // even though the request itself completed.
                        if (jsonData.getCode() == 1000) {
                            System.out.println("YCFLocationVender ==req location response ok==");
                            YCFLocInfo cityModel = jsonData.getContent();
                            SimpleBdLocation bdLocation = new SimpleBdLocation();
                            bdLocation.setProvince(StringUtil.nullToEmpty(cityModel.getProvince()));
                            bdLocation.setCity(StringUtil.nullToEmpty(cityModel.getCity()));
                            //传送转换后的经纬度
                            bdLocation.setLatitude(bdLngLatArr[0]);
                            bdLocation.setLongitude(bdLngLatArr[1]);

                            bdLocation.setDistrict(StringUtil.nullToEmpty(cityModel.getDistrict()));
                            bdLocation.setAddr(StringUtil.nullToEmpty(cityModel.getAddrStr()));
                            bdLocation.setCityCode(StringUtil.nullToEmpty(cityModel.getCityCode()));
                            bdLocation.setStreet(StringUtil.nullToEmpty(cityModel.getStreet()));

                            System.out.println("YCFLocationVender province:" + cityModel.getProvince());
                            System.out.println("YCFLocationVender city:" + cityModel.getCity());
                            System.out.println("YCFLocationVender cityCode:" + cityModel.getCityCode());
                            System.out.println("YCFLocationVender district:" + cityModel.getDistrict());
                            System.out.println("YCFLocationVender street:" + cityModel.getStreet());
                            System.out.println("YCFLocationVender addr:" + cityModel.getAddrStr());

                            callback.onLocation("", bdLocation);
                        } else {
                            System.out.println("YCFLocationVender =====on getLocByYCF Suck:" + jsonData.getMessage());
                            callback.onLocation("", null);
                        }
                    }

                    // Nothing to do here, because onNext or onError has already called the
                    // callback.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * LocationListener for a single fix. done marks that a location was received, canceled marks
     * that the timeout fired first; both start false and are only ever set to true.
     */
    static class SingleUpdateListener implements LocationListener {

        final String uid;
        final LocationManager locationManager;
        final LocationCallback callback;

        boolean done;
        boolean canceled;

        SingleUpdateListener(String uid, LocationManager locationManager, LocationCallback callback) {
            this.uid = uid;
            this.locationManager = locationManager;
            this.callback = callback;
        }

        /**
         * Called by LocationTimeoutRunnable when no fix arrived in time: it stops updates and
         * reports null. Setting canceled first makes any late onLocationChanged return without a
         * second callback.
         */
        void cancel() {
            canceled = true;
            locationManager.removeUpdates(this);
            callback.onLocation("", null);
        }

        @Override
        public void onLocationChanged(Location location) {
            System.out.println("YCFLocationVender  listener =====onLocationChanged=====");
            if (canceled) {
                System.out.println("YCFLocationVender listener is canceled! ignore notify location");
                return;
            }
            // done is set before the address request so a timeout arriving meanwhile skips
            // cancel(); removeUpdates keeps this the only fix handled.
            done = true;
            locationManager.removeUpdates(this);
            notifyLocationResult(uid, location, callback);
        }

        /**
         * Status and provider on/off events are only logged; they never end the request, which is
         * left to a fix or the timeout.
         */
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            System.out.println("YCFLocationVender =====onStatusChanged:" + s + ",i:" + i);
        }

        @Override
        public void onProviderEnabled(String s) {
            System.out.println("YCFLocationVender =====onProviderEnabled:" + s);
        }

        @Override
        public void onProviderDisabled(String s) {
            System.out.println("YCFLocationVender =====onProviderDisabled:" + s);
        }

    }
}
