package com.mivinor.pmt.common;

import android.app.Activity;

import com.mivinor.pmt.common.widget.LoadingDialog;

import ui.input.ResultListener;

/**
 * 绑定在页面上的加载框：onFailure() 显示，onSuccess() 隐藏（可重复调用，页面 onDestroy 时也会调用）。
 */
public class ActivityBinder implements ResultListener {

    private final Activity activity;
    private LoadingDialog loadingDialog;

    public ActivityBinder(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示加载框
     */
    @Override
    public void onFailure() {
        // 页面已经在关闭时不能再弹出窗口
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(activity).setType(1).create(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void onSuccess() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
