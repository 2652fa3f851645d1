/*
 * Provides the main-thread scheduler and an IO scheduler backed by one worker thread, so IO work
 * scheduled through it runs one task at a time in order.
 */
package ui.input.scheduler;

import ui.input.SchedulerProvider;

import java.util.concurrent.Executors;

import rx.Scheduler;

public class SingleThreadSchedulerProvider implements SchedulerProvider {
    private Scheduler scheduler;

    @Override
    public Scheduler mainScheduler() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler ioScheduler() {
        // The executor is created on the first call, and later calls reuse the same scheduler and
        // thread.
        if (scheduler == null) {
            scheduler = rx.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());
        }
        return scheduler;
    }
}
