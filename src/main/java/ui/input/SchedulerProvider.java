/*
 * Supplies RxJava schedulers for main-thread and IO work; io() and ui() forward to these methods.
 */
package ui.input;

import rx.Scheduler;

public interface SchedulerProvider {
    Scheduler mainScheduler();
    Scheduler ioScheduler();
    default Scheduler io() { return ioScheduler(); }
    default Scheduler ui() { return mainScheduler(); }
}
