/*
 * Drives the library screen, ExtendActivity, under Robolectric against a local BackendServer that
 * serves a temporary copy of its seed data with one extra empty category added. setUp starts the
 * server and points the JVM's HTTP proxy at it. It also binds FileDownloader's download service
 * inside this process and resets the state that singletons carry over from earlier tests. tearDown
 * pauses downloads, unbinds, stops the server and deletes the data directory. Tests reach the
 * screen through the AR screen's drawer (open) or directly with group key 103 (library), then move
 * through publishers, categories and pages with click, row, tap and find. Throughout, idle and
 * waitFor alternate main-looper time with short real sleeps so that background downloads can
 * finish.
 */
package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrerix.bratatec.Adaptor.ChapterFlipperAdapter2;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.fragment.CategoryFragment;
import com.zenrerix.bratatec.fragment.Chapter;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.UserResponse;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import backend.BackendServer;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.FullscreenPlayback;
import io.bratatec.views.Alerts.AlertBtn;
import io.bratatec.views.adapters.PressUserAdapter;

/**
 * The library, as a user goes through it on the backend stand-in: drawer group 103 → the
 * publisher → its categories → download a category → its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendActivityTest {

    /**
     * Temporary directory the server reads and writes; created anew for each test and deleted file
     * by file in tearDown.
     */
    private Path data;
    /**
     * Server for the current test, started in setUp on the port it reports through port().
     */
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the seed, plus one category of the publisher that has no pages
        data = Files.createTempDirectory("library");
        // The next lines read categories.json from data right after this start and stop, so that
        // file must exist in the directory by then.
        BackendServer.start(0, data).stop();
        Path categories = data.resolve("categories.json");
        String json = new String(Files.readAllBytes(categories), StandardCharsets.UTF_8).trim();
        // After the trim, lastIndexOf finds the array's closing bracket, and the new object is
        // spliced in before it, so "[{a}]" becomes "[{a},{cat3}]". This expects a non-empty array.
        // The new category belongs to user1 with no parent, so it lists beside that publisher's
        // other top-level categories.
        json = json.substring(0, json.lastIndexOf(']')) + ",{\"_id\":\"cat3\",\"title\":\"کتاب خالی\","
                + "\"imageAddress\":\"media/cat2.jpg\",\"categoryParentId\":\"\",\"userId\":\"user1\"}]";
        Files.write(categories, json.getBytes(StandardCharsets.UTF_8));
        // This server instance reads the edited file; its port feeds the proxy properties below.
        backend = BackendServer.start(0, data);
        // HTTP requests that go through the JVM's default proxy selection reach the local server
        // whatever host they name, so the app's content addresses need no change.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());

        app = RuntimeEnvironment.getApplication();
        // a device has free space where FileDownloader writes
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        // FileDownloader's service, bound as the system would bind it
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // The same component name the app binds is mapped to the binder of the service built
        // above, so binding succeeds without a separate process.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(bind));
        // service and app share one JVM here: the service's messages go to the app's side
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // the main looper is emptied between tests: FileDownloader's message station forgets the
        // batches whose messages went with it
        for (String batch : new String[]{"disposingList", "waitingQueue"}) {
            // Private FileDownloader fields read by name; if either name does not exist,
            // getDeclaredField throws and every test in the class fails in setup.
            Field field = FileDownloadMessageStation.class.getDeclaredField(batch);
            field.setAccessible(true);
            ((Collection<?>) field.get(FileDownloadMessageStation.getImpl())).clear();
        }
        // PrefManager keeps the first test application's preferences for the whole run
        PrefManager.getInstance().putValue("cat1", "");
        PrefManager.getInstance().putValue("cat3", "");
    }

    @After
    public void tearDown() throws Exception {
        // downloads left running stop; the next test's application binds its own service
        FileDownloader.getImpl().pauseAll();
        // Runs after pauseAll so the paused tasks still reach the bound service; the next test
        // builds a fresh application and binds again.
        FileDownloader.getImpl().unBindService();
        backend.stop();
        try (Stream<Path> files = Files.walk(data)) {
            // Files.walk lists a directory before its contents, so reverse order deletes children
            // first; File.delete leaves a non-empty directory in place and its result is ignored.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    @Test
    public void publisherCategoryDownloadThenPagesFlipAndVideoPlays() throws Exception {
        // Goes through the AR screen's drawer so the library receives the exact intent the drawer
        // builds.
        ExtendActivity activity = open(R.id.nav_mag);
        ListView categories = categoriesOfThePublisher(activity);

        // Rows are located by title because their order comes from the server's data.
        int book = row(categories, "کتاب اول");
        click(categories, book);
        // The preference reaches "100" when the category's download is complete; waitFor retries
        // on false as well as on null.
        waitFor(() -> "100".equals(PrefManager.getInstance().getValue("cat1")));
        assertTrue(new File(app.getCacheDir(), "bratatec/video/m1.mp4").length() > 0);
        assertTrue(new File(app.getCacheDir(), "bratatec/image/page2.jpg").length() > 0);
        // Renders a fresh row from the adapter, so its state text reflects the current download
        // state rather than whatever the row on screen last drew.
        View row = categories.getAdapter().getView(book, null, categories);
        assertEquals("دریافت شده", ((TextView) row.findViewById(R.id.category_state)).getText().toString());

        click(categories, book);
        // The flipper exists only after the second tap opens the pages, and it may have no adapter
        // or current child for a few looper turns.
        AdapterViewFlipper pages = waitFor(() -> {
            AdapterViewFlipper f = activity.findViewById(R.id.simpleAdapterViewFlipper);
            return f != null && f.getAdapter() != null && f.getCurrentView() != null ? f : null;
        });
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getDisplayedChild());
        activity.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals(1, pages.getDisplayedChild());
        // the second page's SMS module, read back from the database, has its number
        ((ViewGroup) pages.getCurrentView().findViewById(R.id.markerHolder)).getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so later calls see only activities
        // started afterwards.
        assertEquals("smsto:09120000001", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.pre_btn).performClick();
        idle();
        assertEquals(0, pages.getDisplayedChild());

        VideoView video = find(pages.getCurrentView(), VideoView.class);
        assertNotNull(video);
        // Both touch-downs below use the same time, so the second arrives well inside the
        // double-tap window.
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("bratatec/video/m1.mp4"));
        // a second tap at once: full screen
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The second tap counts as a double tap and starts the fullscreen player instead of
        // toggling playback again.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenPlayback.class.getName(), full.getComponent().getClassName());
        // The fullscreen player is handed the same file the inline view plays.
        assertEquals(shadowOf(video).getVideoURIString(), full.getStringExtra("movieName"));
    }

    @Test
    public void categoryWithNothingToDownloadSaysSoThenOpens() throws Exception {
        ExtendActivity activity = open(R.id.nav_mag);
        ListView categories = categoriesOfThePublisher(activity);

        // The category added in setUp, which has no pages to fetch.
        int empty = row(categories, "کتاب خالی");
        click(categories, empty);
        // The first tap reports there is nothing to download, in an alert fragment found by its
        // tag.
        Fragment alert = waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("not_item_to_download"));
        alert.getView().findViewById(R.id.alert_ok_btn).performClick();
        idle();

        click(categories, empty);
        // The chapter fragment opens even without data, and its toast says the database holds
        // nothing for the category.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof Chapter
                && ShadowToast.getTextOfLatestToast() != null ? true : null);
        assertEquals("no data on database, please download this category", ShadowToast.getTextOfLatestToast());

        // back: pages → categories → publishers → the AR screen
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        // After two back presses the publisher list is the visible level again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.press_list).getVisibility());
        activity.onBackPressed();
        assertEquals(MainARActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recycledPublisherRowWithoutAvatarShowsNoPicture() throws Exception {
        // Opened directly with the group key, without going through the AR screen.
        ExtendActivity activity = library().get();
        ListView publishers = activity.findViewById(R.id.press_list);
        waitFor(() -> publishers.getAdapter() != null ? true : null);
        View row = publishers.getAdapter().getView(0, null, publishers);
        ImageView avatar = row.findViewById(R.id.imgViewUserAvatar);
        // Waits until the first publisher's avatar has loaded from the server into the image view.
        waitFor(avatar::getDrawable);
        // Reuses the same row as convertView for a user with no avatar; the adapter must clear the
        // picture it drew before.
        new PressUserAdapter(Collections.singletonList(new UserResponse()), activity).getView(0, row, publishers);
        idle();
        assertNull(avatar.getDrawable());
    }

    @Test
    public void autoPlayVideoPlaysWithNoPlayIconOverIt() throws Exception {
        ExtendActivity activity = library().get();
        // Gson's fromJson reads unquoted names and single quotes, giving a page with one 50×50
        // video module whose autoPlay is true.
        MarkerUploadResponse page = new Gson().fromJson("{imageAddress:'upload/page1.jpg',modules:[{moduleid:'a1',"
                + "moduletype:'vid',width:50,height:50,content:{autoPlay:true,videourl:'media/clip.mp4'}}]}", MarkerUploadResponse.class);
        // Puts the page picture where the adapter looks for it in the cache, so the page can be
        // laid out.
        File cover = FileUtils.getInstance().getCacheImageDirFile(activity, "page1.jpg");
        cover.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/backend/seed/content/upload/page1.jpg"), cover.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Width 300 and height 400 are the page size handed to the adapter; no parent view is
        // needed for getView here.
        View view = new ChapterFlipperAdapter2(activity, activity, new ArrayList<>(Collections.singletonList(page)), 300, 400)
                .getView(0, null, null);
        VideoView video = find(view, VideoView.class);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // No background means no play icon is drawn over a video that starts by itself.
        assertNull(video.getBackground());
    }

    @Test
    public void alertButtonClosesTheAlertAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ExtendActivity> screen = library();
        AlertBtn alert = AlertBtn.newInstance("خطا");
        // The callback is set on the first instance only; after recreation the fragment manager
        // restores a new instance, and its button must still close the alert.
        alert.setCallback(alert::dismiss);
        alert.show(screen.get().getSupportFragmentManager(), "alert");
        idle();
        // recreate destroys the activity and builds a new one with the saved fragment state.
        screen.recreate();
        idle();
        Fragment again = screen.get().getSupportFragmentManager().findFragmentByTag("alert");
        again.getView().findViewById(R.id.return_back).performClick();
        idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("alert"));
    }

    // CategoryFragment, the older twin of CategoryList, which no screen opens

    @Test
    public void categoryFragmentClosesItsWaitWhenADownloadedCategoryIsTappedAgain() throws Exception {
        // CategoryFragment is attached by hand to a library screen, since no screen opens it.
        ListView list = categoryFragment(library().get());
        tap(list, 0, R.id.category_download);
        // Waits for the download to finish and its wait dialog to close.
        waitFor(() -> "100".equals(PrefManager.getInstance().getValue("cat1")) && !ShadowDialog.getLatestDialog().isShowing());
        // A second tap on a category that is already downloaded shows the wait dialog again, and
        // it must close without any download.
        tap(list, 0, R.id.category_download);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
    }

    @Test
    public void categoryFragmentOffersARetryWhenADownloadFails() throws Exception {
        // Removing one file the category needs makes its download fail on the server side.
        Files.delete(data.resolve("content/media/clip.mp4"));
        ListView list = categoryFragment(library().get());
        tap(list, 0, R.id.category_download);
        // The "" + prefix turns a null title into "null", so dialogs without a title do not throw.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> "خطای شبکه".equals("" + shadowOf(d).getTitle())));
    }

    @Test
    public void categoryFragmentDelayedCameraLaunchEndsWithTheScreen() throws Exception {
        ActivityController<ExtendActivity> screen = library();
        ListView list = categoryFragment(screen.get());
        // the camera opened a moment ago, so this launch waits
        PrefManager.getInstance().putValue(PrefManager.CURRENT_LUNCH_CAMERA,
                new SimpleDateFormat("EEEE, MMM dd, yyyy HH:mm:ss a").format(new Date()));
        tap(list, 0, R.id.category_camera);
        // The screen is destroyed before the delayed launch falls due.
        screen.pause().stop().destroy();
        // Advancing the main looper's clock 20 seconds runs any delayed work still posted; none of
        // it may start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    private ActivityController<ExtendActivity> library() {
        // Group key 103 selects the library group; setup runs the activity through create, start,
        // resume and visible.
        return Robolectric.buildActivity(ExtendActivity.class, new Intent(app, ExtendActivity.class).putExtra("key", 103)).setup();
    }

    private ListView categoryFragment(ExtendActivity activity) throws Exception {
        Bundle user = new Bundle();
        // The argument is the clicked user as JSON, with user1 as the publisher whose categories
        // the list shows.
        user.putString("CURRENT_USER_CLICK", "{_id:'user1'}");
        CategoryFragment fragment = CategoryFragment.newInstance();
        fragment.setArguments(user);
        activity.changeFragment(fragment, true);
        // The fragment's view and its adapter appear only after the transaction and the category
        // request complete.
        return waitFor(() -> {
            ListView l = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.category_list);
            return l != null && l.getAdapter() != null ? l : null;
        });
    }

    private static void tap(ListView list, int position, int button) {
        // The row is rendered fresh and is not attached to the list, so the click runs only the
        // listener getView set on that button.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
    }

    /** The AR screen's drawer item opens the library for its group; the AR screen closes. */
    private ExtendActivity open(int drawerItem) {
        // The AR screen needs a camera picture before it starts, even though this path never
        // scans.
        System.setProperty("vuforia.camera.image", new File("stubs/backend/seed/content/upload/page1.jpg").getAbsolutePath());
        ActivityController<MainARActivity> ar = Robolectric.buildActivity(MainARActivity.class).setup();
        ((NavigationView) ar.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        Intent intent = shadowOf(ar.get()).getNextStartedActivity();
        // Opening the library finishes the AR screen.
        assertTrue(ar.get().isFinishing());
        // The AR screen is torn down before the library is built, as happens when one screen
        // replaces the other.
        ar.pause().stop().destroy();
        return Robolectric.buildActivity(ExtendActivity.class, intent).setup().get();
    }

    private ListView categoriesOfThePublisher(ExtendActivity activity) throws Exception {
        ListView publishers = activity.findViewById(R.id.press_list);
        // The seed lists exactly one publisher for this group.
        waitFor(() -> publishers.getAdapter() != null && publishers.getCount() == 1 ? true : null);
        click(publishers, 0);
        return waitFor(() -> {
            ListView l = activity.findViewById(R.id.category_list);
            // Three rows: the publisher's categories, including the one added in setUp.
            return l != null && l.getAdapter() != null && l.getCount() == 3 ? l : null;
        });
    }

    private static int row(ListView list, String title) {
        // Linear search over the adapter's items, which are Category objects; a missing title
        // fails the test with its name.
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((com.zenrerix.bratatec.Model.Category) list.getItemAtPosition(i)).getTitle()))
                return i;
        }
        throw new AssertionError("no row " + title);
    }

    private static void click(ListView list, int position) {
        // Passes a freshly rendered row as the clicked view and uses the position as the id; the
        // idle afterwards runs the work the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in child order that returns the first view of the type, the root
        // included, or null if none is found.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms ahead and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper and lets background work go on until the condition gives non-null. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // Up to 600 rounds of 50 ms looper time plus 20 ms real sleep, which is at least 12
        // seconds of real waiting before the test fails.
        for (int i = 0; i < 600; i++) {
            idle();
            T value = condition.call();
            // Any value other than null or Boolean.FALSE ends the wait and is returned, so a
            // condition can return the view it waited for.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
