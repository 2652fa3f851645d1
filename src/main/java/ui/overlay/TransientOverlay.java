package ui.overlay;

import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

/**
 * The self type B lets setDuration return the subclass, so chained calls keep subclass methods
 * available.
 */
public abstract class TransientOverlay<B extends TransientOverlay<B>> {
    private static final Scheduler mainScheduler = rx.android.schedulers.AndroidSchedulers.mainThread();
    private static final Scheduler ioScheduler = rx.schedulers.Schedulers.io();
    /**
     * If the view leaves its window while this overlay is still current or next, it is removed and
     * the queue is released.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (isShowing()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        removeImmediately(2);
                    }
                });
            }
        }
    };
    private final WindowManager windowManager;
    private View view;
    /**
     * ToastManager matches this object by identity and holds it only weakly. This field keeps it
     * reachable for as long as the overlay is.
     */
    private final ToastManager.ToastCallback stateListener = new ToastManager.ToastCallback() {
        @Override
        public void onShow() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    addViewToWindow();
                }
            });
        }

        @Override
        public void onDismiss(int reason) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeImmediately(0);
                }
            });
        }
    };
    private int duration;
    /**
     * The item is emitted on the IO scheduler and observed on the main scheduler. The action
     * therefore runs later on the main thread, even when the caller is already there. Errors are
     * only printed.
     */
    private static final void runOnMainThread(final Runnable action) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext(new Object());
                subscriber.onCompleted();
            }
        }).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(Object s) {
                if (action != null) {
                    action.run();
                }
            }
        });
    }
    protected TransientOverlay(final WindowManager windowManager,final View view) {
        if (windowManager == null) {
            throw new IllegalArgumentException("Transient view must have non-null window manager");
        }

        if (view == null) {
            throw new IllegalArgumentException("Transient view must have non-null content");
        }

        this.windowManager = windowManager;
        this.view = view;
    }

    /**
     * ToastManager reads the value: positive means milliseconds, -1 is the 2000 ms delay, -2 never
     * times out, and other values use 3500 ms. It applies on the next show.
     */
    @SuppressWarnings("unchecked")
    public B setDuration(int duration) {
        this.duration = duration;
        return (B)this;
    }

    /**
     * If this overlay is already current, this only updates its duration and restarts its timeout.
     * Otherwise it waits as next or is shown at once.
     */
    public void show() {
        ToastManager.getInstance().enqueue(duration, stateListener);
    }
    protected abstract WindowManager.LayoutParams createLayoutParams();

    /**
     * The view is detached from any previous parent, because adding a view that still has a parent
     * fails.
     */
    final void addViewToWindow() {
        ViewParent currentParent = view.getParent();
        if (currentParent instanceof ViewManager) {
            ((ViewManager)currentParent).removeView(view);
        }

        try {
            WindowManager.LayoutParams params = createLayoutParams();
            windowManager.addView(view, params);
            // Attach a listener so that if the view is later detached, we can handle
            // it by hiding the transient overlay.
            view.removeOnAttachStateChangeListener(attachListener);
            view.addOnAttachStateChangeListener(attachListener);
            // The timeout starts only once the view is in the window, so the visible time matches
            // the duration.
            ToastManager.getInstance().restartTimeout(stateListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Failing to add releases the current slot, so a waiting overlay can be shown.
            ToastManager.getInstance().onDismissed(stateListener);
        }
    }

    /**
     * Removal happens later, when ToastManager calls back onDismiss.
     */
    void scheduleHide(int reason) {
        ToastManager.getInstance().dismiss(stateListener, reason);
    }

    /**
     * True while this overlay is current or next in ToastManager, whether or not its view is
     * attached.
     */
    public boolean isShowing() {
        return ToastManager.getInstance().isQueued(stateListener);
    }

    public void hide() {
        scheduleHide(2);
    }

    final void removeImmediately(int reason) {
        // Releasing the slot first lets ToastManager promote the next overlay. That overlay's view
        // is added through a later main-thread hop, after this removal finishes.
        ToastManager.getInstance().onDismissed(stateListener);
        if (view.getParent() != null) {
            windowManager.removeViewImmediate(view);
        }
    }
}
