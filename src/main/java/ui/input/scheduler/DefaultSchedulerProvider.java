package ui.input.scheduler;

import ui.input.SchedulerProvider;

import rx.g;

public class DefaultSchedulerProvider implements SchedulerProvider {
    private static DefaultSchedulerProvider instance;

    /**
     * Created on the first call. Every later call returns that same instance.
     */
    public static SchedulerProvider getInstance() {
        if (instance == null) {
            synchronized (DefaultSchedulerProvider.class) {
                if (instance == null) {
                    instance = new DefaultSchedulerProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private DefaultSchedulerProvider() {
    }

    @Override
    public g mainScheduler() {
        return rx.l.b.a.b();
    }

    @Override
    public g ioScheduler() {
        return rx.p.a.c();
    }
}
