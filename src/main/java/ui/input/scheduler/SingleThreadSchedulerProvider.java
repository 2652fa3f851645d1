package ui.input.scheduler;

import ui.input.SchedulerProvider;

import java.util.concurrent.Executors;

import rx.g;

public class SingleThreadSchedulerProvider implements SchedulerProvider {
    private g scheduler;

    @Override
    public g mainScheduler() {
        return rx.l.b.a.b();
    }

    @Override
    public g ioScheduler() {
        // Created once per provider, so all io work from this provider runs in order on one
        // thread.
        if (scheduler == null) {
            scheduler = rx.p.a.a(Executors.newSingleThreadExecutor());
        }
        return scheduler;
    }
}
