/*
 * Process-wide singleton holding client details (OS version, app version, IP, WeChat-installed
 * flag, device, user and login fields) that WebUrlBuilder appends to H5 URLs. Values that need
 * device APIs are gathered in initParams, but only once the boolean "s" in the
 * "protocolSelectedDBST" preferences is true. Until then every getInstance call re-reads that
 * flag; after a successful collection the loaded flag turns later calls into no-ops. The remaining
 * fields are filled by callers through setters.
 */
package com.mivinor.pmt.webview;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.AppUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.utils.PrefsHelper;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.store.GsonStore;

/**
 * 客户端的信息，在访问H5时  传递客户端的信息
 */
public class ClientInfo {

    /**
     * volatile is required for the double-checked locking in getInstance.
     */
    private static volatile ClientInfo instance;

    private PrefsHelper prefStore; // 用户协议选择状态保存本地

    private boolean consentGiven = false; // 用户是否已选好了

    /**
     * The first call creates the instance and initialises it under the class lock. Later calls run
     * initParams outside the lock; it returns at once once loaded, and otherwise checks consent
     * again.
     */
    public static ClientInfo getInstance() {
        if (instance == null) {
            synchronized (ClientInfo.class) {
                if (instance == null) {
                    AppContext.getAppContext();
                    ClientInfo created = new ClientInfo();
                    created.prefStore = new PrefsHelper(AppContext.getAppContext(), "protocolSelectedDBST");
                    instance = created;

                    instance.initParams();
                }
            }
        } else {
            instance.initParams();
        }
        return instance;
    }

    /**
     * Set to true only inside the consent branch, so collection keeps being retried until consent
     * exists.
     */
    private boolean loaded = false;

    private void initParams() {
        if(loaded)return;

        consentGiven = prefStore.getBoolean("s");

        if (consentGiven) {

            // 隐私协议选择后才能调用
            AppContext context = AppContext.getAppContext();
            // Inside this branch `instance` is the object whose initParams is running.
            instance.setOsVersion(Build.VERSION.RELEASE);
            instance.setAppVersion(AppUtils.getAppVersionName());
            // The true argument asks NetworkUtils for an IPv4 address.
            instance.setVisitIp(NetworkUtils.getIPAddress(true));
            instance.loadLocation(context);

            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            boolean wxInstalled = api.isWXAppInstalled();
            // Stored as the string "1" or "0" because WebUrlBuilder sends it as the wxInstalled
            // query value.
            instance.setWxInstalled(wxInstalled ? "1" : "0");

            loaded = true;
        }
    }

    // APP版本号
    private String appVersion;
    //     客户端IP
    private String visitIp;
    //  操作系统版本
    private String osVersion;

    private String sdkVersion;
    //    设备号， UUID，
    private String deviceId;
    private String userId;                  // 用户唯一编号
    private String token;                   // 网关使用的签名串
    private String networkType;             // 网络类型
    /**
     * Returns sessionId, the field written by setUserId. The userId field is what getToken
     * returns.
     */
    public String getUserId() {
        return sessionId;
    }

    public String getToken() {
        return userId;
    }

    public String getLoggedToken() {
        return token;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setOsVersion(String version) {
        this.osVersion = version;
    }
    public String getOsVersion() {
        return this.osVersion;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getVisitIp() {
        return visitIp;
    }

    public String getWxInstalled() {
        return wxInstalled;
    }

    private String sessionId;

    private String wxInstalled;                  // 是否安装了微信

    public void setUserId(String userId) {
        this.sessionId = userId;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public void setVisitIp(String visitIp) {
        this.visitIp = visitIp;
    }

    public void setWxInstalled(String installed) {
        this.wxInstalled = installed;
    }

    public void setLatitude(String latitude) {
    }

    public void setLongitude(String longitude) {
    }

    /**
     * This login flag is separate from UserSession's login state, which WebUrlBuilder uses for
     * user_type.
     */
    private boolean isLoggedIn;

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.isLoggedIn = loggedIn;
    }


    // 辅助函数

    // 使用GsonStore获取保存在本地的经纬度信息
    private void loadLocation(Context ctx) {
        GsonStore<SimpleBdLocation> gsonStore = new GsonStore<>(ctx, "SimpleBdLocation", SimpleBdLocation.class);
        SimpleBdLocation simpleBdLocation = gsonStore.get();
        if (simpleBdLocation != null) {
            this.setLatitude(String.valueOf(simpleBdLocation.getLatitude()));
            this.setLongitude(String.valueOf(simpleBdLocation.getLongitude()));
        }
    }
}
