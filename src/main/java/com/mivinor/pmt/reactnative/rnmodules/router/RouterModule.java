/*
 * Gives React Native JavaScript a native navigation module named RouterModule. Each navigation
 * method hops to the main thread through runOnMainThread and drops the call when ClickGuard
 * reports a fast click. It acts only when a current Activity exists, and for startActivity and
 * backToActivity only when that Activity is a BaseRNActivity. startActivity sends a few page ids
 * to dedicated native screens and every other id through PageRouter, launching from the
 * container's fragment when one is found. backToActivity finishes or replaces the current RN page
 * with a result bundle, and doProtocol hands a URI to UriRouter.
 */
package com.mivinor.pmt.reactnative.rnmodules.router;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sollavex.net.entity.bridge.ShowMaterialPage;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.reactbridge.ReactJsonConverter;
import com.mivinor.pmt.business.address.MapChooser;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.business.scan.ScanActivity;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.router.RouterPageStore;
import com.mivinor.pmt.protocol.UriRouter;
import com.mivinor.pmt.reactnative.container.BaseRNActivity;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RouterModule extends ReactContextBaseJavaModule {

    /**
     * Both schedulers are static, so every instance of the module shares the same IO and
     * main-thread schedulers.
     */
    private static final Scheduler schedulerIO = Schedulers.io();//io线程
    private static final Scheduler schedulerMainThread =
            AndroidSchedulers.mainThread();//UI线程

    public static final String NAME = "RouterModule";

    private static final String TAG = "RouterModule";

    public RouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Requests the camera permission with request code 1. If it is granted the scan screen opens;
     * otherwise the user sees a message asking them to enable the camera permission in system
     * settings.
     */
    private static void reqCamera1(BasePermissionActivity activity) {
        activity.requestPermission(1, new Runnable() {
            @Override
            public void run() {
                ScanActivity.start(activity);
            }
        }, new Runnable() {
            @Override
            public void run() {
                activity.showMessage("请前往系统设置开启相机权限！");
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Emits one empty WritableMap on the IO scheduler and runs action when that map is observed on
     * the Android main thread, where starting activities and showing dialogs must happen; the map
     * only carries the signal and is not passed to the action. The call returns at once and the
     * action runs later, so the callers return nothing to JavaScript.
     */
    private void runOnMainThread(final Runnable action) {
        Observable.create(new Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(Subscriber<? super WritableMap> sub) {
                WritableMap writableMap = new WritableNativeMap();
                sub.onNext(writableMap);
                sub.onCompleted();
            }
        }).subscribeOn(schedulerIO).observeOn(schedulerMainThread).subscribe(new Subscriber<WritableMap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(WritableMap writableMap) {
                if (action != null) {
                    action.run();
                }
            }
        });
    }


    @ReactMethod
    public void registerWebMap(ReadableMap webMap, ReadableMap options) {
        // options is not read; the map is saved into the RouterPageStore singleton together with
        // the application context.
        Context applicationContext = getReactApplicationContext().getApplicationContext();
        RouterPageStore.getInstance().saveRouterPages(applicationContext, webMap);
    }

    @ReactMethod
    public void registerPages(ReadableArray pages) {
    }

    @ReactMethod
    public void startActivity(final String containerId, final String toPageId, final ReadableMap params, final int reqCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A call that arrives too soon after an earlier guarded call is dropped, and
                    // JavaScript gets no reply.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity == null) {
                        return;
                    }

                    // Only RN container activities are handled, because the fragment lookup and
                    // the component name used below come from BaseRNActivity.
                    if (!(currentActivity instanceof BaseRNActivity)) {
                        return;
                    }
                    Context applicationContext = getReactApplicationContext().getApplicationContext();
                    BaseRNActivity rnActivity = (BaseRNActivity) currentActivity;
                    BaseActivity activity = rnActivity;
                    // When containerId matches a fragment, each branch below starts its screen
                    // from that fragment so the result goes back to it; otherwise the activity
                    // starts it.
                    Fragment fragment = rnActivity.findFragmentByContainerUID(containerId);
                    // qr_scan ignores params and reqCode; the scanner opens only after the
                    // permission check passes.
                    if (toPageId.equals("qr_scan")) {
                        reqCamera1(rnActivity);
                        return;
                    }
                    if (toPageId.equals("poster")) {
                        // params are converted into the screen's entity type, and reqCode is
                        // passed through so the result comes back under it.
                        ShowPoster showPoster = ReactJsonConverter.toObject(params, ShowPoster.class);
                        if (fragment != null) {
                            PosterActivity2.start6(fragment, showPoster, reqCode);
                        } else {
                            PosterActivity2.start4(rnActivity, showPoster, reqCode);
                        }
                        return;
                    }
                    if (toPageId.equals("product_material")) {
                        ShowMaterialPage showMaterialPage = ReactJsonConverter.toObject(params, ShowMaterialPage.class);
                        if (fragment != null) {
                            ProductMaterialActivity.start3(fragment, showMaterialPage, reqCode);
                        } else {
                            ProductMaterialActivity.start2(rnActivity, showMaterialPage, reqCode);
                        }
                        return;
                    }
                    if (toPageId.equals("publish_material")) {
                        ShowMaterialPage showMaterialPage = ReactJsonConverter.toObject(params, ShowMaterialPage.class);
                        if (fragment != null) {
                            PublishDynamicActivity.start3(fragment, showMaterialPage, reqCode);
                        } else {
                            PublishDynamicActivity.start2(rnActivity, showMaterialPage, reqCode);
                        }
                        return;
                    }
                    if (toPageId.equals("address")) {
                        // latitude, longitude and name are read directly, so a missing key throws
                        // and the catch below prints it, and nothing opens.
                        double latitude = params.getDouble("latitude");
                        double longitude = params.getDouble("longitude");
                        String title = params.getString("name");
                        if (fragment != null) {
                            // The map chooser is built on the fragment's activity when a fragment
                            // was found; it is cast to BaseActivity because showMessage is used on
                            // it.
                            activity = (BaseActivity) fragment.getActivity();
                        }
                        BaseActivity finalActivity = activity;
                        // Only errors are surfaced, as messages; the dismiss and chosen callbacks
                        // do nothing.
                        MapChooser mapChooser = new MapChooser(activity, new MapChooser.MapCallback() {
                            @Override
                            public void onError(final String res) {
                                finalActivity.showMessage(res);
                            }

                            @Override
                            public void onDismissed() {

                            }

                            @Override
                            public void onMapChosen(String res) {

                            }
                        }, null);
                        mapChooser.showMapChooser(latitude, longitude, title);
                        return;
                    }
                    // pageId names the page being left (the activity's RN component) and toPageId
                    // names the target; the target receives params as a Bundle.
                    String pageId = rnActivity.getRNComponentName();
                    PageRouter pageRouter = PageRouter.getInstance();
                    Bundle bundle = Arguments.toBundle(params);
                    // For a webview target, ticketInfo is also added as a JSON string under
                    // ticketInfoJsonStr, alongside its Bundle form inside the same bundle.
                    if (toPageId.equals("webview") && params.hasKey("ticketInfo")) {
                        ReadableMap ticketInfo = params.getMap("ticketInfo");
                        bundle.putString("ticketInfoJsonStr", ReactJsonConverter.toJsonObject(ticketInfo).toString());
                    }
                    if (fragment != null) {
                        pageRouter.openPageForResult(fragment, pageId, toPageId, reqCode, bundle);
                    } else {
                        pageRouter.openPageForResult(rnActivity, pageId, toPageId, reqCode, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void backToActivity(final String finishRNPageId, final ReadableMap result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity == null) {
                        return;
                    }

                    if (!(currentActivity instanceof BaseRNActivity)) {
                        return;
                    }
                    BaseRNActivity rnActivity = (BaseRNActivity) currentActivity;
                    PageRouter pageRouter = PageRouter.getInstance();
                    // The whole result map becomes the Bundle that is returned with the result or
                    // passed to the next page.
                    Bundle bundle = Arguments.toBundle(result);
                    String pageId = rnActivity.getRNComponentName();
                    // An empty finishRNPageId finishes the current page with RESULT_OK and the
                    // result bundle. Otherwise the current page id, finishRNPageId and the bundle
                    // go to PageRouter.finishAndOpen.
                    if (StringUtil.isEmpty(finishRNPageId)) {
                        pageRouter.finishWithResult(rnActivity, pageId, Activity.RESULT_OK, bundle);
                    } else {
                        pageRouter.finishAndOpen(rnActivity, pageId, finishRNPageId, bundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void doProtocol(final String urlStr, final String initUrl) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity != null) {
                        // Any current Activity is accepted here, not only RN containers; urlStr is
                        // parsed without validation, and initUrl is passed through unchanged.
                        UriRouter.handleUri(currentActivity, Uri.parse(urlStr), initUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
