/*
 * Screen callbacks driven by AppUpdatePresenter; forceUpdate is true for minimum-version and
 * listed-version updates.
 */
package com.mivinor.pmt.business.settings.presenter;

public interface UpdateView {
    void hideLoading();

    void showLatestVersion();

    void showLoading();

    void showToast(String msg);

    void showUpdateDialog(String latestVersionName, String description, boolean forceUpdate, String link);
}
