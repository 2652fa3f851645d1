package com.mivinor.pmt.base;

public interface ShareCallback {

    /**
     * From BaseSharePresenter, platform and action are -1 when no share SDK supplied them.
     */
    void onSuccess(int platform, int action, String message, String pageUrl);


    void onError(int platform, int action, String message);

    /**
     * 用户点击了选择分享渠道时触发回调
     *
     * @param channel 用户点击的渠道
     */
    void onChannelSelected(String channel);

    /**
     * 如果用户把面板消除掉，就触发这个函数。
     *
     * @param platform 保留参数
     * @param action   保留参数
     */
    void onCancel(int platform, int action);
}
