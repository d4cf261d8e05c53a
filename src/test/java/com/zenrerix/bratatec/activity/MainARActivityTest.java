package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper;
import com.zenrerix.bratatec.mainClasses.modules.Model3D;
import com.zenrerix.bratatec.network.ClientConnection;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.PanoromaTestActivity;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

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

import backend.BackendServer;

/**
 * The AR screen's jobs (DESIGN §1 J2-J12) as a user does them, on the Vuforia stand-in (its camera
 * shows the picture named by vuforia.camera.image) and the backend stand-in. The test thread draws
 * the frames as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainARActivityTest {

    static final String PAGE1 = "stubs/backend/seed/content/upload/page1.jpg";
    static final String PAGE2 = "stubs/backend/seed/content/upload/page2.jpg";

    BackendServer backend;
    Application app;
    ActivityController<MainARActivity> controller;
    MainARActivity activity;
    boolean drawing;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
        camera(PAGE1);
        app = RuntimeEnvironment.getApplication();
        // On a device Retrofit calls back on the main thread; Robolectric's JVM is not taken for
        // Android, so the client gets the main-thread executor Android would give it.
        Field client = ClientConnection.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        final Handler main = new Handler(Looper.getMainLooper());
        client.set(null, ClientConnection.getClient(app).newBuilder().callbackExecutor(main::post).build());
        // FileDownloader's service, bound as the system would bind it (DESIGN §5)
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        // room on the disk for FileDownloader's free-space check
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        MainARActivity.targets.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    @Test
    public void screenComesUpAndCoverFades() throws Exception {
        open();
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
        assertEquals(6, target.modules.size());
        // the bar is taken away (its max set to 0) once it is full
        waitFor(() -> progress.getMax() == 0 && progress.getVisibility() == View.INVISIBLE);
        for (PageModule pm : target.modules) {
            assertTrue(pm.moduleid, !pm.isDownloading);
        }
        assertTrue(new File(app.getCacheDir(), "bratatec/video/m1.mp4").length() > 0);
        assertTrue(new File(app.getCacheDir(), "bratatec/model/m5.obj").length() > 0);
        assertEquals(0, activity.currentObjectIndex);
    }

    @Test
    public void tapOnAnUnknownPictureSaysNotFound() throws Exception {
        open();
        camera(blankPicture());
        tap(center());
        final TextView help = activity.findViewById(R.id.help_message);
        waitFor(() -> activity.getString(R.string.not_found).equals(help.getText().toString()));
        assertEquals(0, MainARActivity.targets.size());
    }

    @Test
    public void tapsOnTheTrackedPagesModulesDoWhatEachModuleDoes() throws Exception {
        open();
        TargetData page = scanAndDownload();
        final VideoPlayerHelper video = page.modules.get(0).mVideoPlayerHelper;
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.READY);
        tap(over(0));
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING);
        tap(over(0));
        waitFor(() -> video.getStatus() == VideoPlayerHelper.MEDIA_STATE.PAUSED);

        tap(over(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.goProDialogImage);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        ShadowDialog.getLatestDialog().dismiss();

        tap(over(2));
        Intent voice = started();
        assertEquals(MediaPlayerActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getStringExtra("audio").endsWith("bratatec/audio/m3.mp3"));

        final PageModule gallery = page.modules.get(3);
        final Texture first = gallery.texture;
        assertNotNull(first);
        swipeLeft(over(3));
        waitFor(() -> gallery.texture != first);

        final Model3D model = (Model3D) page.modules.get(4);
        tap(over(4));
        waitFor(() -> model.isFullShow());
        activity.onBackPressed();
        assertFalse(model.isFullShow());

        tap(over(5));
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02100000000", call.getDataString());
    }

    @Test
    public void tapsOnTheSecondPagesModulesOpenTheirScreens() throws Exception {
        open();
        camera(PAGE2);
        TargetData page = scanAndDownload();
        assertEquals("page2", page.getMarkerId());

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
        assertTrue(started().getDataString().startsWith("http://maps.google.com/maps?q=loc:35.6892,51.3890"));

        tap(over(5));
        Intent panorama = started();
        assertEquals(PanoromaTestActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals("pano1.jpg,pano2.jpg", panorama.getStringExtra("pics"));
        waitFor(() -> new File(activity.getFilesDir(), "dariche/pano2.jpg").length() > 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Scans the page the camera shows and waits until its content is downloaded. */
    TargetData scanAndDownload() throws Exception {
        scan();
        final ProgressBar progress = activity.findViewById(R.id.download_progress);
        waitFor(() -> progress.getMax() == 0);
        return MainARActivity.targets.get(activity.currentObjectIndex);
    }

    /** A screen point over the module of the tracked page (found through the renderer's hit test). */
    float[] over(int module) {
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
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
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, end[0] + 200, end[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, end[0], end[1], 0));
    }

    /** The next screen the activity started (waits for it). */
    Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen and waits until AR is up and scanning can start. */
    void open() throws Exception {
        controller = Robolectric.buildActivity(MainARActivity.class).setup();
        activity = controller.get();
        waitFor(() -> MainARActivity.mRenderer != null && !activity.inLoading && activity.isConncted
                && activity.findViewById(R.id.cover_loading_layout).getAlpha() == 0f);
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        MainARActivity.mRenderer.onSurfaceCreated(null, null);
        MainARActivity.mRenderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        drawing = true;
    }

    /** Taps the camera view and waits until the page it shows is tracked. */
    void scan() throws Exception {
        tap(center());
        waitFor(() -> activity.inTracking);
    }

    float[] center() {
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        return new float[]{surface.getWidth() / 2f, surface.getHeight() / 2f};
    }

    void tap(float[] point) {
        View surface = activity.findViewById(R.id.rlMainOpenGlContainer);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    static void camera(String picture) {
        System.setProperty("vuforia.camera.image", new File(picture).getAbsolutePath());
    }

    String blankPicture() throws Exception {
        File file = new File(app.getCacheDir(), "blank.jpg");
        Bitmap blank = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Delivers main-thread work and draws frames until the condition holds (30 s at most). */
    void waitFor(Callable<Boolean> condition) throws Exception {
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
