/*
 * Exposes a request method and a set of base-URL constants to React Native JavaScript under the
 * module name RestApiModule. Each request gathers the bundle version and, when the current
 * activity is a BaseRNActivity, its class and component names for logging, then forwards to one
 * RequestDispatcher that is built on the first call and reused afterwards.
 */
package com.mivinor.pmt.reactnative.rnmodules.net;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.reactnative.container.BaseRNActivity;

import app.rest.LazyValue;
import app.rest.RestApiService;
import app.api.crypto.EncryptedRequestApi;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

public class RestApiModule extends ReactContextBaseJavaModule {

    public static final String NAME = "RestApiModule";
    private static final String TAG = "RestApiModule";
    /**
     * Null until the first request made with a live activity, then kept for the module's lifetime.
     */
    private RequestDispatcher mNetRequest;

    public RestApiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native reads these and exposes them to JS as constants on the module, so scripts can
     * build full request URLs from these bases.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("APIPHP", "https://api.shop.example/appapi/");
        constants.put("APIPHP_V2", "https://api.shop.example/apiv2/");
        constants.put("APIPHP_PURE", "https://api.shop.example/");
        constants.put("APIPHP_ACT", "https://api-activity.shop.example/");
        constants.put("APIPHP_QUEUE", "https://queue.shop.example/");
        constants.put("APIPHP_GOOD_PURE", "https://api-good.shop.example/");
        constants.put("H5_SERVER", "https://www.shop.example");
        constants.put("CDN_IMG_HOST2", "https://cdn.images.example/dvb/reactNative/images/");
        constants.put("APIJAVA_SERVERS", "https://api-marketing.shop.example/");
        constants.put("APIPHP_HMS", "https://api-hms.shop.example/");
        constants.put("APIPHP_USER", "https://api-user.shop.example/");
        constants.put("APIPHP_ORDER", "https://api-order.shop.example/");
        constants.put("APIPHP_BASE", "https://api-base.shop.example/");
        return constants;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void request(final ReadableMap params, final Promise promise) {
        // A current activity is needed because the crash handler used as the request logger is
        // obtained for it.
        Activity activity = getCurrentActivity();
        if(activity != null) {
            String rnBundleVersion = AppContext.getAppContext().getBundleVersion();
            String clsName = "";
            String rnComponentName = "";
            // For other activity types both names stay empty in the request log line.
            if (activity instanceof BaseRNActivity) {
                BaseRNActivity rnActivity = (BaseRNActivity) activity;
                clsName = rnActivity.getSimpleClsName();
                rnComponentName = rnActivity.getRNComponentName();
            }
            if(mNetRequest == null) {
                // The first supplier becomes ycfDomainApi, the default choice, and builds the API
                // from the shared RestApiService.
                mNetRequest = new RequestDispatcher(new LazyValue<EncryptedRequestApi>() {
                    @Override
                    protected EncryptedRequestApi create() {
                        return RestApiService.requireInstance().createService(EncryptedRequestApi.class);
                    }
                }, new LazyValue<EncryptedRequestApi>() {
                    @Override
                    protected EncryptedRequestApi create() {
                        // newBuilder copies the shared client's settings, so clearing this
                        // builder's interceptor list affects only this client; calls through
                        // defaultApi skip those application interceptors while the shared client
                        // keeps them.
                        OkHttpClient.Builder builder = RestApiService.requireInstance().getHttpClient().newBuilder();
                        builder.interceptors().clear();
                        return new Retrofit.Builder()
                                .baseUrl("http://www.travel.example")
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .client(builder.build())
                                .build()
                                .create(EncryptedRequestApi.class);
                    }
                });
            }
            // The activity's crash handler is passed as the RequestLogger that records the
            // filtered request line.
            mNetRequest.request(params, promise, rnBundleVersion, clsName, rnComponentName, CrashHandler.getInstance(activity));
        } else {
            promise.reject("E_NO_ACTIVITY", "No current activity");
        }
    }

    @ReactMethod
    public void buildHeader2(final ReadableMap customParams, final Callback cb){

    }
}
