/*
 * Callback that reports an image save's file path, error or cancel.
 */
package com.mivinor.pmt.base;

public interface SaveImageCallback {

    void onSuccess(String filepPth);

    void onError(String message);

    void onCancel();
}
