/*
 * Dialog and result callbacks that PublishPresenter drives: progress text, moderation findings,
 * dismissal with an optional message, and the final success signal.
 */
package com.mivinor.pmt.publish.presenter;

import java.util.ArrayList;

public interface PublishView {
    void showUpLoadingDialog(String message);

    void dissMissUpLoadDialog(String message);

    void setUpLoadingProcess(String message);

    void showImgError(ArrayList<String> antiporn, ArrayList<String> watermark);

    void showSensitiveWords(ArrayList<String> sensitiveWords);

    void upLoadFinish();
}
