package com.mivinor.pmt.common.share;

/**
 * Serves one share; the presenter clears it after success, error or cancel.
 */
public interface ShareListener {
    void onShareSuccess(int wechatType, int shareType, String toastMsg, String pageUrl);

    void onShareError(int wechatType, int shareType, String errMsg);

    void onShareCancel(int wechatType, int shareType);

    void onLoadStarted();

    void onLoadFinished();
}
