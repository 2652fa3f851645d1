/*
 * Crash screen, started in a new task with an error message. On its first creation it wraps the
 * message and the session's security key in an ExceptionInfo and sends it to the error-report API.
 * If every attempt fails, the info is saved to a local Gson store. The only way out is the close
 * button, which relaunches the app, because back presses are ignored.
 */
package com.mivinor.pmt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.rest.RestApiService;
import app.api.ErrorReportApi;
import com.sollavex.net.entity.ExceptionInfo;
import com.sollavex.net.entity.ExceptionReportResult;
import com.sollavex.net.ext.YcfHttpResponse;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.store.GsonStore;

public final class CrashReportActivity extends AppCompatActivity {
    public static void start(Context context, String errMsg) {
        Intent starter = new Intent(context, CrashReportActivity.class);
        starter.putExtra("errMsg", errMsg);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeps a touch outside the dialog-styled window from closing it.
            setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.dialog_crash_report);
        String errMsg = getIntent().getStringExtra("errMsg");


        ExceptionInfo info = new ExceptionInfo();
        info.setSecurityKey(UserSession.getInstance().getSecurityKey());
        info.setErrorMessage(errMsg);
        try {
            GsonStore<ExceptionInfo> objStorage = new GsonStore<>(this.getApplicationContext(), "GlobalExceptionInfoDB", ExceptionInfo.class);
            // Reports only on first creation, so a recreated screen with saved state does not send
            // the same crash twice.
            if (savedInstanceState == null) {
                reportWithRetry(3, info, objStorage);
            }
        } catch (Exception e) {

        }
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.blankj.utilcode.util.AppUtils.relaunchApp();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Each failed attempt recurses with one fewer retry; at zero the info is saved locally instead
     * of sent. For example, retries = 3 means three network attempts, then a put.
     */
    public static void reportWithRetry(final int retries, final ExceptionInfo info, final GsonStore<ExceptionInfo> objStore) {
        if (info == null) {
            return;
        }
        if (retries <= 0) {
            objStore.put(info);
            return;
        }
        RestApiService restApiService = null;
        // Subscribes and observes on the IO scheduler, so the retry recursion and the store writes
        // run off the main thread.
        final rx.Scheduler scheduler = rx.schedulers.Schedulers.io();
        final int nextRetries = retries - 1;
        restApiService.requireInstance().createService(ErrorReportApi.class).reportError(
                info.getSecurityKey(),
                info).subscribeOn(scheduler).observeOn(scheduler).subscribe(new rx.Subscriber<YcfHttpResponse<ExceptionReportResult>>() {
            @Override
            public final void onError(Throwable throwable) {
                throwable.printStackTrace();

                reportWithRetry(nextRetries, info, objStore);

            }

            @Override
            public final void onNext(YcfHttpResponse<ExceptionReportResult> ycfHttpResponse) {

                // Only response code 1000 counts as success, and it clears the local store; any
                // other code retries like a network error.
                if (ycfHttpResponse.getCode() != 1000) {
                    reportWithRetry(nextRetries, info, objStore);
                } else {
                    objStore.clear();
                }
            }


            @Override
            public final void onCompleted() {

            }
        });
    }


    @Override
    public void onBackPressed() {
    }
}
