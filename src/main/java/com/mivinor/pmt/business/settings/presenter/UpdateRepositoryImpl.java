/*
 * Fetches the latest-version response through the REST service and maps it with
 * AppLatestVersionMapper, so a non-success server code arrives as an error-flagged
 * AppLatestVersionD in onNext. A failed request itself still reaches the subscriber's onError.
 */
package com.mivinor.pmt.business.settings.presenter;

import com.sollavex.net.entity.checkupdate.AppLatestVersion;
import com.sollavex.net.ext.YcfHttpResponse;

import app.rest.RestApiService;
import app.api.AppVersionApi;
import rx.functions.Func1;

public final class UpdateRepositoryImpl implements UpdateRepository {
    final AppVersionApi api;
    private AppLatestVersionMapper mapper;

    public UpdateRepositoryImpl() {
        // Requires the REST service to be set up before this repository is constructed.
        this.api = RestApiService.requireInstance().createService(AppVersionApi.class);
        this.mapper = new AppLatestVersionMapper();
    }

    @Override
    public rx.Observable<AppLatestVersionD> fetchLatestVersion(String version) {
        return this.api.getAppLatestVersion(version).map(new Func1<YcfHttpResponse<AppLatestVersion>, AppLatestVersionD>() {
            @Override
            public AppLatestVersionD call(YcfHttpResponse<AppLatestVersion> response) {
                return mapper.mapResponse(response);
            }
        });
    }
}
