package com.mivinor.pmt.common.widget;

/**
 * Gets true when the panel closes without sharing, false after sharing runs.
 */
public interface ResultCallback {
    /**
     * 处理结果回调的相应处理。
     *
     * @param cancelled - 是否未分享直接关闭。
     */
    void onResult(boolean cancelled);
}
