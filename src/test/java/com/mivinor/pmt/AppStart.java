package com.mivinor.pmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.router.PageRouter;
import com.sollavex.utils.PrefsHelper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (not a test: surefire's default includes skip the name): runs the stub backend with the
 * app's setting pointing at it, launches the manifest's launcher activity, or with -Dstart.page=ID
 * agrees to the privacy panel as a user would and opens that page through PageRouter, then writes
 * target/app-start/screen.png and views.txt.
 * With -Dstart.user=ID it also signs that seeded user in first, as a login leaves the session.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.page=settings] [-Dstart.user=10001] [-Dstart.url=URL]
 * The screenshot shows pixels with Robolectric's native graphics, -Drobolectric.graphicsMode=NATIVE (x86 and macOS
 * only: it has no Linux Arm library); the default graphics (every machine) draw no pixels, the text dump is the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StubBackend.start();
        AppContext app = AppContext.getAppContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String page = System.getProperty("start.page", "");
        if (!page.isEmpty()) {
            new PrefsHelper(app, "protocolSelectedDBST").putBoolean("s", true);
            app.auth_init();
            StubBackend.idleUntil(() -> ConfigManager.getInstance().getConfigInfo() != null);
            if (Integer.getInteger("start.user") != null) StubBackend.signIn(Integer.getInteger("start.user"));
            Bundle params = new Bundle();
            params.putString("url", System.getProperty("start.url"));
            PageRouter.getInstance().openPage(app, "", page, params);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) throw new AssertionError("no page with id " + page);
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
            // shown as the window manager shows it, so its pictures load; a spinner then redraws at every
            // frame, so the main looper runs task by task for a second
            c.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
                if (main.isIdle()) {
                    Thread.sleep(5);
                } else {
                    main.runOneTask();
                }
            }
            File dir = new File(System.getProperty("start.out", "target/app-start"));
            ViewDump.screenshot(c.get(), new File(dir, "screen.png"));
            String tree = ViewDump.tree(c.get());
            Files.write(new File(dir, "views.txt").toPath(), tree.getBytes(StandardCharsets.UTF_8));
            System.out.println("started " + cls.getName() + " -> " + dir.getAbsolutePath());
            System.out.print(tree);
        }
    }
}
