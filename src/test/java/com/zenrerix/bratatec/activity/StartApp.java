package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrerix.bratatec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * The README's start command, not part of the normal test run: {@code mvn -q test -Dtest=StartApp}.
 * Starts the backend stand-in, points the proxy setting at it and the camera stand-in at a seeded page, launches
 * SplashActivity as a user's first start does, follows it through the product tour to the AR screen, and writes
 * a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * A seeded magazine page that the AR screen's camera gets as its image.
     */
    static final String PAGE = "stubs/backend/seed/content/upload/page1.jpg";
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The proxy port comes from port(), not from the 0 passed in.
        BackendServer backend = BackendServer.start(0);
        try {
            // These properties apply to the whole JVM and send the app's plain-HTTP requests to
            // the local backend. Nothing here resets them.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + backend.port());
            System.setProperty("vuforia.camera.image", new File(PAGE).getAbsolutePath());
            // Robolectric creates no bound service by itself. The binder has to be registered
            // before the app binds FileDownloader's service.
            bindDownloadService(RuntimeEnvironment.getApplication());

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            screen(splash, "1-splash");
            // The splash moves on only after main-thread work has run, so the fake clock is
            // advanced until it finishes.
            waitFor(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(ProductTourActivity.class.getName(), next.getComponent().getClassName());

            ProductTourActivity tour = Robolectric.buildActivity(ProductTourActivity.class, next).setup().get();
            screen(tour, "2-tour");
            tour.findViewById(R.id.tour_start_btn).performClick();
            next = shadowOf(tour).getNextStartedActivity();
            assertEquals(MainARActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<MainARActivity> controller = Robolectric.buildActivity(MainARActivity.class, next).setup();
            // The cover fades to alpha 0 when loading ends. The screenshot before that would show
            // only the cover.
            final View cover = controller.get().findViewById(R.id.cover_loading_layout);
            waitFor(() -> cover.getAlpha() == 0f);
            screen(controller.get(), "3-ar");
            // The AR screen is torn down before the finally block stops the backend it talks to.
            controller.pause().stop().destroy();
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            backend.stop();
        }
    }

    /** FileDownloader's service, bound as the system would bind it. */
    static void bindDownloadService(Application app) {
        // Created through Robolectric so its lifecycle runs before onBind hands out the binder.
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // From here on, bindService for this component returns that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
    }

    /** Draws the activity's window into target/screens/name.png. */
    static void screen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor has to be laid out already. A width or height of 0 makes createBitmap throw,
        // so only call this after setup().
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The result is ignored, since the folder may already exist.
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    /** Delivers main-thread work on the fake clock until the condition holds (30 s of real time at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is measured in real time because background threads such as network calls run
        // on the real clock, not the looper's fake one.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the fake clock 100 ms, so delayed posts fire. 30 s of 20 ms sleeps
            // is at most about 1500 rounds, or about 150 s of fake time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives background threads real time to finish their work.
            Thread.sleep(20);
        }
    }
}
