/*
 * Single shared provider that returns Android's main-thread scheduler and RxJava's shared IO
 * scheduler.
 */
package ui.input.scheduler;

import ui.input.SchedulerProvider;

import rx.Scheduler;

public class DefaultSchedulerProvider implements SchedulerProvider {
    /**
     * Created on the first getInstance call. The private constructor leaves getInstance as the
     * only way to obtain one.
     */
    private static DefaultSchedulerProvider instance;

    public static SchedulerProvider getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a thread
        // that waited on the lock from creating a second instance.
        if (instance == null) {
            synchronized (DefaultSchedulerProvider.class) {
                if (instance == null) {
                    instance = new DefaultSchedulerProvider();
                }
            }
        }
        return instance;
    }

    private DefaultSchedulerProvider() {
    }

    @Override
    public Scheduler mainScheduler() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler ioScheduler() {
        return rx.schedulers.Schedulers.io();
    }
}
