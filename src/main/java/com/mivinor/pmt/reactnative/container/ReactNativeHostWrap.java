/*
 * ReactNativeHost that chooses where JavaScript bundles come from: a patch directory on disk, or
 * the app's assets. It builds the ReactInstanceManager with the base bundle from that source and
 * loads other bundles on demand, after the dependencies listed for them in bundle_deps.json.
 * selectPatch compares the patch versions stored in PrefsHelper with a new candidate and the APK
 * version, deletes the losing directories, stores the winner and calls setBundleSource. When the
 * source changes, setBundleSource clears the instance manager, rereads the dependencies and
 * forgets which bundles were loaded. The constructor runs resetPatch so a source is chosen before
 * first use, and selectPatch and loadBundleWithDeps hold the same LOCK.
 */
package com.mivinor.pmt.reactnative.container;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.sollavex.utils.AppVersion;
import com.sollavex.utils.FileBase;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.reactpackage.AppReactPackage;
import com.mivinor.pmt.reactbridge.CatalystHelper;
import com.mivinor.pmt.reactnative.rnmodules.player.VideoPlayerPackage;
import com.mivinor.pmt.reactnative.rnmodules.wheelpicker.WheelPickerPackage;
import app.rest.RestApiService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生端集成ReactNative必要
 */

public final class ReactNativeHostWrap extends ReactNativeHost {

    /**
     * Client factory for React Native networking. It starts from the RestApiService client's
     * builder with React Native's cookie jar. It then tries to install the Conscrypt provider at
     * position 1. If that throws, for example because the class is absent, it enables TLS 1.2 on
     * pre-Lollipop instead. Both paths build the same builder.
     */
    private static class SslOkHttpClientFactory implements OkHttpClientFactory {

        @Override
        public OkHttpClient createNewNetworkModuleClient() {
            OkHttpClient.Builder builder = RestApiService.requireInstance().getHttpClient().newBuilder().cookieJar(new ReactCookieJarContainer());
            try {
                Security.insertProviderAt((Provider)Class.forName("org.conscrypt.OpenSSLProvider").newInstance(), 1);

                return builder.build();
            } catch (Exception e) {
                OkHttpClientProvider.enableTls12OnPreLollipop(builder);
                return builder.build();
            }
        }
    }

    public ReactNativeHostWrap(Application application)
    {
        super(application);
        // patchStore must be set before resetPatch, which reads it. Field initializers have
        // already run after super(), so loadedBundles exists when setBundleSource is reached.
        patchStore = new PrefsHelper(application);

        this.resetPatch();
    }

    /**
     * Static, so every host instance shares this lock.
     */
    private final static Object LOCK = new Object();

    /**
     * Starts false, so the first setBundleSource always runs the reset block.
     */
    private boolean isBundleSetUp;

    //注：该值不为空时，表示使用补丁包bundle
    private String bundlePath = null;
    private String version = "";
    /**
     * Names of bundles already loaded into the current React instance. It is emptied whenever the
     * bundle source changes.
     */
    private Set<String> loadedBundles = new HashSet<>();
    private PrefsHelper patchStore;
    /**
     * Null when the deps file cannot be read. loadBundleWithDeps then fails inside its try, only
     * prints the stack trace, and loads nothing.
     */
    private JSONObject bundleDeps = null;

    @Override
    public boolean getUseDeveloperSupport() {
        // With developer support off, the instance manager loads bundles from a file or the assets
        // and never from a dev server.
        return false;
    }

    private final void setBundleSource(Context context, String newBundlePath, String newVersion) {
        if (StringUtil.isEmpty(newBundlePath)) {
            // Moving from a patch back to the assets forces a reset. Staying on the assets keeps
            // the existing instance.
            if (bundlePath != null)
                isBundleSetUp = false;

            //恢复用原生包
            bundlePath = null;

            this.version = AppVersion.getVersionName(context) + ".0";

        } else {
            // Passing the same path again causes no reset, even if the version differs; only the
            // version field changes.
            if (bundlePath == null || !bundlePath.equals(newBundlePath)) {
                isBundleSetUp = false;
            }

            this.bundlePath = newBundlePath;
            this.version = newVersion;

        }

        if (!isBundleSetUp) {
            clear();

            this.loadBundleDeps();

            loadedBundles.clear();

            isBundleSetUp = true;
        }
    }

    private static void deletePatchDir(String dir) {
        if (StringUtil.isEmpty(dir)) {
            return;
        }

        FileBase.deleteRecursive(dir);
    }

    private void loadBundleDeps() {
        if (hasPatchBundle()) {
            String filePath = this.getBundleDirPath() + "/bundle_deps.json";
            bundleDeps = readJsonFile(filePath);
        } else {
            bundleDeps = readAssetDeps();
        }

    }

    /**
     * Reads as many bytes as available() reports into one buffer and parses them. Any exception is
     * printed and null is returned.
     */
    private static JSONObject readJsonFile(String filePath) {
        try {
            FileInputStream stream = new FileInputStream(filePath);
            byte[] b = new byte[stream.available()];
            stream.read(b);
            stream.close();

            return new JSONObject(new String(b));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void loadSingleBundle(final String bundleName) {

        // base is never loaded here because createReactInstanceManager() sets base.bundle on the builder. Any other name
        // loads at most once per source.
        if ("base".equals(bundleName) || loadedBundles.contains(bundleName)) {
            return;
        }

        AppContext appContext = AppContext.getAppContext();

        CatalystInstance instance = CatalystHelper.getCatalystInstance(this);
        // The Catalyst instance is null until the React context exists. Loading a bundle before
        // that is rejected with this exception.
        if (instance == null) {
            //防止未调用createReactContextInBackground的情形
            throw new IllegalStateException("ReactContext is not Initialized! Did you call createReactContextInBackground before?");
        }

        if (hasPatchBundle()) {
            // For example, patch dir "/p/7" and name "home" give "/p/7/home.bundle". Without a
            // patch, the asset "home.bundle" is used.
            String filePath = this.getBundleDirPath() + "/" + bundleName + ".bundle";
            CatalystHelper.loadScriptFromFile(instance, filePath);
        } else {
            CatalystHelper.loadScriptFromAsset(appContext, instance, bundleName + ".bundle");
        }

        // A name is recorded only after its load call returns. If loading throws, the name stays
        // out of the set and a later call tries it again.
        loadedBundles.add(bundleName);

    }

    /**
     * Reads bundle_deps.json from the assets as UTF-8 and joins the lines without separators
     * before parsing. Any failure is printed and null is returned.
     */
    private static JSONObject readAssetDeps() {
        try {
            AssetManager manager = AppContext.getAppContext().getAssets();
            InputStream inputStream = manager.open("bundle_deps.json");

            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();

            String line;
            while((line = br.readLine()) != null) {
                sb.append(line);
            }

            br.close();
            reader.close();

            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 先加载bundle_deps.json中声明的依赖bundle，再加载该bundle本身
     */
    public void loadBundleWithDeps(String name) {
        // Holding the same LOCK as selectPatch keeps the source and the loaded set from changing
        // mid-load. Example: with {"home":["common"]}, loading "home" runs common.bundle and then
        // home.bundle; a later "order" that also lists common skips it. A name without an entry
        // throws JSONException, so not even the bundle itself is loaded.
        synchronized (LOCK) {
            try {
                JSONArray deps = bundleDeps.getJSONArray(name);
                for (int i = 0; i < deps.length(); i++) {
                    String bundle = deps.getString(i);
                    this.loadSingleBundle(bundle);
                }

                this.loadSingleBundle(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return super.getReactInstanceManager();
    }


    public final boolean resetPatch() {
        return selectPatch("", "", "");
    }

    /**
     * 在服务端下发、上次下载和当前使用的补丁中，选出版本高于其余补丁及安装包版本的那个并应用，
     * 未被选中的补丁目录会被删除
     */
    public final boolean selectPatch(String newVersion, String newBundlePath, String clientVersion) {
        // Example with APK "3.2.1", new "3.2.3", last "3.2.2" and current "3.2.0": the new patch
        // is higher than all, so the last and current directories are deleted. If the new one were
        // "3.2.2" instead, it would not beat last; its directory is deleted, last wins over
        // current and the APK, and the current directory is deleted.
        synchronized (LOCK) {
            Application context = getApplication();

            String curApkVersion = AppVersion.getVersionName(context);
            String lastPatchVersion = patchStore.getString("KEY_NEW_PATCH_VERSION");
            String lastPatchPath = patchStore.getString("KEY_NEW_PATCH_PATH");
            String curPatchVersion = patchStore.getString("KEY_CUR_PATCH_VERSION");
            String curPatchPath = patchStore.getString("KEY_CUR_PATCH_PATH");

            String presentVersion = newVersion;
            String presentPatchPath = newBundlePath;
            boolean usePatch = true;

            if (StringUtil.compareVersions(newVersion, lastPatchVersion) > 0
                    && StringUtil.compareVersions(newVersion, curPatchVersion) > 0
                    && StringUtil.compareVersions(newVersion, curApkVersion) > 0) {
                deletePatchDir(lastPatchPath);
                deletePatchDir(curPatchPath);
            } else {
                deletePatchDir(newBundlePath);

                if (StringUtil.compareVersions(lastPatchVersion, curPatchVersion) > 0 && StringUtil.compareVersions(lastPatchVersion, curApkVersion) > 0) {
                    deletePatchDir(curPatchPath);

                    presentVersion = lastPatchVersion;
                    presentPatchPath = lastPatchPath;
                } else {
                    deletePatchDir(lastPatchPath);

                    if (StringUtil.compareVersions(curPatchVersion, curApkVersion) > 0) {
                        presentVersion = curPatchVersion;
                        presentPatchPath = curPatchPath;
                    } else {
                        deletePatchDir(curPatchPath);

                        presentVersion = "";
                        presentPatchPath = "";
                        usePatch = false;
                    }
                }
            }

            // All four keys are cleared on every call. Only the winner is written back, as the
            // current patch, so the "new" slot always ends empty.
            patchStore.remove("KEY_NEW_PATCH_VERSION");
            patchStore.remove("KEY_NEW_PATCH_PATH");
            patchStore.remove("KEY_CUR_PATCH_VERSION");
            patchStore.remove("KEY_CUR_PATCH_PATH");

            // A winner is applied only if its directory exists; otherwise the assets are used. The
            // return value still reports whether a patch version was selected.
            if (usePatch && FileBase.isDirectory(presentPatchPath)) {
                //应用子包版本
                patchStore.putString("KEY_CUR_PATCH_VERSION", presentVersion);
                patchStore.putString("KEY_CUR_PATCH_PATH", presentPatchPath);

                setBundleSource(context, presentPatchPath, presentVersion);
            } else {
                setBundleSource(context, "", "");
            }

            return usePatch;
        }
    }

    protected final String getBaseBundleName() {
        return "base.bundle";
    }

    protected final String getBaseBundleFile() {
        // Returns null without a patch, which makes createReactInstanceManager() use the asset base bundle.
        if (hasPatchBundle()) {
            return getBundleDirPath() + "/" + getBaseBundleName();
        } else {
            return null;
        }
    }

    /**
     * Installs the networking client factory globally before the packages are built. The image
     * pipeline config is passed into the main package config and then released from AppContext
     * right away.
     */
    protected List<ReactPackage> getPackages() {
        OkHttpClientProvider.setOkHttpClientFactory(new SslOkHttpClientFactory());
        MainPackageConfig.Builder builder = new MainPackageConfig.Builder();
        builder.setFrescoConfig(AppContext.getAppContext().getImagePipelineConfig());

        MainPackageConfig config = builder.build();
        AppContext.getAppContext().freeImagePipelineConfig();

        return Arrays.asList(
                new MainReactPackage(config),
                new AppReactPackage(),
                new LottiePackage(),
                new SvgPackage(),
                new LinearGradientPackage(),

                new RNCWebViewPackage(),

                new VideoPlayerPackage(),
                //Picker控件
                new WheelPickerPackage(),
                new FastImageViewPackage()
        );
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        // The start and end markers bracket the whole build so React's performance logging can
        // time it.
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);

        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        // With lazy view managers disabled, every view manager from the packages is created up
        // front.
        builder.setLazyViewManagersEnabled(false);

        builder.setApplication(getApplication());
        builder.setUseDeveloperSupport(getUseDeveloperSupport());

        builder.setRedBoxHandler(getRedBoxHandler());
        builder.setJavaScriptExecutorFactory(getJavaScriptExecutorFactory());
        builder.setUIImplementationProvider(getUIImplementationProvider());
        builder.setJSIModulesPackage(getJSIModulePackage());

        // The instance starts in BEFORE_CREATE; the delegates' onHostResume calls move it forward.
        builder.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        // Exceptions from native module calls are printed and not rethrown.
        builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                e.printStackTrace();
            }
        });
        List<ReactPackage> packages = getPackages();
        for(ReactPackage pkg : packages) {
            builder.addPackage(pkg);
        }

        //有补丁包时从文件加载基础bundle，否则从assets加载
        String path = getBaseBundleFile();
        // A null or empty path means no patch, so "base.bundle" is loaded from the assets.
        if (!StringUtil.isEmpty(path)) {
            builder.setJSBundleFile(path);
        } else {
            String bundle = getBaseBundleName();
            com.facebook.infer.annotation.Assertions.assertNotNull(bundle);
            builder.setBundleAssetName(bundle);
        }

        ReactInstanceManager instanceManager = builder.build();

        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return instanceManager;
    }




    /**
     * Returns "" when no patch is active, never null.
     */
    public String getBundleDirPath() {
        return StringUtil.nullToEmpty(this.bundlePath);
    }

    public boolean hasPatchBundle() {
        return !StringUtil.isEmpty(this.bundlePath);
    }

    /**
     * Set by setBundleSource: the patch version, or the APK version plus ".0" when the assets are
     * used.
     */
    public final String getVersion() {
        return this.version;
    }


}
