/*
 * Runs DownloadMagazineCategoriesJsonTask on a loaded MainARActivity and checks that an empty or
 * failed category list still ends the loading, shown by the bottom navigation being visible again.
 * It also checks that CategoryListAdapter gives no items for an answer that is not a list. Each
 * test gets its own backend and screen, made in setUp and torn down after it.
 */
package com.zenrerix.bratatec.mainClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The magazine dialog chain on the AR screen (reached from no screen today): publishers → their
 * categories → a category's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineDialogChainTest {

    private BackendServer backend;
    /**
     * Kept so tearDown can pause, stop and destroy the same screen that setUp built.
     */
    private ActivityController<MainARActivity> screen;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
        // Points the camera at a seeded page image file for the AR screen to see.
        System.setProperty("vuforia.camera.image", new File("stubs/backend/seed/content/upload/page1.jpg").getAbsolutePath());
        screen = Robolectric.buildActivity(MainARActivity.class).setup();
        // The loading cover fades to alpha 0 when the screen is ready; tasks run only after that.
        waitFor(() -> screen.get().findViewById(R.id.cover_loading_layout).getAlpha() == 0f);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void failedCategoryListsEndTheLoading() throws Exception {
        // newest only, of a publisher without categories: nothing to open
        endsLoading(new DownloadMagazineCategoriesJsonTask(screen.get(), true), "nobody");
        // the list of a publisher while the server cannot be reached
        System.setProperty("http.proxyPort", "1");
        // Port 1 refuses connections; setUp sets the port again for each test, so the change does
        // not carry over.
        endsLoading(new DownloadMagazineCategoriesJsonTask(screen.get(), false), "user1", "فهرست");
    }

    @Test
    public void categoryListOfAnAnswerThatIsNoListIsEmpty() {
        // An HTML answer yields zero items rather than failing.
        assertEquals(0, new CategoryListAdapter(screen.get(), "<html>").getCount());
    }

    private void endsLoading(final DownloadMagazineCategoriesJsonTask task, String... args) throws Exception {
        task.execute(args);
        // The status turns FINISHED on the main thread once the result has been delivered; the
        // extra 100 ms then runs any main-thread work the task posted before visibility is
        // checked.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.bottom_nav_holder).getVisibility());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds, each moving the fake clock 100 ms and sleeping 20 ms, so the wait
        // fails after 60 s of fake time and at least 12 s of real time.
        for (int i = 0; !condition.call(); i++) {
            if (i == 600)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
