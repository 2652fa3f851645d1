/*
 * Application class that builds the React Native host and passes its bundle version to the crash
 * handler. After the user has accepted the protocol, auth_init initialises the rest of the app.
 * onCreate stores the instance for getAppContext; only in the main process does it also count
 * activities through lifecycle callbacks and listen for system-dialog broadcasts. Those callbacks
 * share the st, fromSystemDialog and activityCount fields. The image pipeline config is built
 * lazily from a network client and a cache-size supplier, and memoryTrimmer connects it to
 * onTrimMemory.
 */
package com.mivinor.pmt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.util.ByteConstants;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.soloader.SoLoader;
import com.sollavex.utils.ChannelUtil;
import com.sollavex.utils.DeviceUtil;
import com.sollavex.utils.PrefsHelper;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.image.TrimListenerRegistry;
import com.mivinor.pmt.reactnative.container.ReactNativeHostWrap;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.UUID;

import okhttp3.OkHttpClient;

public class AppContext extends Application implements ReactApplication {
    /**
     * Set in onCreate, and getAppContext throws until then.
     */
    private static AppContext appContext;
    private boolean enableLogging = false;
    private ReactNativeHostWrap reactHost;

    /**
     * Millisecond timestamp. It is taken when an activity is created while none are alive, and
     * again when an activity starts after a system-dialog broadcast.
     */
    public long st = 0L;
    /**
     * The field is static, so after ignoreUpdate is called, shouldCheckUpdateAuto returns false
     * for the rest of the process.
     */
    private static boolean updateIgnored;
    /**
     * HomeKeyReceiver sets this and the next onActivityStarted clears it, so only one activity
     * start per broadcast refreshes st.
     */
    private boolean fromSystemDialog = false;
    private boolean authInitialized = false;
    /**
     * The same instance is passed to the image pipeline builder and notified from onTrimMemory.
     */
    private TrimListenerRegistry memoryTrimmer = new TrimListenerRegistry();
    /**
     * Cached result of getImagePipelineConfig. It is null until first built, and null again after
     * freeImagePipelineConfig.
     */
    private ImagePipelineConfig imagePipelineConfig;

    /**
     * 获取全局AppContext
     *
     * @return App
     * @throws IllegalStateException Application尚未创建时
     */
    public static AppContext getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return appContext;
    }

    public static void ignoreUpdate() {
        updateIgnored = true;
    }

    public static boolean shouldCheckUpdateAuto() {
        return !updateIgnored;
    }

    /**
     * Supplies cache limits sized from the app's memory class. The size is recomputed on every
     * get, so each call reads the memory class again.
     */
    public class MemoryCacheSupplier implements Supplier<com.facebook.imagepipeline.cache.MemoryCacheParams> {
        private int computeMaxCacheSize() {
            ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

            // getMemoryClass gives the per-app heap limit in megabytes, so this is the heap limit
            // in bytes.
            int maxMemory = Math.min(am.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);


            // Worked example: a memory class of 48 falls under 64 MB and gets 6 MB. A memory class
            // of 256 gets 256 / 8 = 32 MB on Honeycomb and later.
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return 8 * ByteConstants.MB;
            } else {
                return maxMemory / 8;
            }
        }

        @Override
        public com.facebook.imagepipeline.cache.MemoryCacheParams get() {
            int maxSize = computeMaxCacheSize();
            // The computed size goes into the first, third and fifth arguments, with 256 in the
            // other two.
            return new com.facebook.imagepipeline.cache.MemoryCacheParams(maxSize, 256, maxSize, 256, maxSize);
        }
    };

    /**
     * Builds the config once and returns the cached one afterwards. The same supplier instance is
     * passed through both setBitmapMemoryCacheParamsSupplier and setEncodedMemoryCacheParamsSupplier, so both read their limits from computeMaxCacheSize.
     */
    public ImagePipelineConfig getImagePipelineConfig() {
        if (imagePipelineConfig == null) {
            MemoryCacheSupplier memoryCacheSupplier = new MemoryCacheSupplier();
            OkHttpClient.Builder builder = app.rest.RestApiService.requireInstance().getHttpClient().newBuilder();
            // newBuilder copies the base client's settings into a separate builder. Clearing here
            // removes interceptors only from the image client, not from the base client.
            builder.interceptors().clear();
            // pmt.api.server, when set, points the image client at the same server
            if (app.network.ApiClient.serverSetting() != null) builder.addInterceptor(app.network.ApiClient.serverSetting());
            ImagePipelineConfig.Builder builder2 = com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(this, builder.build());

            builder2.setDownsampleEnabled(true);
            builder2.setResizeAndRotateEnabledForNetwork(true);
            builder2.setBitmapsConfig(Bitmap.Config.RGB_565);

            builder2.setMemoryTrimmableRegistry(memoryTrimmer);
            builder2.setBitmapMemoryCacheParamsSupplier(memoryCacheSupplier);
            builder2.setEncodedMemoryCacheParamsSupplier(memoryCacheSupplier);
            imagePipelineConfig = builder2.build();
        }

        return imagePipelineConfig;
    }

    /**
     * 释放图片管线配置
     */
    public void freeImagePipelineConfig() {
        // Only drops the cached reference, and the next getImagePipelineConfig builds a new one.
        // The config already passed to Fresco in auth_init is not changed here.
        imagePipelineConfig = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class outside the primary dex is loaded, which is why it is here
        // rather than in onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code reached from the rest of onCreate can call getAppContext.
        appContext = this;

        // Written on every launch and in every process, because it comes before the main-process
        // check.
        PreferenceStore.putString(this, "READ_LICENSE_KEY", "{ \"isRead\": true }");

        // Read once here. auth_init runs at startup only when this flag is true; otherwise it has
        // to be called later.
        boolean protocolAccepted = new PrefsHelper(this, "protocolSelectedDBST").getBoolean("s");
        // Other processes skip all of this setup. reactHost therefore stays null there, and
        // getReactNativeHost returns null.
        if (DeviceUtil.isMainProcess(this)) {
            ChannelUtil.setContext(this);
            // 初始化期间可能替换默认异常处理器，完成后恢复原处理器
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            reactHost = new ReactNativeHostWrap(this);
            // SoLoader must be initialised before React Native loads its native libraries.
            SoLoader.init(this, false);
            // Resets activityCount to 0 before the callbacks begin counting.
            registerActivityCallbacks();
            HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // From Android 13 the register call takes an export flag. RECEIVER_EXPORTED lets the
            // system-sent broadcast reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(homeKeyReceiver, filter);
            }
            if (protocolAccepted) {
                auth_init();
            }
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            // Uses reactHost, so this call must stay after the host is created.
            CrashHandler.getInstance(this).setBundleVersion(reactHost.getVersion());
        }
    }

    /**
     * 对经过授权流程的用户，进行初始化
     */
    public void auth_init() {
        // authInitialized is set only after every step below completes. If one step throws, the
        // next call runs all the steps again.
        if (authInitialized) {
            return;
        }

        //工具类
        Utils.init(this);

        //先初始化一次网络请求对象
        app.rest.RestApiService.getInstance(this, enableLogging);

        putSerialBundle();

        // Uses the lazily built config, so the config always exists once auth_init has run.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, getImagePipelineConfig());

        ConfigManager.init();

        authInitialized = true;
    }

    private void putSerialBundle() {
        Bundle serial = new Bundle();
        UUID uuid = UUID.randomUUID();
        serial.putString("serial", uuid.toString());
    }

    /**
     * Emits only when hasInstance() passes and a React context exists. Otherwise the event is dropped, not
     * queued.
     */
    public final void emitRNEvent(String eventName, WritableMap params) {
        if (getReactNativeHost().hasInstance()) {
            ReactContext ctx = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            if (ctx != null) {
                ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Running levels map to the foreground trim type. UI-hidden and background levels map to
        // the background type, and also call clearMemoryCaches() on Fresco.getImagePipeline() when Fresco.hasBeenInitialized() returns true.
        // Any other level does nothing beyond the super call.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                memoryTrimmer.notifyTrim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                break;
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                memoryTrimmer.notifyTrim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                if (com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
                }
                break;

        }
    }

    /**
     * Number of activities created and not yet destroyed, as counted by the callbacks below;
     * getActCount exposes it.
     */
    private int activityCount = 0;
    private void registerActivityCallbacks() {
        activityCount = 0;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (fromSystemDialog== true) {
                    fromSystemDialog = false;
                    st = System.currentTimeMillis();
                    if (authInitialized) {

                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // When the last live activity is destroyed and auth_init has run, clearMemoryCaches() is called on
                // Fresco.getImagePipeline().
                activityCount--;
                if (activityCount == 0) {
                    if (authInitialized) {
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only an activity created while none are alive refreshes st.
                if (activityCount <= 0) {
                    st = System.currentTimeMillis();
                    if (authInitialized) {

                    }
                }
                activityCount++;
            }
        });
    }

    /**
     * Acts only on ACTION_CLOSE_SYSTEM_DIALOGS. Every reason, including an unknown or missing one,
     * ends with fromSystemDialog set to true.
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                final String reason = intent.getStringExtra("reason");

                if ("homekey".equals(reason)) {
                    //  home
                } else if ("recentapps".equals(reason)) {
                    // 长按home
                } else if("lock".equals(reason)){
                    // 锁屏
                } else if("assist".equals(reason)){
                }

                fromSystemDialog = true;
                if (authInitialized) {

                }
            }
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactHost;
    }

    /**
     * The cast relies on reactHost being set, and that happens only in the main process.
     */
    public final String getBundleVersion() {
        return ((ReactNativeHostWrap)getReactNativeHost()).getVersion();
    }

    public final int getActCount() {
        return this.activityCount;
    }
}
