package com.mivinor.pmt.common.subscription;

import rx.g;
import rx.k;
import rx.subscriptions.d_2;

public abstract class BaseRxPresenter {
    protected k subscription = d_2.a();
    protected final g subscribeScheduler;
    protected final g observeScheduler;

    public interface Callback2 {
    }

    /**
     * Both schedulers are final for the presenter's lifetime and are not checked for null here.
     */
    protected BaseRxPresenter(g subscribeScheduler, g observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public void unsubscribe() {
        // Releases the subscription unless it is already released.
        if (!this.subscription.a()) {
            this.subscription.b();
        }
    }
}
