/*
 * Source of check-update results as an Rx Observable.
 */
package com.mivinor.pmt.business.settings.presenter;

public interface UpdateRepository {
    rx.Observable<AppLatestVersionD> fetchLatestVersion(String version);
}
