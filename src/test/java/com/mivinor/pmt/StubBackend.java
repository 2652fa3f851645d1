package com.mivinor.pmt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.network.ApiClient;
import app.rest.RestApiService;
import com.mivinor.pmt.common.UserSession;
import com.sollavex.utils.PrefsHelper;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import rx.Notification;
import rx.Observable;
import stub.server.StubServer;
import stub.server.StubState;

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

    /** A new test starts against the seed data, whatever an earlier test changed (TestAppContext). */
    static synchronized void reseed() {
        if (server != null) server.reseed();
    }

    /** Starts the backend and the app's own network client, as auth_init() does. */
    public static RestApiService api() {
        start();
        return RestApiService.getInstance(RuntimeEnvironment.getApplication(), false);
    }

    /** The app after the privacy panel was agreed to once: consent stored and auth_init() run. */
    public static AppContext startApp() {
        start();
        AppContext app = AppContext.getAppContext();
        new PrefsHelper(app, "protocolSelectedDBST").putBoolean("s", true);
        app.auth_init();
        return app;
    }

    /** Signs a seeded user in as a login answer does: a key the stub issued, kept by UserSession. */
    public static String signIn(int userId) {
        StubState.User u = start().state().user(userId);
        String key = server.state().issueKey(userId);
        UserSession.getInstance().saveLoginInfoWithProfile(key, u.fromWechatId, u.isPromoter, u.isShowFunMoney,
                u.unionId, u.headerImgUrl, u.nickName);
        return key;
    }

    /** Runs the main looper until done holds (waiting for the stub's answers), at most 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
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
