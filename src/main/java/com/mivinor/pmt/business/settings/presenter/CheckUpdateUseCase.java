/*
 * Runs the repository's version request on the given schedulers and keeps its subscription in the
 * inherited field, so BaseRxPresenter's unsubscribe can cancel it. Each execute cancels the
 * earlier request before starting a new one.
 */
package com.mivinor.pmt.business.settings.presenter;

import com.mivinor.pmt.common.subscription.BaseRxPresenter;

import rx.Scheduler;
import rx.Subscriber;

public final class CheckUpdateUseCase extends BaseRxPresenter {
    final UpdateRepository repository;

    public CheckUpdateUseCase(Scheduler subscribeScheduler, Scheduler observeScheduler, UpdateRepository repository) {
        super(subscribeScheduler, observeScheduler);
        this.repository = repository;
    }

    public void execute(CheckUpdateParams param, Subscriber<AppLatestVersionD> subscriber) {
        // Stores the subscription for unsubscribe. A second execute cancels the earlier request
        // before replacing it.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
        // subscribeOn sets the thread the request runs on, and observeOn sets the thread the
        // subscriber's callbacks run on.
        this.subscription = this.repository.fetchLatestVersion(param.currentVersion).subscribeOn(this.subscribeScheduler).observeOn(this.observeScheduler).subscribe(subscriber);
    }

    /**
     * Holds the single string passed to fetchLatestVersion.
     */
    public static class CheckUpdateParams implements BaseRxPresenter.Callback2 {
        public final String currentVersion;

        public CheckUpdateParams(String version) {
            this.currentVersion = version;
        }
    }
}
