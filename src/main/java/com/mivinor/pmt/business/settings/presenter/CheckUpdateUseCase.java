package com.mivinor.pmt.business.settings.presenter;

import com.mivinor.pmt.common.subscription.BaseRxPresenter;

import rx.g;
import rx.j;

public final class CheckUpdateUseCase extends BaseRxPresenter {
    final UpdateRepository repository;

    public CheckUpdateUseCase(g subscribeScheduler, g observeScheduler, UpdateRepository repository) {
        super(subscribeScheduler, observeScheduler);
        this.repository = repository;
    }

    public void execute(CheckUpdateParams param, j<AppLatestVersionD> subscriber) {
        // Stores the subscription for unsubscribe. A second execute overwrites it, leaving the
        // earlier request unreferenced here.
        this.subscription = this.repository.fetchLatestVersion(param.currentVersion).b(this.subscribeScheduler).a(this.observeScheduler).a(subscriber);
    }

    public static class CheckUpdateParams implements BaseRxPresenter.Callback2 {
        public final String currentVersion;

        public CheckUpdateParams(String version) {
            this.currentVersion = version;
        }
    }
}
