/*
 * A process-wide singleton that merges location requests from screens into one lookup at a time
 * and hands the single result to every waiting listener. Each request stores its listener under
 * the requester's simple class name and removes it when that screen is destroyed. Only a request
 * made while no lookup is running starts a provider. On success the location is timestamped,
 * cached, copied into ClientInfo, logged and added to a stored history; on failure the cached
 * location, if any, is handed out instead.
 */
package com.mivinor.pmt.common.location;

import android.app.Activity;
import android.content.Context;

import com.sollavex.net.entity.LocCollectionInfo;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BaseFragment;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.webview.ClientInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class LocationManager2 {
    private static final LocationManager2 INSTANCE = new LocationManager2();
    /**
     * Keyed by simple class name, so two screens of the same class share one entry and the later
     * listener replaces the earlier one.
     */
    private HashMap<String, LocationListener> callbacks = new HashMap<>();
    /**
     * Set while a provider request is outstanding; requests made meanwhile only add listeners and
     * receive the same result.
     */
    private boolean locating;

    public interface LocationListener {
        void onLocationResult(SimpleBdLocation simpleBdLocation, String str);
    }

    public static LocationManager2 getInstance() {
        return INSTANCE;
    }

    public void requestLocation(final BaseActivity activity, LocationListener listener, final String key, String vender) {
        this.callbacks.put(activity.getClass().getSimpleName(), listener);
        // Removing the listener on destroy keeps a finished screen from being called back.
        activity.setActivityDestroyCallback(new BaseActivity.ActivityDestroyCallback() {
            @Override
            public void onActivityDestroyed(BaseActivity destroyedActivity) {
                LocationManager2.this.callbacks.remove(destroyedActivity.getClass().getSimpleName());
            }
        });
        startLocating(activity, key, vender);
    }

    public void requestLocation(final BaseFragment fragment, LocationListener listener, final String key, String vender) {
        this.callbacks.put(fragment.getClass().getSimpleName(), listener);
        fragment.setOnDestroyListener(new BaseFragment.OnDestroyListener() {
            @Override
            public void onFragmentDestroy(BaseFragment destroyedFragment) {
                LocationManager2.this.callbacks.remove(destroyedFragment.getClass().getSimpleName());
            }
        });
        // The fragment's host activity drives the provider, but the listener stays keyed by the
        // fragment's class.
        startLocating(fragment.getBaseActivity(), key, vender);
    }

    private void startLocating(final Activity context, final String key, String vender) {
        if (!this.locating) {
            // Vendor choice: the argument if non-empty, else the stored locationVender preference,
            // else the parity of the current epoch second; e.g. second 1001 picks bd_loc and 1002
            // picks tc_loc.
            String vendorLocal = StringUtil.nullToEmpty(vender);
            if (StringUtil.isEmpty(vendorLocal)) {
                String locationVender = PreferenceStore.getString(AppContext.getAppContext(), "locationVender");
                if (StringUtil.isEmpty(locationVender)) {
                    long second = System.currentTimeMillis() / 1000;
                    if (second % 2 == 1) {
                        vendorLocal = "bd_loc";
                    } else {
                        vendorLocal = "tc_loc";
                    }
                } else {
                    vendorLocal = locationVender;
                }
            }
            LocationProvider provider = new LocationProvider2();
            // Set before the request, so requests that arrive before the callback do not start a
            // second provider.
            this.locating = true;
            final Context appCtx = AppContext.getAppContext();
            EventParams em = new EventParams();
            em.put("locationVender", vendorLocal);
            EventHelper.onEvent(appCtx, 999906, "", em);
            // key is captured from the request that started the lookup, so every listener receives
            // this key, even one that asked with a different key.
            provider.requestLocation(context, new LocationCallback() {
                @Override
                public void onLocation(String resultVender, SimpleBdLocation bdLocation) {
                    GsonStore<SimpleBdLocation> mLastLocPrefs = new GsonStore<>(AppContext.getAppContext(), "SimpleBdLocation", SimpleBdLocation.class);
                    SimpleBdLocation bdLocationTmp = bdLocation;
                    if (bdLocation != null) {
                        // The timestamp is text in the default time zone and is stored with the
                        // cached location.
                        bdLocation.setLastTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));
                        // Overwrites the single cached location that the failure branch falls back
                        // on.
                        mLastLocPrefs.put(bdLocation);
                        ClientInfo.getInstance().setLongitude(String.valueOf(bdLocation.getLongitude()));
                        ClientInfo.getInstance().setLatitude(String.valueOf(bdLocation.getLatitude()));
                        ClientInfo.getInstance().setUserId(StringUtil.nullToEmpty(bdLocation.getAddr()));
                        Context eventContext = appCtx;
                        EventParams okParams = new EventParams();
                        // Records the vendor string the provider returned, not the one chosen
                        // above.
                        okParams.put("locationVender", resultVender);
                        okParams.put("result", "ok");
                        okParams.put("latitude", bdLocation.getLatitude());
                        okParams.put("longitude", bdLocation.getLongitude());
                        okParams.put("province", StringUtil.nullToEmpty(bdLocation.getProvince()));
                        okParams.put("city", StringUtil.nullToEmpty(bdLocation.getCity()));
                        okParams.put("district", StringUtil.nullToEmpty(bdLocation.getDistrict()));
                        okParams.put("addr", StringUtil.nullToEmpty(bdLocation.getAddr()));
                        okParams.put("cityCode", StringUtil.nullToEmpty(bdLocation.getCityCode()));
                        okParams.put("street", StringUtil.nullToEmpty(bdLocation.getStreet()));
                        EventHelper.onEvent(eventContext, 999908, "", okParams);
                        // The history is read, given the new entry at the front, and written back;
                        // it is created empty on first use, and nothing here limits its length.
                        GsonStore<LocCollectionInfo> mLocationPrefsDao = new GsonStore<>(context, "LocCollectionInfo", LocCollectionInfo.class);
                        LocCollectionInfo locCollectionInfo = (LocCollectionInfo) mLocationPrefsDao.get();
                        if (locCollectionInfo == null) {
                            locCollectionInfo = new LocCollectionInfo();
                            locCollectionInfo.itemList = new ArrayList<>();
                        }
                        LocCollectionInfo.LocRecordItem item = new LocCollectionInfo.LocRecordItem();
                        StringBuilder sb = new StringBuilder();
                        // Area label is "city district"; with no city it starts with a space.
                        String city = StringUtil.nullToEmpty(bdLocation.getCity());
                        sb.append(city + " ");
                        String district = StringUtil.nullToEmpty(bdLocation.getDistrict());
                        sb.append(district);
                        String area = sb.toString();
                        item.area = area;
                        item.lat = bdLocation.getLatitude();
                        item.lng = bdLocation.getLongitude();
                        locCollectionInfo.itemList.add(0, item);
                        mLocationPrefsDao.put(locCollectionInfo);
                    } else {
                        Context eventContext = appCtx;
                        EventParams failedParams = new EventParams();
                        failedParams.put("locationVender", resultVender);
                        failedParams.put("result", "failed");
                        EventHelper.onEvent(eventContext, 999908, "", failedParams);
                        // Failure falls back to the cached location if one was stored; otherwise
                        // listeners receive null.
                        if (mLastLocPrefs.get() != null) {
                            bdLocationTmp = (SimpleBdLocation) mLastLocPrefs.get();
                        }
                    }
                    // Every listener registered so far gets the same result; the map is then
                    // cleared, so a listener must request again to receive the next lookup.
                    for (LocationListener l : LocationManager2.this.callbacks.values()) {
                        l.onLocationResult(bdLocationTmp, key);
                    }
                    // Reset after delivery so that the next request starts a new lookup.
                    LocationManager2.this.locating = false;
                    LocationManager2.this.callbacks.clear();
                }
            });
        }
    }
}
