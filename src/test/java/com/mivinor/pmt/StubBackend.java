package com.mivinor.pmt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.network.ApiClient;
import app.rest.RestApiService;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.RuntimeEnvironment;
import rx.Notification;
import rx.Observable;
import stub.server.StubServer;

/** Test helper: one stub backend per test JVM, with the app's setting pointing at it. */
public final class StubBackend {
    private static StubServer server;

    private StubBackend() {}

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty(ApiClient.SERVER_SETTING, server.url());
        }
        return server;
    }

    /** Starts the backend and the app's own network client, as auth_init() does. */
    public static RestApiService api() {
        start();
        return RestApiService.getInstance(RuntimeEnvironment.getApplication(), false);
    }

    /** Waits for the first answer of an observable that delivers on the main looper, running that looper. */
    public static <T> T await(Observable<T> observable) {
        AtomicReference<Notification<T>> first = new AtomicReference<>();
        observable.materialize().subscribe(n -> first.compareAndSet(null, n));
        long end = System.currentTimeMillis() + 30000;
        while (first.get() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Throwable error = first.get().getThrowable();
        if (error instanceof RuntimeException) throw (RuntimeException) error;
        if (error != null) throw new RuntimeException(error);
        return first.get().getValue();
    }
}
