/*
 * Sends one trace record through a TraceApi service created by RestApiService. The request carries
 * a fixed client tag, the current user id, and the title, event and extra strings. It runs on the
 * RxJava io scheduler, and its result is delivered on the Android main thread. Title and event
 * become empty strings when null, while extra is passed as given.
 */
package com.mivinor.pmt.analytics;

import com.sollavex.net.entity.DummyResponse;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.UserSession;

import app.rest.RestApiService;
import app.api.TraceApi;

import rx.Scheduler;
import rx.Subscriber;

public class StatisticsReporter {

    public static void reportTjInfo(final String title, final String event, final String extra) {
        final String titleValue = StringUtil.nullToEmpty(title);
        final String eventValue = StringUtil.nullToEmpty(event);
        TraceApi api = RestApiService.requireInstance().createService(TraceApi.class);
        Scheduler workScheduler = rx.schedulers.Schedulers.io();
        Scheduler callbackScheduler = rx.android.schedulers.AndroidSchedulers.mainThread();
        // Nothing is sent until subscribe. The returned Subscription is not kept, so this request
        // cannot be cancelled from here.
        api.reportTrace("sampleapp-android", UserSession.getInstance().getUserId(), titleValue, eventValue, extra)
                .subscribeOn(workScheduler)
                .observeOn(callbackScheduler)
                .subscribe(new Subscriber<YcfHttpResponse<DummyResponse>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(YcfHttpResponse<DummyResponse> response) {
                        String msg = "report_tj_info_3 ok,";
                        msg += "title:" + titleValue + "," + "event:" + eventValue + "," + "extra:" + extra;
                    }

                    // A failed request ends here. The method returns void, so callers learn of
                    // neither success nor failure.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }
}
