/*
 * Checks for an app update and tells an UpdateView what to show. If DownloadApkService is already
 * running, it only shows a toast. Otherwise it shows loading and runs CheckUpdateUseCase, then
 * judges the result in a fixed order: error, minimum version, listed forced versions, then a newer
 * release. Callbacks check view for null because detach clears it and cancels the request.
 */
package com.mivinor.pmt.business.settings.presenter;

import android.content.Context;

import com.sollavex.utils.AppVersion;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.business.settings.service.DownloadApkService;
import com.mivinor.pmt.common.UserSession;

import java.util.List;

import rx.Scheduler;
import rx.Subscriber;

public class AppUpdatePresenter {
    UpdateView view;
    final Context context;
    final CheckUpdateUseCase useCase;

    public AppUpdatePresenter(Context context, Scheduler subscribeScheduler, Scheduler observeScheduler, UpdateView view) {
        this.context = context;
        this.useCase = new CheckUpdateUseCase(subscribeScheduler, observeScheduler, new UpdateRepositoryImpl());
        this.view = view;
    }

    public void checkUpdate() {
        if (DownloadApkService.isServiceRunning(this.context)) {
            if (this.view != null) {
                this.view.showToast("正在下载升级包，请稍候...");
            }

        } else {
            final String currentVersion = AppVersion.getVersionName(this.context.getApplicationContext());
            if (this.view != null) {
                this.view.showLoading();
            }

            // The session's security key is the value passed as the request parameter.
            this.useCase.execute(new CheckUpdateUseCase.CheckUpdateParams(UserSession.getInstance().getSecurityKey()), new Subscriber<AppLatestVersionD>() {
                @Override
                public void onNext(AppLatestVersionD e) {
                    if (view == null) {
                        return;
                    }

                    if (e.isError()) {
                        view.showToast(e.getErrorMessage());
                        return;
                    }

                    String latestVersionName = e.getVersion();
                    String minAvailableVersion = e.getMinAvailableVersion();
                    // Below the minimum version (a negative compareVersions result), the update is
                    // forced and uses forceMsg instead of the description.
                    if (minAvailableVersion != null && StringUtil.compareVersions(currentVersion, minAvailableVersion) < 0) {
                        view.showUpdateDialog(latestVersionName, e.getForceMsg(), true, e.getLink());
                        return;
                    }

                    // Versions listed as forced must update even when newer than the minimum.
                    List<String> forceVersions = e.getForceVersions();
                    if (forceVersions != null && !forceVersions.isEmpty()) {
                        for (String s : forceVersions) {
                            // Matches by exact string equality, not compareVersions: with current
                            // "2.1.0" and forceVersions ["2.1.0"], the forced dialog shows even
                            // when the minimum check passed.
                            if (s != null && s.compareTo(currentVersion) == 0) {
                                view.showUpdateDialog(latestVersionName, e.getForceMsg(), true, e.getLink());
                                return;
                            }
                        }
                    }

                    // The optional dialog shows only when the server names a newer version;
                    // otherwise the user is told they already have the latest one.
                    if (latestVersionName != null && StringUtil.compareVersions(currentVersion, latestVersionName) < 0) {
                        view.showUpdateDialog(latestVersionName, e.getDescription(), false, e.getLink());
                        return;
                    }

                    view.showLatestVersion();
                    view.showToast("已经是最新版本了哦！");
                }

                @Override
                public void onError(Throwable e) {
                    if (view == null) {
                        return;
                    }

                    // Loading is hidden only here and in onCompleted; onNext does not hide it.
                    view.hideLoading();
                    view.showToast("网络好像有点问题，请稍后再试...");
                    e.printStackTrace();
                }

                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.hideLoading();
                    }
                }
            });
        }
    }

    public void onStart() {

    }

    /**
     * Clears the view first, so any callback still running finds no view and returns.
     */
    public void detach() {
        this.view = null;
        useCase.unsubscribe();
    }
}
