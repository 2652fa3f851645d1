/*
 * Lets React Native JavaScript open the native share flow and learn its result. share and
 * showShareModal turn the JS map into a SetShareContent and pass it to the current activity's
 * share presenter, which reports the outcome to the JS callback. shareProduct turns the map into a
 * ShowPoster and asks for a poster share without reporting back. Each call is deferred through
 * runOnMainThread, so the presenter is only used on the Android main thread. When no activity is
 * current, the request is dropped and the callback is never invoked.
 */
package com.mivinor.pmt.reactnative.rnmodules.shareHelper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sollavex.net.entity.bridge.SetShareContent;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.mivinor.pmt.reactbridge.ReactJsonConverter;
import com.mivinor.pmt.base.BaseShareActivity;
import com.mivinor.pmt.base.ShareCallback;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareHelperModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ShareHelperModule";
    /**
     * JavaScript looks this module up under this name, which getName returns.
     */
    public static final String NAME = "ShareHelperModule";
    // IO scheduler
    private static final Scheduler schedulerIO = Schedulers.io();
    // UI thread scheduler
    private static final Scheduler schedulerMainThread = AndroidSchedulers.mainThread();

    /**
     * Sole constructor.  Subclasses must call this constructor.
     *
     * @param reactContext an instance of {@link ReactApplicationContext} used to access resources
     *                     within the application.
     */
    public ShareHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Uses Rx only to hop threads: one empty map is emitted on the IO scheduler and observed on
     * the main thread, and the runnable runs inside onNext. The map's contents are never read, and
     * a null runnable is simply skipped.
     */
    private void runOnMainThread(final Runnable runnable) {
        Observable.create(new Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(Subscriber<? super WritableMap> subscriber) {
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
                        // Errors reaching the subscriber are only printed, so the JS side receives
                        // nothing in that case.
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(WritableMap writableMap) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
    }

    @ReactMethod
    public void share(int platformID, ReadableMap params, Callback callback) {

        // Behaves exactly as showShareModal with the same params and callback; platformID is not
        // passed on.
        showShareModal(params, callback);
    }

    /**
     * 商品分享
     * @param options
     */
    @ReactMethod
    public void shareProduct(ReadableMap options) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The hosting activity must be a BaseShareActivity for this cast to succeed;
                // getCurrentActivity returns null when no activity is attached.
                BaseShareActivity activity = (BaseShareActivity) getCurrentActivity();
                if (activity == null) {

                    return;
                }
                //将json 对象转换 中 实体对象
                ShowPoster params = ReactJsonConverter.toObject(options, ShowPoster.class);
                // Passing null as the listener means the JS side receives no result for a poster
                // share.
                activity.getSharePresenter().sharePoster(params, null);
            }

        });
    }

    /**
     * 显示分享
     *
     * @param options
     */
    @ReactMethod
    public void showShareModal(final ReadableMap options, final Callback callback) {
        //分享SetShareContent
        ///商品分享 ShowPoster

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the activity is read at the moment the share
                // actually starts, not when JS made the call.
                BaseShareActivity activity = (BaseShareActivity) getCurrentActivity();
                if (activity == null) {

                    return;
                }
                //将json 对象转换 中 实体对象
                SetShareContent params = ReactJsonConverter.toObject(options, SetShareContent.class);
                // A React Native Callback may be invoked only once. Each outcome below invokes it
                // once, with code "1" for success, "0" for failed and "2" for cancel. Platform and
                // type are sent as strings, e.g. flag 3 becomes "3". Choosing a channel does not invoke
                // the callback.
                activity.getSharePresenter().shareContent(params, new ShareCallback() {
                    @Override
                    public void onChannelSelected(String errorMessage) {
                    }

                    @Override
                    public void onSuccess(int flag, int shareType, String errorMsg, String postId) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("code", "1");
                        writableMap.putString("platform",""+flag);
                        writableMap.putString("type",""+shareType);
                        callback.invoke(writableMap);

                    }

                    @Override
                    public void onError(int flag, int shareType, String router) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("code", "0");
                        writableMap.putString("platform",""+flag);
                        writableMap.putString("type",""+shareType);
                        callback.invoke(writableMap);
                    }

                    @Override
                    public void onCancel(int flag, int shareType) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("code", "2");
                        writableMap.putString("platform",""+flag);
                        writableMap.putString("type",""+shareType);
                        callback.invoke(writableMap);
                    }
                });
            }

        });
    }

    /**
     * Return the name of this module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName() {
        // Must match the name the JS code requires.
        return NAME;
    }

}
