/*
 * Drives the AR screen, MainARActivity, as a user would: taps, swipes and double taps on its GL
 * surface, and its drawer and tab buttons, with the camera image named by a system property and
 * HTTP sent to a local BackendServer. setUp starts the server and moves Retrofit's callbacks onto
 * the main looper. It also binds FileDownloader's download service in this process, resets its
 * message station, fakes free disk space and media durations, and clears the static target list.
 * open builds the screen, waits until it is ready, then sets up the shared renderer's surface.
 * From then on waitFor both runs main-looper work and draws a frame on the test thread whenever
 * drawing is set. Helpers find on-screen points over a module through the renderer's hit test
 * (over), and tap, scan and wait for started activities or dialogs.
 */
package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.TargetAdd;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.fragment.AboutUsFragment;
import com.zenrerix.bratatec.fragment.ChapterFragment;
import com.zenrerix.bratatec.fragment.FeedBackFragment;
import com.zenrerix.bratatec.mainClasses.ARRenderer;
import com.zenrerix.bratatec.mainClasses.DownloadModuleVideoTask;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper;
import com.zenrerix.bratatec.mainClasses.modules.Model3D;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.view.LoginDialog;
import com.zenrerix.bratatec.view.RegisterDialog;
import com.zenrerix.bratatec.view.widget.VideoViewCustom;

import io.bratatec.Tasks.LoadDataToCameraTask;
import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.FullscreenPlayback;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.PanoromaTestActivity;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The AR screen's tasks as a user does them, on the Vuforia stand-in (its camera
 * shows the picture named by vuforia.camera.image) and the backend stand-in. The test thread draws
 * the frames as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainARActivityTest {

    /**
     * Page pictures from the server's seed; camera points the camera at one of them.
     */
    static final String PAGE1 = "stubs/backend/seed/content/upload/page1.jpg";
    static final String PAGE2 = "stubs/backend/seed/content/upload/page2.jpg";

    BackendServer backend;
    Application app;
    /**
     * Set by open; left null when a test fails before the screen starts, which tearDown checks.
     */
    ActivityController<MainARActivity> controller;
    MainARActivity activity;
    /**
     * When true, waitFor draws one frame per round with MainARActivity.mRenderer; open sets it
     * once the surface is set up.
     */
    boolean drawing;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
        // Set before the screen starts, so its first frames already show page1.
        camera(PAGE1);
        app = RuntimeEnvironment.getApplication();
        // On a device Retrofit calls back on the main thread; Robolectric's JVM is not taken for
        // Android, so the client gets the main-thread executor Android would give it.
        Field client = ClientConnection.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        final Handler main = new Handler(Looper.getMainLooper());
        // main::post queues each callback on the main looper, so responses are handled only when a
        // test idles that looper.
        client.set(null, ClientConnection.getClient(app).newBuilder().callbackExecutor(main::post).build());
        // FileDownloader's service, bound as the system would bind it
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // The component the app binds is mapped to the binder of the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        // service and app share one JVM: the service's messages go to the app's side (a new service
        // takes them for itself, which only holds in a process of its own)
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // the main looper is emptied between tests: FileDownloader's message station forgets the
        // batch whose message went with it, else it waits for that message for good
        for (String batch : new String[]{"disposingList", "waitingQueue"}) {
            // Private FileDownloader fields read by name; a missing name makes getDeclaredField
            // throw, so setup fails.
            Field field = FileDownloadMessageStation.class.getDeclaredField(batch);
            field.setAccessible(true);
            ((Collection<?>) field.get(FileDownloadMessageStation.getImpl())).clear();
        }
        // room on the disk for FileDownloader's free-space check
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        // Every media source reports a 20000 ms duration with no preparation delay, which leaves
        // room for the 7000 ms seek in the fullscreen test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // targets is static, so it keeps pages from earlier tests; clearing it lets size checks
        // start from zero.
        MainARActivity.targets.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroys the screen before unbinding, so it does not go on using the download
            // service.
            controller.pause().stop().destroy();
        }
        // downloads left running stop; the next test's application binds its own download service
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        backend.stop();
    }

    @Test
    public void screenComesUpAndCoverFades() throws Exception {
        open();
        // open waits for this alpha already; the check confirms the cover ends fully transparent.
        assertEquals(0f, activity.findViewById(R.id.cover_loading_layout).getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nav_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_image).getVisibility());
    }

    @Test
    public void tapOnAPageAddsItsTargetDownloadsItsContentAndTracksIt() throws Exception {
        open();
        final ProgressBar progress = activity.findViewById(R.id.download_progress);
        scan();
        assertEquals(1, MainARActivity.targets.size());
        TargetData target = MainARActivity.targets.get(0);
        assertEquals("page1", target.getMarkerId());
        // page1's data on the server holds six modules.
        assertEquals(6, target.modules.size());
        // the bar is taken away (its max set to 0) once it is full
        waitFor(() -> progress.getMax() == 0 && progress.getVisibility() == View.INVISIBLE);
        for (PageModule pm : target.modules) {
            assertTrue(pm.moduleid, !pm.isDownloading);
        }
        assertTrue(new File(app.getCacheDir(), "bratatec/video/m1.mp4").length() > 0);
        assertTrue(new File(app.getCacheDir(), "bratatec/model/m5.obj").length() > 0);
        // The first target added becomes the current object, at index 0.
        assertEquals(0, activity.currentObjectIndex);
    }

    @Test
    public void aModuleIsMarkedDownloadingWhileAFileOfItIsQueuedAndAVideoWithoutAddressQueuesNothing() throws Exception {
        open();
        // the gallery's second picture is cached, its first is not
        File second = FileUtils.getInstance().getCacheImageDirFile(activity, "1_b.jpg");
        // An empty file is enough to count the picture as cached.
        second.getParentFile().mkdirs();
        second.createNewFile();
        TargetData page = new TargetData("p", activity, 0, new JSONObject("{\"id\":\"p\",\"modules\":["
                + "{\"moduleid\":\"g\",\"moduletype\":\"gallery\",\"content\":{\"galleryItems\":[\"a.jpg\",\"b.jpg\"]}},"
                + "{\"moduleid\":\"v\",\"moduletype\":\"vid\",\"content\":{\"videourl\":\"\"}}]}"), false, "p", false);
        // The gallery module is marked downloading because its first picture still has to be
        // queued, while the video with an empty address queues nothing and stays not downloading.
        activity.startDownload();
        assertTrue(page.modules.get(0).isDownloading);
        assertFalse(page.modules.get(1).isDownloading);
        final ProgressBar progress = activity.findViewById(R.id.download_progress);
        // Waits until the queue has emptied.
        waitFor(() -> progress.getMax() == 0);
    }

    @Test
    public void aModuleVideoTheServerLacksIsNotLoaded() throws Exception {
        open();
        TargetData page = scanAndDownload();
        PageModule video = page.modules.get(0);
        String movie = video.mMovieName;
        // get blocks until the background work ends; the idle afterwards runs the result handling
        // posted to the main thread.
        new DownloadModuleVideoTask(video).execute("http://static.example/none.mp4", "none.mp4").get();
        shadowOf(Looper.getMainLooper()).idle();
        // A download that fails must leave the module's movie name as it was.
        assertEquals(movie, video.mMovieName);
    }

    @Test
    public void tapOnAnUnknownPictureSaysNotFound() throws Exception {
        open();
        // A flat gray picture that the tracker cannot recognise as any page.
        camera(blankPicture());
        tap(center());
        final TextView help = activity.findViewById(R.id.help_message);
        waitFor(() -> activity.getString(R.string.not_found).equals(help.getText().toString()));
        // A page that is not found adds no target.
        assertEquals(0, MainARActivity.targets.size());
    }

    @Test
    public void tapsOnTheTrackedPagesModulesDoWhatEachModuleDoes() throws Exception {
        open();
        TargetData page = scanAndDownload();
        final VideoPlayerHelper video = page.modules.get(0).mVideoPlayerHelper;
        // The video must be prepared before a tap can play it.
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.READY);
        // The first tap plays and the next pauses; each tap waits past the double-tap timeout, so
        // the two never form a double tap.
        tap(over(0));
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING);
        tap(over(0));
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.PAUSED);

        // Module 1 shows its picture in a dialog.
        tap(over(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.goProDialogImage);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        ShadowDialog.getLatestDialog().dismiss();

        // Module 2 plays its audio in MediaPlayerActivity, which receives the cached file's path.
        tap(over(2));
        Intent voice = started();
        assertEquals(MediaPlayerActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getStringExtra("audio").endsWith("bratatec/audio/m3.mp3"));

        final PageModule gallery = page.modules.get(3);
        // A swipe over the gallery moves to the next picture, which shows as a different texture
        // object.
        final Texture first = gallery.texture;
        assertNotNull(first);
        swipeLeft(over(3));
        waitFor(() -> gallery.texture != first);

        final Model3D model = (Model3D) page.modules.get(4);
        tap(over(4));
        // Module 4 is a 3D model that the tap shows full screen; back must leave that view.
        waitFor(() -> model.isFullShow());
        activity.onBackPressed();
        assertFalse(model.isFullShow());

        // Module 5 opens the dialer with the page's number.
        tap(over(5));
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02100000000", call.getDataString());
    }

    @Test
    public void tapsOnTheSecondPagesModulesOpenTheirScreens() throws Exception {
        open();
        camera(PAGE2);
        scan();
        // nothing of this page is downloaded through the queue (its panorama pictures come by themselves)
        TargetData page = MainARActivity.targets.get(activity.currentObjectIndex);
        assertEquals("page2", page.getMarkerId());

        // page2's modules in order are SMS, website, social page, in-app shop, map location and
        // panorama.
        tap(over(0));
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:09120000001", sms.getDataString());
        assertEquals("سلام", sms.getStringExtra("sms_body"));

        tap(over(1));
        assertEquals("http://static.example/site.html", started().getDataString());
        tap(over(2));
        assertEquals("http://static.example/social.html", started().getDataString());

        tap(over(3));
        Intent shop = started();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://static.example/shop.html", shop.getStringExtra("url"));

        tap(over(4));
        // The map intent carries the location's coordinates in its query.
        assertTrue(started().getDataString().startsWith("http://maps.google.com/maps?q=loc:35.6892,51.3890"));

        tap(over(5));
        Intent panorama = started();
        assertEquals(PanoromaTestActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals("pano1.jpg,pano2.jpg", panorama.getStringExtra("pics"));
        // The panorama's pictures are downloaded into the app's files directory, not the cache
        // queue.
        waitFor(() -> new File(activity.getFilesDir(), "dariche/pano2.jpg").length() > 0);
    }

    @Test
    public void aSingleTapActsWhereTheFingerWasThoughItsEventIsReusedMeanwhile() throws Exception {
        open();
        camera(PAGE2);
        scan();
        float[] sms = over(0);
        // Keeps this tap from forming a double tap with the tap made by scan.
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 50);
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sms[0], sms[1], 0);
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sms[0], sms[1], 0));
        surface.dispatchTouchEvent(up);
        // the framework recycles a dispatched event, and the next touch reuses it
        up.recycle();
        surface.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The SMS module at the saved point is the one that acts, not whatever lies at (1, 1).
        assertEquals("smsto:09120000001", started().getDataString());
    }

    @Test
    public void doubleTapPlaysTheVideoFullScreenAndBackResumesWhereItWasLeft() throws Exception {
        open();
        TargetData page = scanAndDownload();
        final VideoPlayerHelper video = page.modules.get(0).mVideoPlayerHelper;
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.READY);
        tap(over(0));
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING);
        // The second tap comes within the double-tap timeout, which opens the fullscreen player
        // with the cached video.
        doubleTap(over(0));
        Intent fullscreen = started();
        assertEquals(FullscreenPlayback.class.getName(), fullscreen.getComponent().getClassName());
        assertTrue(fullscreen.getStringExtra("movieName").endsWith("bratatec/video/m1.mp4"));

        // the fullscreen player hands back where it stopped; the page goes on from there
        controller.pause();
        shadowOf(activity).receiveResult(fullscreen, Activity.RESULT_OK, new Intent()
                .putExtra("movieName", fullscreen.getStringExtra("movieName"))
                .putExtra("currentSeekPosition", 7000)
                .putExtra("playing", true));
        controller.resume();
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING);
        assertTrue(video.getCurrentPosition() >= 7000);
    }

    @Test
    public void aTapOfflineSaysSoAndATapOnceTheNetworkIsBackScans() throws Exception {
        open();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network reads as offline; isConncted follows it once the main looper runs.
        shadowOf(network).setActiveNetworkInfo(null);
        waitFor(() -> !activity.isConncted);
        tap(center());
        final TextView help = activity.findViewById(R.id.help_message);
        // A tap while offline shows the network error instead of scanning.
        waitFor(() -> activity.getString(R.string.set_network_error).equals(help.getText().toString()));
        shadowOf(network).setActiveNetworkInfo(online);
        waitFor(() -> activity.isConncted);
        // With the network back, the next tap scans and tracks normally.
        scan();
        assertEquals("page1", MainARActivity.targets.get(activity.currentObjectIndex).getMarkerId());
    }

    @Test
    public void theScreenReachedBackFromTheLibraryScans() throws Exception {
        open();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_mag, 0);
        Intent library = started();
        // No AR screen is up from here until open runs again, so waitFor must not draw frames.
        drawing = false;
        controller.pause().stop().destroy();
        ActivityController<ExtendActivity> extend = Robolectric.buildActivity(ExtendActivity.class, library).setup();
        // Back from the library starts the AR screen again; a new screen built by open must scan
        // as before.
        extend.get().onBackPressed();
        assertEquals(MainARActivity.class.getName(), shadowOf(extend.get()).getNextStartedActivity().getComponent().getClassName());
        extend.pause().stop().destroy();
        open();
        scan();
        assertEquals("page1", MainARActivity.targets.get(activity.currentObjectIndex).getMarkerId());
    }

    @Test
    public void shareSendsTheCameraFrameAsAPicture() throws Exception {
        open();
        // Share saves the camera frame under the cache's share folder and offers it through a
        // chooser.
        activity.findViewById(R.id.tab_share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out through a content URI whose path ends with the saved file's name.
        assertEquals("content", picture.getScheme());
        File[] frames = new File(app.getCacheDir(), "bratatec/share").listFiles();
        assertEquals(1, frames.length);
        assertTrue(picture.getPath().endsWith(frames[0].getName()));
        // The saved file must decode as an image.
        assertNotNull(BitmapFactory.decodeFile(frames[0].getPath()));
    }

    @Test
    public void likeWhileTrackedBookmarksThePageAndTheIconShowsIt() throws Exception {
        open();
        scan();
        final ImageView like = activity.findViewById(R.id.tab_like);
        // The like button is enabled only while a page is tracked.
        assertTrue(like.isEnabled());
        like.performClick();
        waitFor(() -> bookmarked("page1"));
        assertEquals(R.drawable.nav_like_fill, shadowOf(like.getDrawable()).getCreatedFromResId());
        // the page leaves the camera and comes back: the icon shows it is liked
        camera(blankPicture());
        // Once the page is lost, the icon goes back to its plain form. When page1 is tracked
        // again, the filled icon returns because the page is saved.
        waitFor(() -> !activity.inTracking);
        assertEquals(R.drawable.nav_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        camera(PAGE1);
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.nav_like_fill);
    }

    @Test
    public void bookmarksListShowsTheLikedPageAndPickingItAddsItsTarget() throws Exception {
        open();
        camera(PAGE2);
        scan();
        activity.findViewById(R.id.tab_like).performClick();
        waitFor(() -> bookmarked("page2"));
        activity.findViewById(R.id.tab_bookmark).performClick();
        // The bookmark tab shows the saved pages in a list dialog.
        ListView list = listDialog();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("صفحه ۲", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.marker_name)).getText().toString());
        // With no view passed, the list's item listener receives position 0.
        list.performItemClick(null, 0, 0);
        // Picking the bookmark adds page2 as a second target after the one already tracked.
        waitFor(() -> MainARActivity.targets.size() == 2);
        assertEquals("page2", MainARActivity.targets.get(1).getMarkerId());
        assertEquals(6, MainARActivity.targets.get(1).modules.size());
        // the saved page's SMS module kept its number
        MainARActivity.targets.get(1).modules.get(0).onSingleTouch(activity);
        assertEquals("smsto:09120000001", started().getDataString());
    }

    @Test
    public void aPageLoadedToTheCameraFromItsDataFileIsReportedAddedOnly() throws Exception {
        open();
        // the scan leaves the page's data file under files/dariche/
        scan();
        final List<String> told = new ArrayList<>();
        // The data file is already on disk from the scan, so the task's listener must hear only
        // added, with no error.
        new LoadDataToCameraTask("page1", 0, 1, new JSONObject("{\"id\":\"page1\"}"), "page1", noting(told))
                .execute("http://cdn.arcontent.example/pc/administrator/components/com_vuforia/datafiles/page1.data", "page1.data").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("added"), told);
    }

    @Test
    public void popularPagesComeFromTheServerAndPickingOneOpensItsChapterView() throws Exception {
        open();
        // the camera shows no page (a tracked page would close the chapter view)
        camera(blankPicture());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_popular, 0);
        ListView list = listDialog();
        // The seed serves three popular pages.
        assertEquals(3, list.getAdapter().getCount());
        ResponseUploadImage first = (ResponseUploadImage) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        ViewGroup page = chapterPage();
        assertEquals(first.getMarker().getId(), MainARActivity.targets.get(0).getMarkerId());
        // The page holds its picture plus one child for each module of the picked marker.
        assertEquals(1 + first.getMarker().modules.size(), page.getChildCount());
        // the chapter view fills the screen whatever its page, as when opened from the thumbnail
        View holder = activity.findViewById(R.id.fragment_placeholder);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().height);
        View chapter = activity.findViewById(R.id.adapter_holder);
        assertTrue(chapter.getHeight() > 0);
        // The chapter view must be as tall as the placeholder's parent, the same as when it is
        // opened from the thumbnail.
        assertEquals(((View) holder.getParent()).getHeight(), chapter.getHeight());
    }

    @Test
    public void whenThePageIsLostItsThumbnailOpensItsChapterViewWithItsModules() throws Exception {
        open();
        scan();
        camera(blankPicture());
        final ImageView thumbnail = activity.findViewById(R.id.full_screen);
        // The lost page's thumbnail appears with its picture once tracking stops.
        waitFor(() -> thumbnail.getVisibility() == View.VISIBLE && thumbnail.getDrawable() != null);
        thumbnail.performClick();
        ViewGroup page = chapterPage();
        // One picture plus page1's six modules; the first module is page1's video.
        assertEquals(1 + 6, page.getChildCount());
        assertTrue(page.getChildAt(1) instanceof VideoViewCustom);
    }

    @Test
    public void torchTurnsOnAndOff() throws Exception {
        open();
        ImageView torch = activity.findViewById(R.id.tab_torch);
        torch.performClick();
        // Each click swaps the drawable between on and off.
        assertEquals(R.drawable.torch_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.torch_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerLoginAndLogoutFromTheDrawerAndTheUserTab() throws Exception {
        open();
        // Starts logged out, whatever an earlier test left saved.
        activity.logout(false);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        TextView name = activity.findViewById(R.id.nav_header_name);
        drawer.performIdentifierAction(R.id.nav_register, 0);
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof RegisterDialog);
        fill(register, R.id.mobile, "09351234567");
        fill(register, R.id.first_name, "سارا");
        fill(register, R.id.password, "secret123");
        register.findViewById(R.id.email_register_button).performClick();
        // A successful registration replaces its dialog with the login dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);

        Dialog login = ShadowDialog.getLatestDialog();
        fill(login, R.id.mobile, "09351234567");
        fill(login, R.id.password, "secret123");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Login fills the drawer header name and shows the logout item.
        waitFor(() -> activity.isLogin());
        assertEquals("سارا", name.getText().toString());
        assertTrue(drawer.findItem(R.id.nav_logout).isVisible());
        activity.findViewById(R.id.tab_user).performClick();
        // The user tab only reports that the user is logged in while a session exists; after
        // logout it opens the login dialog.
        assertEquals(activity.getString(R.string.already_login), ShadowToast.getTextOfLatestToast());

        drawer.performIdentifierAction(R.id.nav_logout, 0);
        assertFalse(activity.isLogin());
        assertTrue(drawer.findItem(R.id.nav_login).isVisible());
        activity.findViewById(R.id.tab_user).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rendererReportsTrackingOnlyWhenItChangesAndFindsModulesOnlyOnATrackedPage() throws Exception {
        open();
        scan();
        final List<String> reports = new ArrayList<>();
        // A second renderer with its own listener, which records each tracking change as "tracking
        // index".
        ARRenderer renderer = new ARRenderer(activity, activity.vuforiaAppSession, (tracking, index) -> reports.add(tracking + " " + index));
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        renderer.mIsActive = true;
        // Five frames over a tracked page give one report, since the renderer reports only when
        // tracking changes.
        for (int frame = 0; frame < 5; frame++) {
            renderer.onDrawFrame(null);
            Thread.sleep(120);
        }
        assertEquals(Arrays.asList("true 0"), reports);
        float[] video = over(0);
        // The hit test answers for the given target index; the same point lies outside any module
        // of target 1, which does not exist.
        assertEquals(0, renderer.isTapOnScreenInsideTarget(0, video[0], video[1]));
        assertEquals(-1, renderer.isTapOnScreenInsideTarget(1, video[0], video[1]));

        camera(blankPicture());
        // Frames are drawn until the loss is reported, up to 20 of them; the extra frame after the
        // loop must not add a repeat.
        for (int frame = 0; frame < 20 && reports.size() < 2; frame++) {
            renderer.onDrawFrame(null);
            Thread.sleep(120);
        }
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("true 0", "false -1"), reports);
        // Once the page is lost, no point hits its modules.
        assertEquals(-1, renderer.isTapOnScreenInsideTarget(0, video[0], video[1]));
    }

    @Test
    public void aPageWhoseDataCannotBeFetchedOpensItsChapterViewAndSaysSo() throws Exception {
        open();
        camera(blankPicture());
        // the content host cannot be reached
        System.setProperty("http.proxyPort", "1");
        // The screen reacts as if the server had recognised page1, but its data file cannot be
        // fetched.
        activity.markerFound(found("page1"), null);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof ChapterFragment);
        Fragment chapter = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // The chapter view still opens, with the page id in its arguments, and the help text
        // reports the missing data.
        assertEquals("page1", chapter.getArguments().getString("CURRENT_PAGE_Id"));
        assertEquals(activity.getString(R.string.not_found_data), ((TextView) activity.findViewById(R.id.help_message)).getText().toString());
    }

    @Test
    public void aPageWhoseDataFileTheServerLacksSaysSo() throws Exception {
        open();
        camera(blankPicture());
        // The server has no data file for page9.
        activity.markerFound(found("page9"), null);
        final TextView help = activity.findViewById(R.id.help_message);
        waitFor(() -> activity.getString(R.string.not_found_data).equals(help.getText().toString()));
    }

    @Test
    public void aDataFileCutOffMidwayIsFetchedWholeByTheNextScan() throws Exception {
        open();
        // a server that sends the start of the data file, then drops the connection
        final ServerSocket cut = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads and drops the request's header lines up to the blank line that ends them.
                for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                }
                // Announces a chunk of 0x400 (1024) bytes but writes only a few before the socket
                // closes, so the transfer ends short.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPK\3\4 start".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        System.setProperty("http.proxyPort", "" + cut.getLocalPort());
        // The listener only collects what it is told; the test waits on the help text instead.
        activity.markerFound(found("page1"), noting(new ArrayList<>()));
        final TextView help = activity.findViewById(R.id.help_message);
        waitFor(() -> activity.getString(R.string.not_found_data).equals(help.getText().toString()));
        cut.close();
        System.setProperty("http.proxyPort", "" + backend.port());
        // With the real server back, the scan must fetch the whole file, not accept the cut copy.
        scan();
    }

    @Test
    public void drawerOpensFeedbackAndAbout() throws Exception {
        open();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_feedback, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Each drawer item replaces the placeholder's fragment; idle lets the fragment transaction
        // run.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof FeedBackFragment);
        drawer.performIdentifierAction(R.id.nav_about, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof AboutUsFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** The server's answer for a page it recognised (no modules). */
    static ResponseUploadImage found(String page) {
        // found("page9") gives a successful answer with marker id page9 in category cat1, image
        // address upload/page9.jpg and an empty module list.
        return new Gson().fromJson("{\"status\":\"successfull\",\"marker\":{\"id\":\"" + page + "\",\"categoryId\":\"cat1\","
                + "\"imageAddress\":\"upload/" + page + ".jpg\",\"modules\":[]}}", ResponseUploadImage.class);
    }

    /** A TargetAdd that notes what it is told. */
    static TargetAdd noting(final List<String> told) {
        // Records added and error calls in order, for the test to compare as a list.
        return new TargetAdd() {
            @Override
            public void added() {
                told.add("added");
            }

            @Override
            public void error() {
                told.add("error");
            }
        };
    }

    static void fill(Dialog dialog, int field, String text) {
        ((TextView) dialog.findViewById(field)).setText(text);
    }

    /** Scans the page the camera shows and waits until its content is downloaded. */
    TargetData scanAndDownload() throws Exception {
        scan();
        final ProgressBar progress = activity.findViewById(R.id.download_progress);
        // A max of 0 means the download queue is empty.
        waitFor(() -> progress.getMax() == 0);
        return MainARActivity.targets.get(activity.currentObjectIndex);
    }

    /** A screen point over the module of the tracked page (found through the renderer's hit test). */
    float[] over(int module) {
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        // Checks the surface every 4 px, row by row, and returns the first point where the hit
        // test gives the module, moved 6 px right and down. A first hit at (120, 200) returns
        // (126, 206); the test fails if no point hits.
        for (int y = 0; y < surface.getHeight(); y += 4) {
            for (int x = 0; x < surface.getWidth(); x += 4) {
                if (MainARActivity.mRenderer.isTapOnScreenInsideTarget(activity.currentObjectIndex, x, y) == module) {
                    return new float[]{x + 6, y + 6};
                }
            }
        }
        throw new AssertionError("module " + module + " is not on the screen");
    }

    void swipeLeft(float[] end) {
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        long now = SystemClock.uptimeMillis();
        // Goes down 200 px right of the end point and up at the end 50 ms later, with no moves
        // between, which gives a fast leftward fling.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, end[0] + 200, end[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, end[0], end[1], 0));
    }

    void doubleTap(float[] point) throws InterruptedException {
        // tap waits past the double-tap timeout first; the down and up that follow come at once,
        // so they pair with it as a double tap.
        tap(point);
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    boolean bookmarked(String pageId) {
        // Reads every saved page from the database on each call, so it sees a bookmark as soon as
        // it is written.
        for (ResponseUploadImage saved : new DBHelper(activity).getAllResponse()) {
            if (pageId.equals(saved.getMarker().getId())) {
                return true;
            }
        }
        return false;
    }

    /** The list of the dialog the screen shows (bookmarks, popular pages). */
    ListView listDialog() throws Exception {
        // Both bookmarks and popular pages appear as a support AlertDialog with a list.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** The page shown in the chapter view, once its picture and modules are laid out. */
    ViewGroup chapterPage() throws Exception {
        // A one-slot array lets the lambda hand out the view it found.
        final ViewGroup[] page = new ViewGroup[1];
        waitFor(() -> {
            page[0] = activity.findViewById(R.id.markerHolder);
            // More than one child means the picture plus at least one module has been laid out.
            return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof ChapterFragment
                    && page[0] != null && page[0].getChildCount() > 1;
        });
        return page[0];
    }

    /** The next screen the activity started (waits for it). */
    Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        // The intent is consumed here, so each call returns the next activity started.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen and waits until AR is up and scanning can start. */
    void open() throws Exception {
        controller = Robolectric.buildActivity(MainARActivity.class).setup();
        activity = controller.get();
        // Ready means the renderer exists, loading has ended, the network is up and the loading
        // cover has faded out.
        waitFor(() -> MainARActivity.mRenderer != null && !activity.inLoading && activity.isConncted
                && activity.findViewById(R.id.cover_loading_layout).getAlpha() == 0f);
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        // Creates the GL resources and sets the viewport from the laid-out surface, as the GL
        // thread would on a device.
        MainARActivity.mRenderer.onSurfaceCreated(null, null);
        MainARActivity.mRenderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        drawing = true;
    }

    /** Taps the camera view and waits until the page it shows is tracked. */
    void scan() throws Exception {
        tap(center());
        // Tracking starts only after the tap sends the camera picture off and the returned target
        // is added.
        waitFor(() -> activity.inTracking);
    }

    float[] center() {
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        // A 1080×1920 surface gives (540, 960).
        return new float[]{surface.getWidth() / 2f, surface.getHeight() / 2f};
    }

    /** A tap a moment after the last one (a quicker second tap makes a double tap). */
    void tap(float[] point) throws InterruptedException {
        // Sleeping past the double-tap timeout keeps this tap from pairing with the one before it.
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 50);
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    static void camera(String picture) {
        // Later camera frames show this file, so a test changes pages by changing the property.
        System.setProperty("vuforia.camera.image", new File(picture).getAbsolutePath());
    }

    String blankPicture() throws Exception {
        File file = new File(app.getCacheDir(), "blank.jpg");
        // A 640×480 mid-gray picture saved as JPEG at quality 90 in the cache, written again on
        // each call.
        Bitmap blank = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Delivers main-thread work and draws frames until the condition holds (30 s at most). */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any waiting, so a wait that already holds returns at
        // once. Each round gives the main looper 100 ms, draws one frame when drawing is set and
        // sleeps 20 ms; after 30 real seconds the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (drawing) {
                MainARActivity.mRenderer.onDrawFrame(null);
            }
            Thread.sleep(20);
        }
    }
}
