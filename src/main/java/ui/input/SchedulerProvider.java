package ui.input;

import rx.g;

/**
 * One replaceable source for both schedulers used by callers.
 */
public interface SchedulerProvider {
    g mainScheduler();
    g ioScheduler();
}
