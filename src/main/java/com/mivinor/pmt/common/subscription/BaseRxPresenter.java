/*
 * Base class for presenters that hold one RxJava subscription, plus two schedulers fixed at
 * construction for subclasses to use; unsubscribe releases the subscription.
 */
package com.mivinor.pmt.common.subscription;

import rx.Scheduler;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public abstract class BaseRxPresenter {
    /**
     * Starts as an empty subscription, so unsubscribe works before subclasses assign a real one.
     */
    protected Subscription subscription = Subscriptions.empty();
    protected final Scheduler subscribeScheduler;
    protected final Scheduler observeScheduler;

    public interface Callback2 {
    }

    protected BaseRxPresenter(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public void unsubscribe() {
        // Releases the subscription unless it is already released.
        if (!this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
    }
}
