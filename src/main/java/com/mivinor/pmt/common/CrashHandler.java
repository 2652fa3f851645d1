package com.mivinor.pmt.common;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.sollavex.net.entity.ExceptionInfo;
import com.sollavex.utils.AppVersion;
import com.mivinor.pmt.base.CrashReportActivity;
import com.mivinor.pmt.common.store.GsonStore;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;

/**
 * 全局异常处理：崩溃时把异常信息连同最近打开的页面和请求交给 CrashReportActivity 上报。
 * CrashReportActivity 上报失败时存到 GsonStore("GlobalExceptionInfoDB")，下次启动由 reportPendingException 补报。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler, RequestLogger {

    private static final String TAG = "CrashHandler";
    // 最近记录的条数
    private static final int MAX_TRAIL = 20;

    private static CrashHandler instance;

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final LinkedList<String> trail = new LinkedList<>();
    private String bundleVersion = "";

    private CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 第一次调用时接管默认的异常处理器
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void logResume(String clsName, String componentName) {
        addTrail("resume " + clsName + " " + componentName);
    }

    public void logPageLoad(String type, String clsName, String url) {
        addTrail("load " + type + " " + clsName + " " + url);
    }

    @Override
    public void logRequest(String clsName, String rnComponentName, String pathAndParams) {
        addTrail("request " + clsName + " " + rnComponentName + " " + pathAndParams);
    }

    private synchronized void addTrail(String line) {
        trail.addLast(line);
        if (trail.size() > MAX_TRAIL) {
            trail.removeFirst();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String errMsg = buildReport(thread, ex);
        Log.e(TAG, errMsg);
        try {
            CrashReportActivity.start(context, errMsg);
        } catch (Throwable e) {
            // 上报页面打不开时交回系统处理
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            return;
        }
        Process.killProcess(Process.myPid());
    }

    private synchronized String buildReport(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        out.println("app:" + AppVersion.getVersionName(context) + " bundle:" + bundleVersion
                + " android:" + Build.VERSION.RELEASE + " model:" + Build.MODEL);
        out.println("thread:" + thread.getName());
        for (String line : trail) {
            out.println(line);
        }
        ex.printStackTrace(out);
        out.flush();
        return writer.toString();
    }

    /**
     * 补报上次没有上报成功的异常，成功后清除
     */
    public static void reportPendingException(Context context, String securityKey) {
        final GsonStore<ExceptionInfo> store = new GsonStore<>(context.getApplicationContext(), "GlobalExceptionInfoDB", ExceptionInfo.class);
        ExceptionInfo info = store.get();
        if (info == null) {
            return;
        }
        info.setSecurityKey(securityKey);
        // one attempt; a failure keeps it stored for the next start
        CrashReportActivity.reportWithRetry(1, info, store);
    }
}
