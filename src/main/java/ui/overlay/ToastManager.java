/*
 * Queues transient overlays so that at most one is current and one waits as next, holding their
 * callbacks through weak references. enqueue either shows a record at once or asks the current one
 * to dismiss with reason 3. The dismissed callback reports back through onDismissed, which
 * promotes next and calls its onShow. Timeouts are delayed messages with what 0 on a main-looper
 * Handler, with the record as the token. When a timeout fires, handleTimeout asks the callback to
 * dismiss with reason 1. current and next are read and changed only while holding lock.
 */
package ui.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class ToastManager {
    private static ToastManager instance;

    private final Object lock = new Object();
    private ToastRecord current;
    /**
     * Only one record waits. Enqueuing a different callback replaces it without notifying the one
     * it replaces.
     */
    private ToastRecord next;

    /**
     * Message code 0 carries the ToastRecord whose timeout expired. Any other code is left
     * unhandled by returning false.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    handleTimeout((ToastRecord)message.obj);
                    return true;
                default:
                    return false;
            }
        }
    });

    private ToastManager() {
    }

    static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private boolean isCurrent(ToastCallback callback) {
        return current != null && current.matches(callback);
    }

    private boolean isNext(ToastCallback callback) {
        return next != null && next.matches(callback);
    }

    /**
     * Only the current callback can free the slot. A late call from any other callback changes
     * nothing.
     */
    public void onDismissed(ToastCallback callback) {
        synchronized(lock) {
            if (isCurrent(callback)) {
                current = null;
                if (next != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * scheduleTimeout first removes any pending timeout for the record, so the delay is counted
     * again from this call.
     */
    public void restartTimeout(ToastCallback callback) {
        synchronized(lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    /**
     * Re-enqueueing the current callback only updates its duration and restarts its timer. A new
     * callback becomes next. If something is current, it is asked to dismiss with reason 3, and
     * the new record appears later when that dismissal reaches onDismissed.
     */
    public void enqueue(int duration, ToastCallback callback) {
        synchronized(lock) {
            if (isCurrent(callback)) {
                current.duration = duration;
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            }

            if (isNext(callback)) {
                this.next.duration = duration;
            } else {
                this.next = new ToastRecord(duration, callback);
            }

            if (current == null){
                showNext();
            } else {
                // When the current callback has been garbage-collected, notifyDismissed returns
                // false, so the slot is cleared here and next is shown at once.
                if (!notifyDismissed(current, 3)) {
                    current = null;
                    showNext();
                }
            }
        }
    }

    /**
     * If the promoted record's callback has been collected, current is cleared and nothing is
     * shown. Next is already null at that point, so the queue ends up empty.
     */
    private void showNext() {
        if (next != null) {
            current = next;
            next = null;

            ToastCallback callback = current.callbackRef.get();
            if (callback != null) {
                callback.onShow();
            } else {
                current = null;
            }
        }
    }

    private void scheduleTimeout(ToastRecord record) {
        // -2 never times out; -1 is the short and other non-positive values the long delay
        if (record.duration == -2) {
            return;
        }

        // A positive duration is used directly as milliseconds. For example, 1500 waits 1500 ms,
        // -1 waits 2000 ms, and 0 or -3 waits 3500 ms.
        int delay;
        if (record.duration > 0) {
            delay = record.duration;
        } else if (record.duration == -1) {
            delay = 2000;
        } else {
            delay = 3500;
        }

        // Only one timeout message per record is kept pending.
        handler.removeCallbacksAndMessages(record);
        Handler handler = this.handler;
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), delay);
    }

    /**
     * Only the callback is notified here. The record stays queued until that callback calls
     * onDismissed.
     */
    public void dismiss(ToastCallback callback, int reason){
        synchronized(lock) {
            if (isCurrent(callback)) {
                notifyDismissed(current, reason);
            } else if(isNext(callback)) {
                notifyDismissed(next, reason);
            }
        }
    }

    public boolean isQueued(ToastCallback callback) {
        synchronized(lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    /**
     * Returns false, and neither removes pending messages nor notifies anyone, when the callback
     * has been collected.
     */
    private boolean notifyDismissed(ToastRecord record, int reason) {
        ToastCallback callback = record.callbackRef.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.onDismiss(reason);
            return true;
        }
        return false;
    }

    void handleTimeout(ToastRecord record) {
        synchronized(lock) {
            // Timeout messages for records that are neither current nor next are ignored.
            if ((current == record) || (next == record)) {
                notifyDismissed(record, 1);
            }
        }
    }

    /**
     * onShow asks the implementer to display itself, and onDismiss asks it to remove itself,
     * passing the reason code.
     */
    interface ToastCallback {
        void onShow();
        void onDismiss(int reason);
    }

    /**
     * The weak reference lets a queued record exist without keeping its callback reachable.
     */
    private static class ToastRecord {
        int duration;
        final WeakReference<ToastCallback> callbackRef;
        ToastRecord(int duration, ToastCallback callback) {
            this.callbackRef = new WeakReference<ToastCallback>(callback);
            this.duration = duration;
        }

        boolean matches(ToastCallback callback) {
            // Compares by identity, and a null callback never matches.
            return (callback != null) && (this.callbackRef.get() == callback);
        }
    }
}
