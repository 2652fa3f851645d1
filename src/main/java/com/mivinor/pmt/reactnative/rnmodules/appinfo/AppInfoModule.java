/*
 * Exposes native Android features to the React Native JavaScript side. These include a single
 * snapshot of app, user, city, location and settings data, JSON values stored by key, event
 * reporting, system screens, WeChat mini programs, WeChat login and payment, image saving and
 * several activity-level UI actions. Most methods hand their work to runOnMainThread, which emits
 * one item on the RxJava IO scheduler and runs the given Runnable when that item is observed on
 * the Android main thread. The Promise-returning data methods (get, getStroage, setStroage) use
 * their own copy of that chain: they build the WritableMap on IO and settle the Promise on the
 * main thread. Shared state lives outside the module, in the UserSession singleton and in
 * PreferenceStore, which later calls read back.
 */
package com.mivinor.pmt.reactnative.rnmodules.appinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sollavex.net.entity.bridge.AndroidPayType;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.net.entity.login.GetWxUserInfoResult;
import com.sollavex.net.entity.login.PopularizerDetail;
import com.sollavex.utils.AppVersion;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StatusBarUtils;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.ThreadPool;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.analytics.StatisticsReporter;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BasePayActivity;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.base.PayCallback;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.business.login.view.LoginDialogActivity_v2;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.permission.PermissionUtils;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.reactbridge.ReactJsonConverter;
import com.mivinor.pmt.reactnative.container.BaseRNActivity;
import com.mivinor.pmt.wxapi.WxLoginPresenterImpl;
import com.mivinor.pmt.wxapi.WxMiniProgramLauncher;
import com.mivinor.pmt.wxapi.WxUserInfoCallback;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提供App相关的API
 */
public final class AppInfoModule extends ReactContextBaseJavaModule {
    /**
     * Returned by getName; JavaScript looks the module up under this exact string, so renaming it
     * breaks every caller on the JS side.
     */
    public static final String NAME = "AppInfoModule";
    private static final String TAG = "AppInfoModule";

    /**
     * Shared by every chain in the module: work is subscribed on this IO pool so disk and
     * preference reads stay off the UI thread.
     */
    private static final Scheduler schedulerIO = Schedulers.io();
    /**
     * Results are observed on the Android main thread, so Promise settling, activity casts and UI
     * calls all happen there.
     */
    private static final Scheduler schedulerMainThread = AndroidSchedulers.mainThread();
    /**
     * Checked as one group in get; both fine and coarse location must be granted or registered for
     * the confirmation flag to stay unset.
     */
    private static final String[] locationPermissions =
            {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * The context passed to the base class is the source of getReactApplicationContext and
     * getCurrentActivity, which every method here relies on.
     */
    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Runs task on the main thread by emitting a single placeholder map from the IO scheduler and
     * running the task in onNext after observeOn moves delivery to the main thread. The call
     * returns at once, so any caller effect happens later. A null task is skipped, and an
     * exception escaping the task is only printed, never reported back to JavaScript.
     */
    private void runOnMainThread(final Runnable task) {
        Observable.create(new Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(Subscriber<? super WritableMap> subscriber) {

                // The map's contents are never read; the emission exists only to trigger onNext on
                // the main thread.
                subscriber.onNext(new WritableNativeMap());

                subscriber.onCompleted();
            }
        })
        .subscribeOn(schedulerIO)
        .observeOn(schedulerMainThread)
        .subscribe(new Subscriber<WritableMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(WritableMap map) {
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, because ACTION_DIAL
     * needs no call permission. An empty number or no foreground activity makes the call a no-op.
     */
    @ReactMethod
    public void callPhone(final String phone) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(phone)) {
                    return;
                }
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is appended unescaped, so "123 456" becomes the URI "tel:123 456" and
                // is parsed as given.
                intent.setData(Uri.parse("tel:" + phone));
                // Starting the intent only when some app resolves it avoids an
                // ActivityNotFoundException on devices without a dialer.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }

    @ReactMethod
    public void copyText(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(text)) {
                    return;
                }
                // The application context is used so the clipboard call does not depend on an
                // activity being in front.
                final Context context = getReactApplicationContext().getApplicationContext();
                StringUtil.copyToClipboard(context, text);
            }
        });
    }

    /**
     * Resolves {result: true} after sleeping delay milliseconds on a pool thread, keeping both the
     * JS thread and the UI thread free. For example, delay 500 resolves about half a second later.
     */
    @ReactMethod
    public void delayResponse(final int delay, final Promise promise) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    WritableMap map = new WritableNativeMap();
                    map.putBoolean("result", true);
                    promise.resolve(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Thread.sleep throws on a negative delay or on interruption; either lands
                    // here and rejects the promise with the exception message.
                    promise.reject(e.getMessage());
                }
            }
        });
    }

    /**
     * The params map is not read; the exit is triggered on the main thread through the utility
     * call.
     */
    @ReactMethod
    public void exitApp(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                com.blankj.utilcode.util.AppUtils.exitApp();
            }
        });
    }

    /**
     * Collects a one-shot snapshot for JavaScript: selected city, version, login and promoter
     * state, notification permission, stored flags and URLs, location-permission hint and last
     * stored location. It is built on the IO thread and resolved on the main thread. The result is
     * a fresh map each call, so JS must call again to see later changes.
     */
    @ReactMethod
    public void get(ReadableMap params, final Promise promise) {
        final Context context = getReactApplicationContext().getApplicationContext();

        Observable.create(new Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(Subscriber<? super WritableMap> subscriber) {
                WritableMap map = new WritableNativeMap();

                {
                    // curCity is always present in the result: a nested map when a city has been
                    // selected, otherwise an explicit null.
                    SelectLocationResult  cityObj = CityInfoOperation.getInstance().getSelectLocation();
                    if (cityObj != null) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("cityName", cityObj.getCityName());
                        m.putString("cityNameAbbr", cityObj.getCityNameAbbr());
                        m.putString("cityCode", cityObj.getCityCode());
                        m.putString("provinceName", cityObj.getProvinceName());
                        m.putString("provinceCode", cityObj.getProvinceCode());
                        m.putString("districtName", cityObj.getDistrictName());
                        map.putMap("curCity", m);
                    } else {
                        map.putMap("curCity", null);
                    }
                }

                // The preference file name and the key "s" are used as they stand; the flag is
                // passed through unchanged.
                PrefsHelper prefsHelper = new PrefsHelper(AppContext.getAppContext(), "gxhrecmd");
                boolean isDisableGXHRecmd = prefsHelper.getBoolean("s");
                map.putBoolean("isDisableGXHRecmd", isDisableGXHRecmd);

                map.putString("versionName", AppVersion.getVersionName(context));
                map.putInt("versionCode", AppVersion.getVersionCode(context));
                map.putInt("nativeApiLevel", AppVersion.getVersionCode(context));

                {
                    // All user fields come from the UserSession singleton at the moment of the
                    // call, so they reflect whatever login or logout last wrote there.
                    map.putBoolean("isLogin", UserSession.getInstance().isLoggedIn());
                    map.putString("securityKey", UserSession.getInstance().getSecurityKey());
                    map.putString("securityKey2", UserSession.getInstance().getSecurityKey());
                    map.putInt("fromWechatId", UserSession.getInstance().getFromWechatId());
                    map.putString("openId", UserSession.getInstance().getOpenId());
                    map.putString("userId", UserSession.getInstance().getUserId());
                    map.putString("userName", UserSession.getInstance().getNickName());
                    map.putString("userPic", UserSession.getInstance().getHeadImgUrl());
                    map.putString("wxCode", UserSession.getInstance().getWxCode());
                    // WritableMap has no long setter, so the id is narrowed to int; values outside
                    // the int range would not survive the cast intact.
                    map.putInt("promoterId", (int) UserSession.getInstance().getPromoterId());
                    map.putBoolean("isPromoter", UserSession.getInstance().isPromoter());
                    map.putBoolean("isShowFunMoney", UserSession.getInstance().isShowFunMoney());

                    // 促销员身份信息
                    PopularizerDetail popularizerDetail = UserSession.getInstance().getPopularizerDetail();
                    // Without a popularizer detail, promoterType is -1 and isExcellence is false,
                    // so JS can always read both keys.
                    map.putInt("promoterType", popularizerDetail != null ? popularizerDetail.getType() : -1);
                    map.putBoolean("isExcellence", popularizerDetail != null ? popularizerDetail.isExcellence() : false);
                }

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                // Reflects the system-level notification switch for this app at call time; it is
                // read fresh on every get.
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                map.putBoolean("isNotificationsEnabled", areNotificationsEnabled);

                boolean showKanJia = PreferenceStore.getBoolean(context, "SHOW_KANJIA");
                map.putBoolean("showKanJia", showKanJia);

                // Each of these reads returns what was last stored under the given key, passed
                // through without change.
                String kefuUrl = PreferenceStore.getString(context, "smallCustomerService");
                map.putString("kefuUrl", kefuUrl);
                final int goodLachine = PreferenceStore.getInt(context, "goodLachine");
                map.putInt("goodLachine", goodLachine);

                {
                    boolean isWXAppInstalled = true;
                    map.putBoolean("isWXAppInstalled", isWXAppInstalled);
                }

                {
                    boolean isAuditedRelease = false;
                    map.putBoolean("isAuditedRelease", isAuditedRelease);
                }

                {
                    // 是否需要确认定位权限设置
                    final Activity activity = getCurrentActivity();
                    // The key is added only when all three conditions hold. Otherwise it is absent
                    // rather than false, so JS should treat a missing key as no confirmation
                    // needed.
                    if (activity != null &&
                            !PermissionUtils.isPermissionRegistered(locationPermissions) &&
                            !PermissionUtils.hasPermissions(activity, locationPermissions)
                    ) {
                        map.putBoolean("shouldConfirmLocationPermission", true);
                    }
                }

                {
                    // The last location is read back from the JSON store under "SimpleBdLocation"
                    // and exposed in two shapes: lastLocation keeps latitude and longitude as
                    // numbers, while lastLocationCityInfo turns them into strings and uses
                    // cityName, provinceName and districtName keys.
                    SimpleBdLocation lastLocation = new GsonStore<SimpleBdLocation>(
                            context, "SimpleBdLocation", SimpleBdLocation.class).get();
                    if (lastLocation != null) {
                        {
                            WritableMap m = new WritableNativeMap();
                            m.putDouble("latitude", lastLocation.getLatitude());// 定位源纬度
                            m.putDouble("longitude", lastLocation.getLongitude());// 定位源经度
                            // nullToEmpty keeps every string key present; a missing city arrives
                            // in JS as "" rather than null.
                            m.putString("city", StringUtil.nullToEmpty(lastLocation.getCity()));
                            m.putString("province", StringUtil.nullToEmpty(lastLocation.getProvince()));
                            m.putString("district", StringUtil.nullToEmpty(lastLocation.getDistrict()));
                            m.putString("addr", StringUtil.nullToEmpty(lastLocation.getAddr()));
                            // Set to true whenever a stored location exists; no live GPS state is
                            // read.
                            m.putBoolean("enableGPS", true);
                            m.putString("cityCode", StringUtil.nullToEmpty(lastLocation.getCityCode()));
                            m.putString("vender", StringUtil.nullToEmpty(lastLocation.getVender()));
                            m.putString("street", StringUtil.nullToEmpty(lastLocation.getStreet()));
                            m.putString("lastTime", StringUtil.nullToEmpty(lastLocation.getLastTime()));
                            map.putMap("lastLocation", m); // 上一次定位信息
                        }
                        {
                            WritableMap m = new WritableNativeMap();
                            m.putString("cityName", StringUtil.nullToEmpty(lastLocation.getCity()));
                            // String concatenation converts the double. For example, a latitude of
                            // 31.23 becomes "31.23", and a whole value such as 120.0 becomes
                            // "120.0".
                            m.putString("latitude", "" + lastLocation.getLatitude());
                            m.putString("longitude", "" + lastLocation.getLongitude());
                            m.putString("provinceName", StringUtil.nullToEmpty(lastLocation.getProvince())); // 省
                            m.putString("districtName", StringUtil.nullToEmpty(lastLocation.getDistrict()));// 区
                            m.putBoolean("enableGPS", true); // 是否允许定位
                            m.putString("cityCode", StringUtil.nullToEmpty(lastLocation.getCityCode())); // 城市编码
                            m.putString("vender", StringUtil.nullToEmpty(lastLocation.getVender())); // 定位方式
                            m.putString("street", StringUtil.nullToEmpty(lastLocation.getStreet())); // 街道名称
                            m.putString("addr", StringUtil.nullToEmpty(lastLocation.getAddr())); // 详细地址
                            m.putString("lastTime", StringUtil.nullToEmpty(lastLocation.getLastTime())); // 上次定位时间
                            map.putMap("lastLocationCityInfo", m); // App自定义CityInfo
                        }
                    } else {
                        // Both location keys are set to an explicit null when nothing is stored,
                        // matching how curCity is handled.
                        map.putMap("lastLocation", null); // 上一次定位信息
                        map.putMap("lastLocationCityInfo", null); // App自定义CityInfo
                    }
                }

                // An exception thrown anywhere above goes to onError through the subscribe chain
                // and rejects the promise instead of resolving.
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(schedulerIO)
        .observeOn(schedulerMainThread)
        .subscribe(new Subscriber<WritableMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                promise.reject(e.getMessage());
            }

            @Override
            public void onNext(WritableMap map) {
                promise.resolve(map);
            }
        });
    }

    /**
     * Read by React Native when the module's constants are requested, so the status bar height is
     * fixed at that point and not updated later.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        final Context context = getReactApplicationContext().getApplicationContext();

        {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
            if (statusBarHeight <= 0) {
                statusBarHeight = 60; // 状态栏高度默认当成60来处理
            }
            // The height is exported as a string, so JS must convert it before doing arithmetic; a
            // measured 0 therefore reaches JS as "60".
            constants.put("STATUS_BAR_HEIGHT", "" + statusBarHeight);
        }

        return constants;
    }

    /**
     * Reads the string stored under key and returns {result: "ok", value: <parsed object>}; it is
     * the read side of setStroage.
     */
    @ReactMethod
    public void getStroage(final String key, final Promise promise) {
        final Context context = getReactApplicationContext().getApplicationContext();

        Observable.create(new Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(Subscriber<? super WritableMap> subscriber) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "ok");

                try {
                    String valueStr = PreferenceStore.getString(context, key);

                    JSONObject jsonObject = null;
                    // The stored text must be a JSON object. For plain text or a JSON array,
                    // JSONException is caught and the promise still resolves with result "ok" but
                    // no value key.
                    jsonObject = new JSONObject(valueStr);
                    map.putMap("value", ReactJsonConverter.toWritableMap(jsonObject));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(schedulerIO)
        .observeOn(schedulerMainThread)
        .subscribe(new Subscriber<WritableMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                promise.reject(e.getMessage());
            }

            @Override
            public void onNext(WritableMap map) {
                promise.resolve(map);
            }
        });
    }

    /**
     * Parameters are read on the calling thread before the main-thread hop, so the captured values
     * are final. fromWechatId arrives as a string and is parsed; for example, "12" becomes 12.
     */
    @ReactMethod
    public void login(ReadableMap params) {
        final String securityKey = StringUtil.nullToEmpty(params.getString("securityKey"));
        final int fromWechatId = Integer.valueOf(StringUtil.nullToEmpty(params.getString("fromWechatId")));
        final boolean isPromoter = params.getBoolean("isPromoter");
        final boolean isShowFunMoney = params.getBoolean("isShowFunMoney");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Saving happens only when an activity is in front; with none, the login info is
                // not written to UserSession.
                final BaseRNActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                UserSession.getInstance().saveLoginInfo(securityKey, fromWechatId, isPromoter, isShowFunMoney);
            }
        });
    }

    @ReactMethod
    public void logout(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clears the session in UserSession on the main thread; later get calls report the
                // logged-out state.
                UserSession.getInstance().logout();
            }
        });
    }

    /**
     * Converts the JS params into a string map for EventParams and forwards the id, category and
     * action to the analytics helper.
     */
    @ReactMethod
    public void onEvent(final int eventId, final String category, final String action, final ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Context context = getReactApplicationContext().getApplicationContext();
                EventHelper.onEvent(context, eventId, category, new EventParams(ReactJsonConverter.toStringMap(params)), action);
            }
        });
    }

    /**
     * The three strings are passed to the statistics reporter unchanged.
     */
    @ReactMethod
    public void onEvent3(final String originCode, final String oneParam, final String twoParam) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.reportTjInfo(originCode, oneParam, twoParam);
            }
        });
    }

    /**
     * reason is not read; with an activity in front, regMiPush is called with it on the main
     * thread.
     */
    @ReactMethod
    public void onHomeInitComplete(final String reason) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                final BasePermissionActivity activity = (BasePermissionActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                regMiPush(activity);
            }
        });
    }

    /**
     * Forwards reason to the home screen; the instanceof check makes the call a no-op on any other
     * activity.
     */
    @ReactMethod
    public void onHomePopupComplete(final String reason) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                final BaseActivity activity = (BaseActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (activity instanceof MainActivity) { // 只有当前窗口是首页的时候才执行
                    ((MainActivity) activity).onHomePopupComplete(reason);
                }
            }
        });
    }

    @ReactMethod
    public void onMainPageStartup(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BasePermissionActivity activity = (BasePermissionActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
            }
        });
    }

    private static boolean isFirstStartup = true;
    private static void regMiPush(final BasePermissionActivity activity) {

    }

    /**
     * Launches a WeChat mini program with a fixed id and the path stored under the preference key
     * "MiniLivePathConfig"; params is not read.
     */
    @ReactMethod
    public void openLiveChannelMiniPrg(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseRNActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                WxMiniProgramLauncher.launchMiniProgram(activity,
                        "YOUR_MINI_PROGRAM_ORIGINAL_ID",
                        PreferenceStore.getString(activity, "MiniLivePathConfig"));
            }
        });
    }

    /**
     * uid and path are read before the thread hop; a missing value becomes "" through nullToEmpty
     * and is passed to the launcher as is.
     */
    @ReactMethod
    public void openMiniPrg(ReadableMap params) {
        final String uid = StringUtil.nullToEmpty(params.getString("uid"));
        final String path = StringUtil.nullToEmpty(params.getString("path"));

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseRNActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                WxMiniProgramLauncher.launchMiniProgram(activity, uid, path);
            }
        });
    }

    /**
     * Opens this app's system details settings page rather than a notification-specific page; the
     * data URI takes the form package:<this app's package name>.
     */
    @ReactMethod
    public void openNotificationSetting(ReadableMap params) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                Intent localIntent = new Intent();
                // 跳转到应用详情设置页
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start in its own task.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(localIntent);
            }
        });
    }

    /**
     * With an activity in front, opening WeChat is delegated to ClickGuard.openWeChat.
     */
    @ReactMethod
    public void openWX(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                ClickGuard.openWeChat(activity);
            }
        });
    }

    @ReactMethod
    public void printLog(String info) {
    }

    @ReactMethod
    public void printLogOnMainThread(final String info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Delegates the download to the current activity, whose type must extend
     * BaseSaveImageActivity. All three callback methods are empty, so JavaScript learns nothing of
     * the outcome; saveImagesWithCallback reports it.
     */
    @ReactMethod
    public void saveImage(final String imageUrl) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseSaveImageActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.saveImage(imageUrl, new SaveImageCallback() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * The JS array is converted to a string list before being handed to the activity; the outcome
     * is not reported back.
     */
    @ReactMethod
    public void saveImages(final ReadableArray imageUrls) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseSaveImageActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.saveImages(ReactJsonConverter.toStringList(imageUrls), new SaveImageCallback() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Reports the outcome to JavaScript through callback as {result: "success"}, {result:
     * "cancel"} or {result: "fail", msg}. React Native allows a Callback to be invoked only once,
     * so only the first reported outcome reaches JS.
     */
    @ReactMethod
    public void saveImagesWithCallback(final ReadableArray imageUrls, final Callback callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseSaveImageActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.saveImages(ReactJsonConverter.toStringList(imageUrls), new SaveImageCallback() {
                    @Override
                    public void onCancel() {
                        WritableMap map = new WritableNativeMap();
                        map.putString("result", "cancel");
                        callback.invoke(map);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        WritableMap map = new WritableNativeMap();
                        map.putString("result", "success");
                        callback.invoke(map);
                    }

                    @Override
                    public void onError(String msg) {
                        WritableMap map = new WritableNativeMap();
                        map.putString("result", "fail");
                        map.putString("msg", msg);
                        callback.invoke(map);
                    }
                });
            }
        });
    }

    /**
     * Stores vender under the preference key "locationVender"; nothing is written when no activity
     * is in front.
     */
    @ReactMethod
    public void setLocationVender(final String vender) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = (BaseActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                PreferenceStore.putString(activity, "locationVender", vender);
            }
        });
    }

    @ReactMethod
    public void setMainTabSlot(final ReadableArray titleList) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final MainActivity activity = (MainActivity) getCurrentActivity();
                if (activity == null || titleList == null || titleList.size() <= 0) {
                    return;
                }
            }
        });
    }

    /**
     * Sets the launcher icon badge through ShortcutBadger; a count of 0 removes the badge.
     */
    @ReactMethod
    public void setShortcutBadgerCount(final int count) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Context context = getReactApplicationContext().getApplicationContext();
                ShortcutBadger.applyCount(context, count);
            }
        });
    }

    /**
     * Delegates to the current activity on the main thread, as window changes require.
     */
    @ReactMethod
    public void setStatusBarTransparent(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = (BaseActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.setStatusBarTransparent();
            }
        });
    }

    /**
     * Converts the JS map to a JSON object string and stores it under key, so getStroage can parse
     * it back. For example, {a: 1} is stored as the text {"a":1}. If the conversion throws
     * JSONException, nothing is stored, yet the promise still resolves with result "ok".
     */
    @ReactMethod
    public void setStroage(final String key, final ReadableMap value, final Promise promise) {
        final Context context = getReactApplicationContext().getApplicationContext();

        Observable.create(new Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(Subscriber<? super WritableMap> subscriber) {
                final WritableMap map = new WritableNativeMap();
                map.putString("result", "ok");

                try {
                    JSONObject jsonObject = null;
                    jsonObject = ReactJsonConverter.toJsonObject(value);

                    final String valueStr = jsonObject.toString();
                    {
                    }
                    // Storing the same key again overwrites the earlier value.
                    PreferenceStore.putString(context, key, valueStr);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(schedulerIO)
        .observeOn(schedulerMainThread)
        .subscribe(new Subscriber<WritableMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                promise.reject(e.getMessage());
            }

            @Override
            public void onNext(WritableMap map) {
                promise.resolve(map);
            }
        });
    }

    /**
     * Delegates to the current activity; params is not read.
     */
    @ReactMethod
    public void showAppScoringGuide(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = (BaseActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.showAppScoringGuide();
            }
        });
    }

    /**
     * Opens the WeChat login flow only for a logged-out user with an activity in front; the
     * arguments to startLoginActivity are passed as they stand.
     */
    @ReactMethod
    public void showLoginDialog(ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getInstance().isLoggedIn()) { // 已经登录的无需显示
                    return;
                }
                final BaseActivity activity = (BaseActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                new LoginDialogActivity_v2.WxLoginStarter(activity).startLoginActivity("", 44527);
            }
        });
    }

    /**
     * The message is shown through the current activity, so nothing appears while no activity is
     * in front.
     */
    @ReactMethod
    public void showToast(final String msg) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = (BaseActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.showMessage(msg);
            }
        });
    }

    /**
     * Requires the home activity to be in front, because the cast to MainActivity is made before
     * the null check; miniApp and params go to switchTab unchanged.
     */
    @ReactMethod
    public void switchMainTab(final String miniApp, final ReadableMap params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final MainActivity activity = (MainActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.switchTab(miniApp, params);
            }
        });
    }

    @ReactMethod
    public void shareLink(final ReadableMap params, final Promise promise) {
    }

    /**
     * Writes the id into UserSession on the main thread; later get calls return it as userId.
     */
    @ReactMethod
    public void updateUserId(final String userId) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserSession.getInstance().updateUserId(userId);
            }
        });
    }

    /**
     * Resolves with {unionid, headerImgUrl, nickName}. The values come from UserSession when all
     * three are non-empty; otherwise a WeChat login is run first and the returned user info is
     * used. Both branches use the same keys, so JS sees one shape.
     */
    @ReactMethod
    public void wechatAuth(final ReadableMap params, final Promise promise) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseRNActivity activity = (BaseRNActivity) getCurrentActivity();
                // With no current activity the promise is rejected.
                if (activity == null) {
                    promise.reject("E_NO_ACTIVITY", "No current activity");
                    return;
                }

                final String unionId = UserSession.getInstance().getUnionId();
                final String headImgUrl = UserSession.getInstance().getHeadImgUrl();
                final String nickName = UserSession.getInstance().getNickName();
                if (StringUtil.isEmpty(unionId) ||
                        StringUtil.isEmpty(headImgUrl) ||
                        StringUtil.isEmpty(nickName)) {
                    // The login result arrives asynchronously through WxUserInfoCallback; only
                    // that callback settles the promise, either resolving with the user info or
                    // rejecting with the error message.
                    new WxLoginPresenterImpl(activity, new ActivityBinder(activity)).login(new WxUserInfoCallback() {
                        @Override
                        public void onSuccess(GetWxUserInfoResult userInfo) {
                            WritableMap map = new WritableNativeMap();
                            map.putString("unionid", userInfo.getUnionid());
                            map.putString("headerImgUrl", userInfo.getHeadimgurl());
                            map.putString("nickName", userInfo.getNickname());

                            promise.resolve(map);
                        }

                        @Override
                        public void onError(String msg) {
                            promise.reject(msg);
                        }
                    });
                } else {
                    WritableMap map = new WritableNativeMap();
                    map.putString("unionid", unionId);
                    map.putString("headerImgUrl", headImgUrl);
                    map.putString("nickName", nickName);

                    promise.resolve(map);
                }
            }
        });
    }

    /**
     * Hands the payment parameter JSON string to the current activity's wxPay. The promise is
     * resolved, never rejected, with result "suc", "cancel" or "failed" plus errMsg, so JS must
     * check the result field.
     */
    @ReactMethod
    public void wxPay(String payParamsJsonStr, final Promise promise) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BasePayActivity activity = (BaseRNActivity) getCurrentActivity();
                if (activity == null) {
                    return;
                }

                activity.wxPay(payParamsJsonStr, new PayCallback() {
                    @Override
                    public void onError(String msg) {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "failed");
                        m.putString("errMsg", msg);
                        promise.resolve(m);
                    }

                    // onPay does not settle the promise; only onError, onFinish and onCancel
                    // resolve it.
                    @Override
                    public void onPay(AndroidPayType payType) {

                    }

                    @Override
                    public void onFinish() {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "suc");
                        promise.resolve(m);
                    }

                    @Override
                    public void onCancel() {
                        WritableMap m = new WritableNativeMap();
                        m.putString("result", "cancel");
                        promise.resolve(m);
                    }
                });
            }
        });
    }
}
