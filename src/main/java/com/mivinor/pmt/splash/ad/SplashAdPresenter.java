/*
 * Prepares the splash screen: it checks the session, fetches remote configuration, and hands the
 * cached advertisement to the AdvertisementCallback while refreshing that cache for a later
 * launch. requestLocation starts the chain. After the region download, loadLocalAd gathers a
 * SplashData snapshot on the IO scheduler, and its main-thread onNext starts fetchConfigs and
 * performLogin. performLogin leads to proceed, which starts fetchRemoteAd and calls showAd with
 * the cached ad or null. The dismissed flag, the view reference and the subscription list are the
 * shared state. onDestroy sets the flag, clears the view and cancels the tracked requests, and
 * loadLocalAd, fetchRemoteAd, performLogin, proceed and showAd each check the flag before acting.
 */
package com.mivinor.pmt.splash.ad;

import android.content.Context;

import com.sollavex.net.entity.AdInfoList;
import com.sollavex.net.entity.AdvertisementInfo;
import com.sollavex.net.entity.KefuConfig;
import com.sollavex.net.entity.MergeConfig;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.net.entity.login.LoginResult;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.business.welcome.view.AdvertisementCallback;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.cache.GsonCache;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.login.api.LoginApi;
import com.mivinor.pmt.reactnative.rnmodules.location.RegionsDataDownloader;
import com.mivinor.pmt.reactnative.rnmodules.location.RegionsDataDownloader.RegionsCallback;

import app.rest.RestApiService;
import app.api.KefuApi;
import app.api.MergeConfigApi;

import rx.Observable;
import rx.functions.Func1;

public final class SplashAdPresenter {
    /**
     * Shared by all instances. Snapshot reads and network work subscribe on the IO pool, and
     * results that reach the view are observed on the Android main thread.
     */
    private static final rx.Scheduler ioScheduler = rx.schedulers.Schedulers.io();
    private static final rx.Scheduler mainScheduler = rx.android.schedulers.AndroidSchedulers.mainThread();

    private AdvertisementCallback view;
    /**
     * The application context is kept instead of the caller's context, and it is used for caches
     * and preferences from IO threads.
     */
    private final Context appContext;
    /**
     * Holds the loadLocalAd, fetchRemoteAd and performLogin subscriptions so onDestroy can cancel
     * them; the fetchConfigs requests are not added here. Once unsubscribed, an RxJava
     * SubscriptionList unsubscribes anything added later at once.
     */
    private final rx.internal.util.SubscriptionList subscriptions = new rx.internal.util.SubscriptionList();

    /**
     * Set only by onDestroy and never reset, so an instance cannot restart its flow after being
     * destroyed.
     */
    private boolean dismissed;

    /**
     * 在进行广告展示时，需要的关联数据
     */
    private static class SplashData {
        /**
         * Copied from UserSession on the IO thread, and later steps use this copy. fetchRemoteAd
         * sends this key even if performLogin saves a different one.
         */
        String securityKey;
        boolean loggedIn;
        /**
         * Empty string when no city has been selected; passed as is to the start-ad request.
         */
        String cityName;
        /**
         * Read from GsonCache under the AdvertisementInfo key, or null when nothing is cached. It
         * is the ad the view receives on this launch.
         */
        AdvertisementInfo adInfo;
    }

    public SplashAdPresenter(Context context, AdvertisementCallback callback) {
        appContext = context.getApplicationContext();
        view = callback;
    }

    /**
     * Builds the snapshot inside Observable.create so the session, city and cache reads happen on
     * the IO scheduler, while the subscriber runs on the main thread. An error still calls
     * showAd(null), so the view receives a result instead of waiting.
     */
    private void loadLocalAd() {
        if (dismissed) {
            return;
        }

        final Context context = appContext;
        final rx.Scheduler ioSched = ioScheduler;
        final rx.Scheduler mainSched = mainScheduler;
        subscriptions.add(Observable.create(new Observable.OnSubscribe<SplashData>() {
            @Override
            public void call(rx.Subscriber<? super SplashData> subscriber) {
                SplashData splashData = new SplashData();
                splashData.loggedIn = UserSession.getInstance().isLoggedIn();
                splashData.securityKey = UserSession.getInstance().getSecurityKey();

                // 获取当前用户的所在城市，不是定位，或者用户自己选择
                SelectLocationResult locationResult = CityInfoOperation.getInstance().getSelectLocation();
                splashData.cityName = locationResult != null ? locationResult.getCityName() : "";

                // 获取缓存的广告数据
                AdvertisementInfo advertisementInfo = new GsonCache<>(context, "AdvertisementInfo", AdvertisementInfo.class).get();
                splashData.adInfo = advertisementInfo;

                // 将当前选择城市写入广告数据
                if (locationResult != null && advertisementInfo != null) {
                    // The codes are set only on the in-memory copy of the cached ad; the cache
                    // entry itself is not rewritten here.
                    advertisementInfo.setCityCode(locationResult.getCityCode());
                    advertisementInfo.setProvinceCode(locationResult.getProvinceCode());
                }

                subscriber.onNext(splashData);
                subscriber.onCompleted();
            }
        }).subscribeOn(ioSched).observeOn(mainSched).subscribe(new rx.Subscriber<SplashData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(SplashData data) {
                CrashHandler.reportPendingException(appContext, data.securityKey);

                // fetchConfigs runs independently and does not hold back the ad; performLogin is
                // the path that ends in showAd.
                fetchConfigs(data);
                performLogin(data);
            }

            @Override
            public void onError(Throwable e1) {
                e1.printStackTrace();
                showAd(null);
            }
        }));
    }

    /**
     * 下载地区数据后加载广告
     */
    public void requestLocation() {
        // The updated flag is ignored, so loadLocalAd runs whether or not new region data arrived.
        // It moves its own work to the IO scheduler whatever thread the callback uses.
        RegionsDataDownloader downloader = new RegionsDataDownloader();
        downloader.downloadRegions(new RegionsCallback() {
            @Override
            public void onFinished(boolean updated) {
                loadLocalAd();
            }
        });

    }

    /**
     * 从接口获取广告数据并缓存
     */
    private void fetchRemoteAd(SplashData data) {
        if (dismissed) {
            return;
        }

        // The result is only written to the cache for the next launch; the ad shown now comes from
        // SplashData. The flatMap body runs on the IO scheduler, so the cache and preference
        // writes stay off the main thread.
        final String securityKey = data.securityKey;
        final String cityName = data.cityName;
        final Context context = appContext;
        final rx.Scheduler ioSched = ioScheduler;
        LoginApi api = RestApiService.requireInstance().createService(LoginApi.class);
        subscriptions.add(api.getStartAd(securityKey, cityName)
                .subscribeOn(ioSched).flatMap(new Func1<YcfHttpResponse<AdInfoList>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(YcfHttpResponse<AdInfoList> response) {
                        // The named preference store is cleared on every response, before the
                        // outcome is known.
                        new PrefsHelper(context, "advertisement_info").clear();

                        boolean updatedDb = false;
                        GsonCache<AdvertisementInfo> advSaver = new GsonCache<>(context,
                                "AdvertisementInfo", AdvertisementInfo.class);
                        // Only code 1000 with at least one ad counts as an update, and only the
                        // first ad in the list is stored. For example, a 1000 response with three
                        // ads caches the first one. Any other code, or an empty list, clears the
                        // cache, so the next launch gets null.
                        if ((response.getCode() == 1000)
                                && (response.getContent() != null)) {
                            AdInfoList content = response.getContent();
                            if (content != null && content.getAd().size() > 0) {
                                AdvertisementInfo advertisementInfo = content.getAd().get(0);

                                updatedDb = true;
                                advSaver.put(advertisementInfo);

                                FrescoUtil.prefetchToDiskCache(advertisementInfo.getImgUrl());
                            }
                        }
                        if (!updatedDb) {
                            advSaver.clear();
                        }
                        // The Boolean only completes the chain: the subscriber ignores it and only
                        // prints errors.
                        return Observable.just(updatedDb);
                    }
                })
                .observeOn(ioSched)
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean data) {

                    }

                    @Override
                    public void onError(Throwable e1) {
                        e1.printStackTrace();
                    }
                }));
    }


    /**
     * Package-private and guarded by dismissed and view, so nothing reaches the callback after
     * onDestroy. A null argument is passed through unchanged, as happens on the error and no-cache
     * paths.
     */
    void showAd(AdvertisementInfo info) {
        if (!dismissed && view != null) {
            view.onAdvertisementLoaded(info);
        }
    }

    /**
     * The flag is set before the view is dropped and the requests are cancelled, so a late
     * region-download callback or queued call stops at its dismissed check. Unsubscribing the list
     * also makes any later add cancel at once.
     */
    public void onDestroy() {
        dismissed = true;
        view = null;
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    public void onResume() {

    }

    /**
     * 验证令牌是否有效，无效时清除登录信息
     */
    private void performLogin(SplashData data) {
        if (dismissed || (view == null)) {
            return;
        }

        // A logged-out user skips verification and goes straight to proceed.
        if (!data.loggedIn) {
            proceed(data);
            return;
        }

        final String securityKey = data.securityKey;

        final rx.Scheduler ioSched = ioScheduler;
        final rx.Scheduler mainSched = mainScheduler;
        LoginApi api = RestApiService.requireInstance().createService(LoginApi.class);
        subscriptions.add(api.verifySecurityKey(securityKey)
                .subscribeOn(ioSched).flatMap(new Func1<YcfHttpResponse<LoginResult>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(YcfHttpResponse<LoginResult> loginResultYcfHttpResponse) {
                        boolean verified = false;
                        if (loginResultYcfHttpResponse.getCode() == 1000) {
                            // 验证通过
                            LoginResult loginResult = loginResultYcfHttpResponse.getContent();
                            if (loginResult != null && !StringUtil.isEmpty(loginResult.getSecurityKey())) {
                                verified = true;
                                // 更新账户信息
                                UserSession.getInstance().saveLoginInfo(loginResult.getSecurityKey(), loginResult.getFromWechatId(),
                                        loginResult.isPromoter(), loginResult.isShowFunMoney());
                            }
                        }

                        if (!verified) {
                            UserSession.getInstance().logout();
                        }
                        return Observable.just(verified);
                    }
                }).observeOn(mainSched).subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean verified) {
                        proceed(data);
                    }

                    @Override
                    public void onError(Throwable e1) {
                        e1.printStackTrace();
                        // A failed request leaves the session untouched, because logout happens
                        // only inside the flatMap for a received response. Either way proceed
                        // runs, so the splash flow continues.
                        proceed(data);
                    }
                }));
    }

    /**
     * Fires two independent requests with the snapshot key. Both subscribe and observe on the IO
     * scheduler and only write preferences, so nothing here touches the view. They are not tracked
     * in subscriptions and do not check dismissed.
     */
    private void fetchConfigs(SplashData j1) {
        final String securityKey = j1.securityKey;
        final Context context = appContext;
        final rx.Scheduler ioSched = ioScheduler;
        RestApiService.requireInstance().createService(MergeConfigApi.class).getMergeConfig(securityKey).subscribeOn(ioSched).observeOn(ioSched).subscribe(new rx.Subscriber<YcfHttpResponse<MergeConfig>>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(YcfHttpResponse<MergeConfig> mergeConfigYcfHttpResponse) {
                if (mergeConfigYcfHttpResponse != null && mergeConfigYcfHttpResponse.getCode() == 1000) {
                    // Content and a switch config are both required here. Without a switch config,
                    // the common and path configs are skipped as well, and their stored keys keep
                    // their previous values.
                    if (mergeConfigYcfHttpResponse.getContent() != null
                            && mergeConfigYcfHttpResponse.getContent().getSwitchConfig() != null) {
                        MergeConfig.SwitchConfig switchConfig = mergeConfigYcfHttpResponse.getContent().getSwitchConfig();
                        if (switchConfig != null) {
                            // These two flags are stored as true only for the value 1; for
                            // example, 0 or 2 both store false. goodLachine is stored as it is
                            // returned.
                            PreferenceStore.put(context, "SHOW_MINI_SHARE", switchConfig.getShowMiniProgramShare() == 1);//首页分享按钮配置项
                            PreferenceStore.put(context, "SHOW_KANJIA", switchConfig.getShowCrazyBargain() == 1);//首页我的砍价入口开关
                            PreferenceStore.put(context, "goodLachine", switchConfig.getGoodLachine());
                        }

                        //公共配置
                        MergeConfig.CommonConfig commonConfig = mergeConfigYcfHttpResponse.getContent().getCommonConfig();
                        if (commonConfig != null) {
                            // nullToEmpty makes a missing URL store an empty string instead of
                            // null.
                            PreferenceStore.put(context, "BIND_WX_QR_CODE_URL", StringUtil.nullToEmpty(commonConfig.getWxCodeUrl()));//微信服务号二维码图片
                        }

                        MergeConfig.MiniLivePathConfig pathConfig = mergeConfigYcfHttpResponse.getContent().getMiniLivePathConfig();
                        if (pathConfig != null) {
                            PreferenceStore.put(context, "MiniLivePathConfig", StringUtil.nullToEmpty(pathConfig.getMiniPath()));//直播分享配置项
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });

        // 获取小客服url
        RestApiService.requireInstance().createService(KefuApi.class).getKefuUrl(securityKey).subscribeOn(ioSched).observeOn(ioSched).subscribe(new rx.Subscriber<YcfHttpResponse<KefuConfig>>() {

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(YcfHttpResponse<KefuConfig> kefuUrlResultYcfHttpResponse) {

                // Applied only for code 1000 with content; the app value is stored, or an empty
                // string when it is null.
                if (kefuUrlResultYcfHttpResponse != null && kefuUrlResultYcfHttpResponse.getCode() == 1000) {
                    if (kefuUrlResultYcfHttpResponse.getContent() != null) {
                        KefuConfig kefuConfig = kefuUrlResultYcfHttpResponse.getContent();
                        if (kefuConfig != null) {
                            PreferenceStore.put(context, "smallCustomerService", StringUtil.nullToEmpty(kefuConfig.getApp()));
                        }

                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * 是否显示广告的选择
     */
    private void proceed(SplashData data) {
        // Starts the remote refresh before showing the cached ad, so the callback receives the ad
        // from an earlier fetch, or null when none was cached, without waiting on the network.
        if (dismissed || (view == null)) {
            return;
        }
        fetchRemoteAd(data);
        AdvertisementInfo adv = data.adInfo;
        if (adv != null) {
            showAd(adv);
        } else {
            showAd(null);
        }
    }
}
