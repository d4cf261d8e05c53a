/*
 * Runs the camera screen of an augmented-reality reader. It starts an AR tracking session, draws
 * tracked pages through a shared ARRenderer, and turns a tap into a scan: one camera frame is
 * grabbed and uploaded, and on a match the page's tracking data and module content are downloaded.
 * State is shared through static fields, chiefly the targets list, whose indexes are used by the
 * renderer, the touch handlers and the tracking callbacks alike, so removing a target shifts every
 * index held elsewhere. onCreate builds the views and asks for AR initialisation; onInitARDone
 * then creates the GL view and renderer, starts the camera and lifts the loading cover, and only
 * after that can a scan run. Taps, swipes and double taps on the GL container are hit-tested per
 * target and passed to the page module under the finger, while videos are played or paused here
 * directly.
 */
package com.zenrerix.bratatec.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.devspark.appmsg.AppMsg;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.zenrerix.ApplicationService;
import com.zenrerix.model3D.controller.TouchController;
import com.zenrerix.model3D.services.SceneLoader;
import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.CheckBookmarked;
import com.zenrerix.bratatec.Interface.DownloadContentFilesInterface;
import com.zenrerix.bratatec.Interface.GetPopularInterface;
import com.zenrerix.bratatec.Interface.LoadOfflineData;
import com.zenrerix.bratatec.Interface.ServerInteractionCallback;
import com.zenrerix.bratatec.Interface.TargetAdd;
import com.zenrerix.bratatec.Interface.TrackingObserver;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.Tasks.CheckIsBookmarkedTask;
import com.zenrerix.bratatec.Tasks.SaveDataTask;
import com.zenrerix.bratatec.Tasks.SaveNewBookmarkTask;
import com.zenrerix.bratatec.controller.DownloadContentController;
import com.zenrerix.bratatec.controller.ServerController;
import com.zenrerix.bratatec.fragment.AboutUsFragment;
import com.zenrerix.bratatec.fragment.BaseFragment;
import com.zenrerix.bratatec.fragment.ChapterFragment;
import com.zenrerix.bratatec.fragment.FeedBackFragment;
import com.zenrerix.bratatec.helpper.TestData;
import com.zenrerix.bratatec.helpper.TrackingTrack;
import com.zenrerix.bratatec.mainClasses.ARRenderer;
import com.zenrerix.bratatec.mainClasses.ConnectionDetector;
import com.zenrerix.bratatec.mainClasses.DownloadDataFileTask;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper;
import com.zenrerix.bratatec.mainClasses.modules.Model3D;
import com.zenrerix.bratatec.mainClasses.modules.Video;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.Helper;
import com.zenrerix.bratatec.util.Logger;
import com.zenrerix.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Frame;
import com.qualcomm.vuforia.Image;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.PIXEL_FORMAT;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import io.bratatec.Tasks.LoadDataTask;
import io.bratatec.Tasks.LoadDataToCameraTask;
import io.bratatec.naeem.zenrerix.ar.SampleApplication.SampleApplicationControl;
import io.bratatec.naeem.zenrerix.ar.SampleApplication.SampleApplicationException;
import io.bratatec.naeem.zenrerix.ar.SampleApplication.SampleApplicationSession;
import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.SampleApplicationGLView;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.SampleAppMenu.SampleAppMenu;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.SampleAppMenu.SampleAppMenuGroup;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.SampleAppMenu.SampleAppMenuInterface;
import io.bratatec.naeem.zenrerix.ar.dariche.util.Util;
import io.bratatec.views.adapters.LoadResponseListAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import min3d.interfaces.ISceneController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the AR session, the settings menu, the 3D scene, the
 * navigation drawer, tracking changes, server scan results, content downloads and view clicks.
 * Many of its methods are therefore called by those collaborators rather than by its own code.
 */
public class MainARActivity extends MainActivity implements SampleApplicationControl, SampleAppMenuInterface, ISceneController
        , NavigationView.OnNavigationItemSelectedListener, TrackingObserver, ServerInteractionCallback, DownloadContentFilesInterface, View.OnClickListener {

    private static final String LOGTAG = Logger.instance().makeLogTag(MainARActivity.class);
    /**
     * Static so other classes can reach the renderer; it is assigned in initApplicationAR and
     * stays null until AR initialisation succeeds, which is why onResume checks it before
     * reloading movies.
     */
    public static ARRenderer mRenderer;
    /**
     * Set at the start of onCreate; the static helpers setmessage, setAlertmessage, removeAlert
     * and setProgressLoader all post through it, so they must not be called before an instance has
     * been created.
     */
    public static MainARActivity mActivity;
    /**
     * Every page that has been scanned or loaded. An index into this list identifies a page for
     * the renderer's hit test, isTracking, pauseAll and testInteractive. markerFound removes an
     * earlier entry with the same marker id before downloading again, which shifts the indexes of
     * all later entries.
     */
    public static List<TargetData> targets = new ArrayList<>();
    public static DBHelper bratatecDB;
    private static boolean isAlertMessageEnable = false;
    static ProgressDialog mProgressDialog;
    /**
     * Time in milliseconds of the last connectivity check made by updateHeadTime; being static, it
     * carries over to a new instance of the activity.
     */
    public static long lastshow = 0L;
    public static LinearLayout bottomMessageLL;
    /**
     * Raised by startScan and consumed by onQCARUpdate, which clears it on the first frame it
     * sees, so at most one camera frame is uploaded per scan.
     */
    static boolean isCameraClicked = false;
    static int scanCounter = 0;
    public SampleApplicationGLView mGlView;
    ConnectionDetector cd;
    public boolean mReturningFromFullScreen = false;
    private boolean mFlash = false;
    private boolean mContAutofocus = false;
    private boolean mPlayFullscreenVideo = false;
    boolean mIsDroidDevice = false;
    boolean mIsInitialized = false;
    public SampleApplicationSession vuforiaAppSession;
    /**
     * Main-thread handler that reposts updateHeadTime every second; its callbacks are removed in
     * onDestroy.
     */
    private Handler customHandlerHead = new Handler();
    private boolean mExtendedTracking = true;
    private RelativeLayout mUILayout;
    long startDate;
    long endDate;
    private GLSurfaceView gLView;
    boolean canSkipSplash = true;
    /**
     * Index into targets of the page last reported by isTracking, with -1 for none. With -1, the
     * targets lookup in bookmartCurrent throws and its catch only logs.
     */
    int currentObjectIndex = -1;
    /**
     * Command ids given to the settings menu items in setSampleAppMenuSettings; the exit item uses
     * the literal -1, which equals CMD_BACK.
     */
    private static final int CMD_BACK = -1;
    private static final int CMD_EXTENDED_TRACKING = 1;
    private static final int CMD_AUTOFOCUS = 2;
    private static final int CMD_FLASH = 3;
    private static final int CMD_FULLSCREEN_VIDEO = 4;
    private static final int CMD_CAMERA_FRONT = 5;
    private static final int CMD_CAMERA_REAR = 6;
    private static final int CMD_HELP = 7;
    private static final int CMD_ABOUT = 8;

    private SampleAppMenu mSampleAppMenu;
    private View mFlashOptionView;
    TextView helpText;
    LinearLayout helpPopup;
    LinearLayout tapHelpPopup;
    FrameLayout frameHolder;
    ImageView fullScreenImage;
    private String paramAssetDir;
    private String paramAssetFilename;
    private String paramFilename;
    private SceneLoader scene;
    RelativeLayout rlOpenGLContainer;
    boolean isConncted = false;
    private Runnable updateHeadTime = new Runnable() {

        @Override
        public void run() {
            // The probe runs only when more than 3000 ms have passed since the last one, even
            // though the runnable fires every second. After a check at 0 s, the ticks at 1, 2 and
            // 3 s are skipped because 3000 is not greater than 3000, so the next check happens at
            // about 4 s. isConncted, which startScan reads, is refreshed only here.
            if (System.currentTimeMillis() - lastshow > 3000) {
                cd.isOnline(mActivity);
                isConncted = cd.isConnectedtointernet();
                if (!isConncted) {
                }
                lastshow = System.currentTimeMillis();
            }
            // The runnable reschedules itself unconditionally until onDestroy removes it.
            customHandlerHead.postDelayed(this, 1000);
        }


    };
    private TouchController touchHandler;
    private Handler handler;
    int numSelected = 0;
    TrackingTrack trackingTrack;


    @Override
    public void initScene() {
        Log.d("animation3d", "initScene");
    }

    @Override
    public void updateScene() {
    }

    /**
     * True from startLoading until stopLoading. While it is set, startScan refuses to begin, so no
     * frame is requested before the AR session and the GL view exist.
     */
    boolean inLoading = false;


    /**
     * The nulls returned by these four getters give the min3d scene no handler or runnable to post
     * for initialising or updating the scene.
     */
    @Override
    public Handler getInitSceneHandler() {
        return null;
    }

    @Override
    public Runnable getInitSceneRunnable() {
        return null;
    }

    @Override
    public Handler getUpdateSceneHandler() {
        return null;
    }

    @Override
    public Runnable getUpdateSceneRunnable() {
        return null;
    }


    private TextView txtTitle;
    private TextView txtSubTitle;
    private TextView txtBodyPart1;
    private TextView txtBodyPart2;
    private TextView txtBodyPart3;
    private boolean immersiveMode = true;
    private DrawerLayout drawer;
    /**
     * Clear colour returned by getBackgroundColor, as red, green, blue and alpha in the 0 to 1
     * range: an opaque dark grey at 20% intensity.
     */
    private float backgroundColor[] = {0.2f, 0.2f, 0.2f, 1.0f};
    LinearLayout mainLayout;
    View scanLine;
    RelativeLayout.LayoutParams scanLineParams;
    ImageView userBtn;
    ImageView shareBtn;
    ImageView likeBtn;
    ImageView torchBtn;
    boolean isDismisedInfo = false;
    /**
     * Main-thread handler that replays scanRunnable every few milliseconds to animate the scan
     * line while isScanning is true.
     */
    Handler scanHandler = new Handler();
    Runnable scanRunnable;

    /**
     * Keeps the scan-line animation alive. stopScanning clears it, and scanRunnable then stops
     * reposting itself on its next tick.
     */
    public boolean isScanning = false;
    ImageView bookmarkBtn;
    ImageView drawerBtn;
    LinearLayout loadingNavBar;
    WindowManager wm;
    DisplayMetrics metrics;

    /**
     * Called when the activity first starts or needs to be recreated after
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(LOGTAG, "----onCreate");
        super.onCreate(savedInstanceState);

        // Called before the try block, so an exception thrown here is not swallowed by the catch
        // at the end of onCreate.
        Pushe.initialize(this, true);
        // Wait up to about two seconds for the previous session to be destroyed
        boolean isDestroyed = ApplicationService.getInstance().isSessionDestroyed();
        // Each pass sleeps 200 ms on the main thread and the loop ends after ten counted passes,
        // so it can block for about two seconds. An interrupted sleep is logged without
        // incrementing i, which adds one more pass.
        int i = 0;
        while (!isDestroyed) {
            try {
                Thread.sleep(200L);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (i == 10) {
                isDestroyed = true;
            }
        }

        try {
            // Assigned before anything else in the try block, because the connection detector, the
            // view lookups and the static helpers all go through mActivity.
            mActivity = this;
            mProgressDialog = new ProgressDialog(this);
            cd = new ConnectionDetector(mActivity);

            // startDate and endDate bracket the session constructor so that computeProcessTime can
            // report how long it took; the same pattern surrounds the other lifecycle steps.
            startDate = getTime();
            vuforiaAppSession = new SampleApplicationSession(this);
            endDate = getTime();
            computeProcessTime(this);

            canSkipSplash = true;
            ApplicationService.setActivity(mActivity);

            // startLoading looks up views with findViewById, so it has to follow initViews, which
            // attaches the inflated drawer layout to the content view.
            initViews();
            startLoading();

            // trackingTrack has to exist before the first isTracking callback, which calls
            // setTracking on it.
            trackingListerner();


            bottomMessageLL = (LinearLayout) mActivity.findViewById(R.id.bottomMessage);


            customHandlerHead.postDelayed(updateHeadTime, 1000);


            startDate = getTime();
            // AR initialisation is requested for portrait orientation and its outcome is delivered
            // through onInitARDone, which builds the GL view and renderer. mGlView may still be
            // null at this point, which the check below allows for.
            vuforiaAppSession.initAR(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            computeProcessTime(this);

            if (mGlView != null) {
                mGlView.onPause();
            }

            try {
                // The session is paused here, and onResume, which the platform calls after
                // onCreate, resumes it together with the GL view.
                vuforiaAppSession.pauseAR();
            } catch (SampleApplicationException e) {
                Log.e(LOGTAG, e.getString());
            }
            customHandlerHead.postDelayed(updateHeadTime, 1000);
            bratatecDB = new DBHelper(mActivity);
            cd.check();
            Log.d("debug_log", "9");
        } catch (Exception ex) {
            Log.d("debug_log", "-10, " + ex.getMessage());
            Log.e("debug_log", "-10");
            ex.printStackTrace();
            Logger.instance().e(LOGTAG + " Error in Main " + ex.getMessage() + " " + ex.getCause());
        }
    }

    @Override
    public void onResume() {
        Log.d(LOGTAG, "----onResume");
        super.onResume();
        if (mIsDroidDevice) {
            // Set-up current resolution to minimize mismatches between surface
            // dimensions and camera resolution
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        startDate = getTime();
        try {
            vuforiaAppSession.resumeAR();
            // Continuous autofocus is reapplied only after onInitARDone has finished and reported
            // that the mode could be enabled.
            if (mIsInitialized && mContAutofocus) {
                // Restore autofocus
                CameraDevice.getInstance().setFocusMode(
                        CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
            }
        } catch (SampleApplicationException e) {
            Log.e(LOGTAG, e.getString());
        }
        if (mGlView != null) {
            mGlView.setVisibility(View.VISIBLE);

            mGlView.onResume();
        }
        // Reload all the movies
        if (mRenderer != null) {
            // Every page module is asked to reload its movie at the stored seek position. After an
            // ordinary resume, playback does not start. After returning from the fullscreen
            // player, playback resumes only for modules whose mWasPlaying flag was set by
            // onActivityResult.
            for (int i = 0; i < targets.size(); i++) {
                for (int j = 0; j < targets.get(i).modules.size(); j++) {
                    PageModule pm = targets.get(i).modules.get(j);

                    if (!mReturningFromFullScreen) {
                        pm.requestLoad(pm.mMovieName, pm.mSeekPosition, false);
                    } else {
                        pm.requestLoad(pm.mMovieName, pm.mSeekPosition,
                                pm.mWasPlaying);
                    }

                }
            }
        }

        // Cleared after use so that a later ordinary resume does not restart videos.
        mReturningFromFullScreen = false;

        endDate = getTime();
        computeProcessTime(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For a result other than RESULT_OK the stored positions are left unchanged.
        if (requestCode == VideoPlayerHelper.FULLSCREEN_REQUEST_CODE) {
            // rotate to the portrait device always.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (resultCode == RESULT_OK) {
                // Remember where the fullscreen playback stopped so the
                // texture can be updated without starting the video again.
                String movieBeingPlayed = data.getStringExtra("movieName");
                mReturningFromFullScreen = true;
                // Every module on any target whose movie name equals the returned one gets the
                // same position and playing flag. A module that does not match keeps its old
                // values. data is read without a null check, so RESULT_OK is expected to come with
                // the extras.
                for (int i = 0; i < targets.size(); i++) {
                    for (int currentModule = 0; currentModule < targets
                            .get(i).modules.size(); currentModule++) {
                        if (movieBeingPlayed
                                .compareTo(targets.get(i).modules
                                        .get(currentModule).mMovieName) == 0) {
                            targets.get(i).modules.get(currentModule).mSeekPosition = data
                                    .getIntExtra("currentSeekPosition", 0);
                            targets.get(i).modules.get(currentModule).mWasPlaying = data
                                    .getBooleanExtra("playing", false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.d(LOGTAG, "----onConfigurationChanged");
        super.onConfigurationChanged(config);

        vuforiaAppSession.onConfigurationChanged();
    }

    @Override
    public void onPause()
    {
        Log.d(LOGTAG, "----onPause");
        startDate = getTime();

        super.onPause();


        if (mGlView != null)
        {
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }

        // Store the playback state of the movies and unload them:
        for (int i = 0; i < targets.size(); i++) {
            for (int currentModule = 0; currentModule < targets.get(i).modules
                    .size(); currentModule++) {
                // Only modules that have a video player take part; all other modules are passed
                // over.
                if (targets.get(i).modules.get(currentModule).mVideoPlayerHelper != null) {
                    // If the activity is paused we need to store the position
                    // in which
                    // the video was
                    if (targets.get(i).modules.get(currentModule).mVideoPlayerHelper
                            .isPlayableOnTexture()
                            && targets
                            .get(i).modules.get(currentModule).mVideoPlayerHelper.mMediaPlayerLock != null) {
                        // Position and playing state are saved only for a texture-playable player
                        // whose media-player lock exists, and onResume hands them back to
                        // requestLoad. A player that can only play fullscreen keeps whatever
                        // values it already had.
                        targets.get(i).modules.get(currentModule).mSeekPosition = targets
                                .get(i).modules
                                .get(currentModule).mVideoPlayerHelper
                                .getCurrentPosition();
                        targets.get(i).modules.get(currentModule).mWasPlaying = targets
                                .get(i).modules
                                .get(currentModule).mVideoPlayerHelper
                                .getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING;

                    }
                    // A player is unloaded only when its media-player lock exists; one with a null
                    // lock stays loaded.
                    if (targets
                            .get(i).modules.get(currentModule).mVideoPlayerHelper != null
                            && targets
                            .get(i).modules.get(currentModule).mVideoPlayerHelper.mMediaPlayerLock != null) {
                        targets
                                .get(i).modules.get(currentModule).mVideoPlayerHelper.unload();
                    }

                }
            }
        }

        mReturningFromFullScreen = false;

        // Turn off the flash
        if (mFlashOptionView != null && mFlash
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((CheckBox) mFlashOptionView).setChecked(false);
        }

        try {
            // The session is paused after the GL view and the players, the reverse of onResume,
            // which resumes the session before the GL view and the movies.
            vuforiaAppSession.pauseAR();
        } catch (SampleApplicationException e)
        {
            Log.e(LOGTAG, e.getString());
        }

        endDate = getTime();
        computeProcessTime(this);
    }


    @Override
    protected void onDestroy() {
        Log.d(LOGTAG, "----onDestroy");
        Log.d("debug_log", "----onDestroy");
        startDate = getTime();
        super.onDestroy();
        // The connectivity runnable is removed first so that it does not keep running for a
        // destroyed activity.
        customHandlerHead.removeCallbacks(updateHeadTime);
        ApplicationService.getInstance().setSessionDestroyed(false);
        // Unload texture:
        for (int i = 0; i < targets.size(); i++) {
            for (int currentModule = 0; currentModule < targets.get(i).modules
                    .size(); currentModule++) {
                // targets is static and outlives this activity, so each player is deinitialised
                // and every module's player reference is cleared, even for modules that had none.
                if (targets.get(i).modules.get(currentModule).mVideoPlayerHelper != null)
                    targets.get(i).modules.get(currentModule).mVideoPlayerHelper
                            .deinit();
                targets.get(i).modules.get(currentModule).mVideoPlayerHelper = null;
            }
        }

        try {
            // stopAR runs only after the players have been released; a failure is only logged.
            vuforiaAppSession.stopAR();
        } catch (SampleApplicationException e) {
            Log.e(LOGTAG, e.getString());
        }

        System.gc();

        Logger.instance().v(LOGTAG + " Flag Destroyed");

        endDate = getTime();
        computeProcessTime(this);
    }

    /**
     * Called from onSingleTouch before a video starts, so starting one video pauses every other
     * texture video. The excluded module must match on both target and module: pauseAll(2, 1)
     * still pauses module 1 of target 0. An exception while walking the lists is logged and
     * swallowed, leaving the videos visited so far paused.
     */
    private void pauseAll(int excepttarget, int expectmodule) {
        try {
            for (int currentTarget = 0; currentTarget < targets.size(); currentTarget++) {
                for (int currentModule = 0; currentModule < targets
                        .get(currentTarget).modules.size(); currentModule++) {
                    // Every texture-playable video is paused except the one at the given target
                    // and module pair. Passing -1 for both pauses them all. Modules other than
                    // videos have no player and are passed over.
                    if ((currentTarget != excepttarget || currentModule != expectmodule)
                            && targets.get(currentTarget).modules.get(currentModule).mVideoPlayerHelper != null
                            && targets
                            .get(currentTarget).modules
                            .get(currentModule).mVideoPlayerHelper
                            .isPlayableOnTexture()) {
                        targets
                                .get(currentTarget).modules.get(currentModule).mVideoPlayerHelper
                                .pause();
                    }
                }
            }
        } catch (Exception e) {
            Log.v("problem", "in pauseAll");
        }
    }

    /**
     * Shows the full-screen loading cover, hides the bottom bar and the drawer button, and sets
     * inLoading so that startScan is blocked until stopLoading runs. It touches views directly, so
     * it must be called on the main thread, as onCreate does.
     */
    public void startLoading() {
        Log.d("changes", "startLoading");
        inLoading = true;

        LinearLayout coverLoading = (LinearLayout) findViewById(R.id.cover_loading_layout);
        coverLoading.setVisibility(View.VISIBLE);
        LinearLayout bottomNav = (LinearLayout) findViewById(R.id.bottom_nav_holder);
        bottomNav.setVisibility(View.INVISIBLE);
        ImageView menu = (ImageView) findViewById(R.id.drawer_image);
        menu.setVisibility(View.INVISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Clears inLoading at once. On the main thread it then fades the cover out over one second,
     * restores the bottom bar and the drawer button, fades in the tap hint and prepares the 3D
     * scene. init3d calls mGlView.reloadTouch, so this method must run after initApplicationAR, as
     * it does in onInitARDone.
     */
    public void stopLoading() {
        Log.d("changes", "stopLoading");
        inLoading = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut)
                        .duration(1000)
                        .playOn(findViewById(R.id.cover_loading_layout));

                LinearLayout bottomNav = (LinearLayout) findViewById(R.id.bottom_nav_holder);
                bottomNav.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown)
                        .duration(1000)
                        .playOn(tapHelpPopup);
                ImageView menu = (ImageView) findViewById(R.id.drawer_image);
                menu.setVisibility(View.VISIBLE);
                init3d();
            }
        });


    }


    /**
     * Sends the bundled JSON asset through the same markerFound path that a real scan uses, with
     * callbacks that do nothing; the asset has to parse as a ResponseUploadImage.
     */
    public void loadData() {
        String json = TestData.loadJSONFromAsset(mActivity, "data/testData.json");
        Gson gson = new Gson();
        ResponseUploadImage response = gson.fromJson(json, ResponseUploadImage.class);
        markerFound(response, new TargetAdd() {
            @Override
            public void added() {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Sets the asset folder and OBJ file name that getParamAssetDir and getParamAssetFilename
     * return, creates a new SceneLoader for this activity and refreshes the GL view's touch
     * handling. Each call to stopLoading replaces the SceneLoader with a fresh one.
     */
    private void init3d() {
        Log.d("3D", "init 3d");
        this.paramAssetDir = "models";
        this.paramAssetFilename = "ToyPlane.obj";

        Log.d("new3d", "start init 3d, " + (mRenderer == null));

        scene = new SceneLoader(mActivity);
        mGlView.reloadTouch();

        Utils.printTouchCapabilities(getPackageManager());

    }


    /**
     * Returns null when no file name has been set, rather than a File for an empty path.
     */
    public File getParamFile() {
        return (this.getParamFilename() != null) ? new File(this
                .getParamFilename()) : null;
    }

    public String getParamAssetDir() {
        return this.paramAssetDir;
    }

    public String getParamAssetFilename() {
        return this.paramAssetFilename;
    }

    public String getParamFilename() {
        return this.paramFilename;
    }

    public float[] getBackgroundColor() {
        return this.backgroundColor;
    }

    public SceneLoader getScene() {
        return scene;
    }

    public GLSurfaceView getgLView() {
        return mGlView;
    }

    /**
     * Posts the message to the main thread, so it can be called from background callbacks; it
     * requires mActivity to have been set by onCreate.
     */
    public static void setmessage(final String text, final AppMsg.Style style) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppMsg.makeText(mActivity, text, style).show();
            }
        });
    }

    public static void setBottomMessage(final String title, final String msg, final String url, final String imageUrl) {
    }

    public static void removeAlert() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAlertMessageEnable = false;
            }
        });
    }

    public static void setAlertmessage(final String title, String desc) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAlertMessageEnable = true;
            }
        });

    }

    /**
     * Get all views and listeners
     */
    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.main_content_include);
        // The drawer layout is inflated without a parent and attached with addContentView at full
        // size, on top of the base content. findViewById calls made afterwards search both the
        // base content and the drawer.
        drawer = (DrawerLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_main_ar, null, false);
        mUILayout = (RelativeLayout) drawer.findViewById(R.id.camera_overlay_layout);
        drawer.setVisibility(View.VISIBLE);
        mUILayout.setVisibility(View.VISIBLE);

        addContentView(drawer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.showUserInformation(true);

        setActionBarRTL();


        helpPopup = (LinearLayout) findViewById(R.id.help_popup);
        tapHelpPopup = (LinearLayout) findViewById(R.id.tap_help_popup);
        // A one-millisecond fade-out hides the tap hint almost at once; stopLoading fades it back
        // in when AR is ready.
        YoYo.with(Techniques.FadeOutDown)
                .duration(1)
                .playOn(tapHelpPopup);

        helpText = (TextView) findViewById(R.id.help_message);


        shareBtn = (ImageView) findViewById(R.id.tab_share);
        shareBtn.setOnClickListener(this);

        likeBtn = (ImageView) findViewById(R.id.tab_like);
        likeBtn.setOnClickListener(this);
        // Stays disabled until isTracking reports a tracked page through toggleBookmarkBtn.
        likeBtn.setEnabled(false);

        userBtn = (ImageView) findViewById(R.id.tab_user);
        userBtn.setOnClickListener(this);

        frameHolder = (FrameLayout) findViewById(R.id.fragment_placeholder);

        fullScreenImage = (ImageView) findViewById(R.id.full_screen);
        fullScreenImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("fraaaaame", "fraaaaame");
                        // Tapping the thumbnail stretches the fragment holder to fill the screen
                        // and opens the chapter fragment for the last tracked page, using the
                        // index and page id kept by trackingTrack, then hides the thumbnail.
                        frameHolder.setLayoutParams(
                                new android.support.design.widget.CoordinatorLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        frameHolder.setForegroundGravity(Gravity.CENTER);
                        testInteractive(trackingTrack.getPreviousTracking(), trackingTrack.getPageId());
                        fullScreenImage.setVisibility(View.INVISIBLE);
                    }
                }
        );
        // Starts with the help popup hidden and its text set; this also sets isDismisedInfo to
        // true, which later showInfo calls rely on.
        showInfo(false, 0, getString(R.string.set_camera_on_page));

        bookmarkBtn = (ImageView) findViewById(R.id.tab_bookmark);
        bookmarkBtn.setOnClickListener(this);

        torchBtn = (ImageView) findViewById(R.id.tab_torch);
        torchBtn.setOnClickListener(this);


        LinearLayout bottomNav = (LinearLayout) findViewById(R.id.bottom_nav_holder);
        // Returning true consumes every touch on the bottom bar, so those touches are not handled
        // by the views underneath it.
        bottomNav.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("onTouch", "bottomNav");
                return true;
            }
        });

        rlOpenGLContainer = (RelativeLayout) findViewById(R.id.rlMainOpenGlContainer);
        // Classifies each gesture by horizontal travel and timing. A travel of more than
        // MIN_DISTANCE pixels is a swipe, a press held longer than five tap timeouts is ignored,
        // and other releases are counted to tell single taps from double taps. Every event is then
        // passed on to the GL view as well.
        rlOpenGLContainer.setOnTouchListener(new View.OnTouchListener() {
            private float x1, x2;
            Handler handler = new Handler();
            int numberOfTaps = 0;
            long lastTapTimeMs = 0;
            long touchDownMs = 0;

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        Log.d("onTouch", "rlOpenGLContainer ACTION_DOWN");
                        touchDownMs = System.currentTimeMillis();
                        x1 = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        Log.d("onTouch", "rlOpenGLContainer ACTION_UP");

                        // Cancels any single tap still waiting from the previous release, so a
                        // second tap inside the window produces a double tap instead of firing
                        // both actions.
                        handler.removeCallbacksAndMessages(null);
                        x2 = event.getX();
                        float deltaX = x2 - x1;
                        // Example: a press at x=100 released at x=300 gives deltaX=200, which is
                        // beyond 150, so it is a left-to-right swipe. A release at x=200 gives 100
                        // and is treated as a tap.
                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            // Left to Right swipe action
                            if (deltaX > 0) {
                                onSwipeRightTouch(event.getX(), event.getY());
                            }

                            // Right to left swipe action
                            else {
                                onSwipeLeftTouch(event.getX(), event.getY());
                            }

                        } else {

                            // The limit is five times the platform tap timeout. A long press
                            // resets the tap count, so it cannot pair with the next tap to form a
                            // double tap.
                            if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout() * 5) {
                                Log.d("onTouch", "rlOpenGLContainer ViewConfiguration.getTapTimeout()");
                                //it was not a tap

                                numberOfTaps = 0;
                                lastTapTimeMs = 0;
                                break;
                            }

                            // A tap counts as a second tap only if it comes within the double-tap
                            // timeout of the previous one; otherwise counting restarts at one.
                            if (numberOfTaps > 0
                                    && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                                numberOfTaps += 1;
                            } else {
                                numberOfTaps = 1;
                            }

                            lastTapTimeMs = System.currentTimeMillis();
                            Log.d("onTouch", "rlOpenGLContainer numberOfTaps: " + numberOfTaps);

                            if (numberOfTaps == 2) {
                                //handle double tap
                                onDoubleTouch(event.getX(), event.getY());

                            } else if (numberOfTaps == 1) {
                                // The single tap is delayed by the double-tap timeout so that a
                                // second tap can cancel it first. The coordinates are read now,
                                // since the framework recycles the event once it is dispatched.
                                final float x = event.getX(), y = event.getY();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //handle single tap
                                        onSingleTouch(x, y);
                                    }
                                }, ViewConfiguration.getDoubleTapTimeout());

                            }

                            // After a double tap both counters reset, so a third quick tap starts
                            // a new sequence instead of counting as tap three.
                            if (numberOfTaps == 2) {
                                numberOfTaps = 0;

                                touchDownMs = 0;
                            }

                        }
                        break;
                    }

                }

                // mGlView is null until onInitARDone has run; the NullPointerException is caught
                // so that early touches are simply reported as unhandled.
                try {
                    return mGlView.onTouchEvent(event);
                } catch (NullPointerException e) {
                    return false;
                }
            }

            static final int MIN_DISTANCE = 150;
        });

        drawerBtn = (ImageView) findViewById(R.id.drawer_image);
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });


        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray ta = getTheme().obtainStyledAttributes(attrs);
        ta.recycle();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // An alpha of 200 out of 255 leaves the drawer background about 78% opaque.
        navigationView.getBackground().setAlpha(200);
        loadingNavBar = (LinearLayout) findViewById(R.id.loading_navbar);

        // The display metrics are captured once here; scanRunnable uses their height as the range
        // the scan line travels.
        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
    }

    /**
     * Offers the swipe to every target. For target i the renderer returns the index of the module
     * under the point, or -1, and each module that is hit handles the swipe, so modules on
     * overlapping targets can all react.
     */
    public void onSwipeLeftTouch(float x, float y) {
        Log.d("onTouch", "right2left swipe");
        for (int i = 0; i < targets.size(); i++) {

            int currentModule = mRenderer.isTapOnScreenInsideTarget(i, x,
                    y);

            if (currentModule != -1) {
                PageModule targetModule = targets.get(i).modules
                        .get(currentModule);

                targetModule.onSwipeLeftTouch(mActivity);

            }
        }

    }

    /**
     * Works like onSwipeLeftTouch, forwarding a left-to-right swipe to every module under the
     * point.
     */
    public void onSwipeRightTouch(float x, float y) {

        Log.d("onTouch", "left2right swipe");
        for (int i = 0; i < targets.size(); i++) {

            int currentModule = mRenderer.isTapOnScreenInsideTarget(i, x,
                    y);

            if (currentModule != -1) {

                PageModule targetModule = targets.get(i).modules
                        .get(currentModule);

                targetModule.onSwipeRightTouch(mActivity);

            }
        }

    }

    /**
     * Hit-tests the tap against each target. Video modules are played or paused here; any other
     * module handles the tap itself. A scan is attempted after the loop, but startScan refuses
     * while a page is tracked, so a tap on a visible page does not start a new scan.
     */
    public void onSingleTouch(float x, float y) {

        Log.d("onTouch", "onSingleTouch touched");

        for (int i = 0; i < targets.size(); i++) {

            int currentModule = mRenderer.isTapOnScreenInsideTarget(i, x,
                    y);

            if (currentModule != -1) {

                PageModule targetModule = targets.get(i).modules
                        .get(currentModule);

                Log.d("video", "onSingleTouch targetModule");
                if (targetModule instanceof Video) {

                    Log.d("video", "onSingleTouch on video, " + targetModule.mVideoPlayerHelper
                            .isPlayableOnTexture());
                    if (targetModule.mVideoPlayerHelper
                            .isPlayableOnTexture()) {

                        Log.d("video", "isPlayableOnTexture if, "+targetModule.mVideoPlayerHelper
                                .getStatus());
                        // A video that is paused, ready, stopped or finished is started once all
                        // other texture videos are paused, and a finished one restarts from 0.
                        // mPlayFullscreenVideo decides whether play uses the fullscreen player.
                        if (targetModule.mVideoPlayerHelper
                                .getStatus() == VideoPlayerHelper.MEDIA_STATE.PAUSED
                                || targetModule.mVideoPlayerHelper
                                .getStatus() == VideoPlayerHelper.MEDIA_STATE.READY
                                || targetModule.mVideoPlayerHelper
                                .getStatus() == VideoPlayerHelper.MEDIA_STATE.STOPPED
                                || targetModule.mVideoPlayerHelper
                                .getStatus() == VideoPlayerHelper.MEDIA_STATE.REACHED_END) {

                            pauseAll(i, currentModule);

                            if (targetModule.mVideoPlayerHelper
                                    .getStatus() == VideoPlayerHelper.MEDIA_STATE.REACHED_END) {

                                targetModule.mSeekPosition = 0;

                            }
                            // Play or resume the video
                            targetModule.mVideoPlayerHelper.play(
                                    mPlayFullscreenVideo,
                                    targetModule.mSeekPosition);
                            // The stored position has been handed to play, so it is set to -1 to
                            // keep it from being applied again.
                            targetModule.mSeekPosition = -1;

                        } else if (targetModule.mVideoPlayerHelper
                                .getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING) {

                            Log.d("video", "isPlayableOnTexture getStatus "+targetModule.mVideoPlayerHelper
                                    .getStatus());
                            targetModule.mVideoPlayerHelper.pause();


                        }
                    } else if (targetModule.mVideoPlayerHelper
                            .isPlayableFullscreen()) {
                        // Fullscreen always required a restart
                        Log.d("video", "isPlayableOnTexture else");
                        Logger.instance().v(
                                LOGTAG + " Request For Play movie.,., ");
                        // Whatever its current state, a video that can only play fullscreen is
                        // started with a seek position of -1.
                        targetModule.mVideoPlayerHelper.play(true, -1);

                    }
                } else {
                    targetModule.onSingleTouch(this);
                }
            }

        }
        Log.d("onTouch", "onSingleTouch startScan touched");

        startScan();
    }

    public void onDoubleTouch(float x, float y) {
        Log.d("onTouch", "onDoubleTouch touched");
        for (int i = 0; i < targets.size(); i++) {

            int currentModule = mRenderer.isTapOnScreenInsideTarget(i, x,
                    y);


            if (currentModule != -1) {

                PageModule targetModule = targets.get(i).modules
                        .get(currentModule);

                targetModule.onDoubleTouch(mActivity);

            }
        }
    }

    /**
     * Sets the help text and fades the popup in or out over time milliseconds, recording the
     * result in isDismisedInfo. Callers that pass !isDismisedInfo keep the popup's current
     * visibility and only change its text. For example, when the popup is hidden, isDismisedInfo
     * is true and flag becomes false, so the popup fades out again with the new message.
     */
    private void showInfo(boolean flag, int time, String text) {
        Log.d("show_info", "show popup: " + flag);
        isDismisedInfo = !flag;
        helpText.setText(text);
        if (flag) {
            YoYo.with(Techniques.FadeInUp)
                    .duration(time)
                    .playOn(helpPopup);
        } else {
            YoYo.with(Techniques.FadeOutDown)
                    .duration(time)
                    .playOn(helpPopup);
        }
    }

    /**
     * Starts a scan only when loading has finished, no page is tracked and no scan is running.
     * When online, it hides the tap hint, raises the flags that make the renderer and onQCARUpdate
     * capture the next camera frame, and starts the scan-line animation. The scan ends in
     * stopScanning, which markerFound and markerNotFound both call.
     */
    public void startScan() {
        Log.d("startscan", "inTracking: " + inTracking);
        Log.d("startscan", "inScanning: " + inScanning);
        if (!inLoading && !inTracking && !inScanning) {
            inScanning = true;
            fullScreenImage.setVisibility(View.INVISIBLE);
            // When offline, no camera frame is captured and inScanning is cleared again.
            if (!isConncted) {
                inScanning = false;
                showInfo(!isDismisedInfo, 2000, getString(R.string.set_network_error));
            } else {
                YoYo.with(Techniques.FadeOutDown)
                        .duration(1000)
                        .playOn(tapHelpPopup);
                mRenderer.camerapressed = true;
                isCameraClicked = true;
                scanCounter = 0;
                // The scan line is the loading_navbar view, moved by changing its top margin. The
                // layout params object is therefore kept in a field and reapplied on every tick.
                scanLine = mActivity.findViewById(R.id.loading_navbar);
                scanLineParams = (RelativeLayout.LayoutParams) scanLine.getLayoutParams();
                isScanning = true;


                // Moves the scan line up and down the screen while scanning
                scanRunnable = new Runnable() {
                    int time = 5;
                    boolean forward = true;
                    boolean contin = true;
                    int holderHeight = metrics.heightPixels;
                    int jumpH = holderHeight / 80;

                    @Override
                    public void run() {
                        if (isScanning) {

                            if (scanLineParams.topMargin < holderHeight && forward) {
                                scanLineParams.topMargin += jumpH;
                            }

                            else if (scanLineParams.topMargin < 0 && !forward) {
                                contin = true;
                                forward = true;

                            }
                            else if (scanLineParams.topMargin >= holderHeight && forward) {
                                forward = false;
                            }
                            else if (scanLineParams.topMargin < holderHeight && !forward) {
                                scanLineParams.topMargin -= jumpH;

                            }
                            else if (scanLineParams.topMargin > holderHeight && !forward) {
                                scanLineParams.topMargin -= jumpH;

                            }

                            scanLine.setLayoutParams(scanLineParams);
                            if (contin) {
                                scanHandler.postDelayed(scanRunnable, time);
                            }
                        }


                    }
                };

                scanHandler.postDelayed(scanRunnable, 0);
            }
        }

    }

    /**
     * Converts using the physical horizontal dpi rather than the density bucket. With an xdpi of
     * 320, 100 px gives round(100 / 2.0) = 50.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Ends the animation and marks scanning as finished so the next tap can scan again. The line
     * is parked at a top margin of -4, just above its container's top. If no scan has ever
     * started, scanLineParams is null and the exception is only logged.
     */
    public void stopScanning() {
        try {
            isScanning = false;
            inScanning = false;
            scanLineParams.topMargin = -4;
            scanLine.setLayoutParams(scanLineParams);
        } catch (Exception ex) {
            Log.d("scanning", "scanning error, " + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Asks the camera to switch the torch to the opposite of mFlash. The icon and mFlash change
     * only when the camera reports success, so a device without torch support leaves both
     * unchanged.
     */
    public void startLight() {
        boolean result = CameraDevice.getInstance().setFlashTorchMode(!mFlash);
        if (result) {
            if (mFlash)
                torchBtn.setImageResource(R.drawable.torch_off);
            else
                torchBtn.setImageResource(R.drawable.torch_on);

            mFlash = !mFlash;
        }
    }

    /**
     * Creates the GL surface with a 16-bit depth buffer and no stencil buffer, making it
     * translucent only when the AR library requires alpha. It then attaches a new renderer that
     * shares the AR session and this activity. onInitARDone, stopLoading and the touch handlers
     * all use the fields set here.
     */
    private void initApplicationAR() {
        startDate = getTime();
        // Create OpenGL ES view:
        int depthSize = 16;
        int stencilSize = 0;
        boolean translucent = Vuforia.requiresAlpha();

        mGlView = new SampleApplicationGLView(this);
        mGlView.init(translucent, depthSize, stencilSize);
        Log.d("new3d", "start init ARRenderer");
        mRenderer = new ARRenderer(mActivity, vuforiaAppSession, this);
        mGlView.setRenderer(mRenderer);

        endDate = getTime();
        computeProcessTime(this);
    }

    /**
     * Tracker hook called through the SampleApplicationControl interface that was passed to the
     * session. It only creates the object tracker; a null tracker is reported as failure.
     */
    @Override
    public boolean doInitTrackers() {
        Log.v("prior", "start doInitTrackers videoplayback");
        // Indicate if the trackers were initialized correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        Tracker tracker;
        // Trying to initialize the image tracker
        tracker = tManager.initTracker(ObjectTracker.getClassType());
        if (tracker == null) {
            Log.d(LOGTAG, "Failed to initialize ImageTracker.");
            result = false;
        }
        Log.v("prior", "end doLoadTrackersData videoplayback");

        return result;
    }

    /**
     * Loads no data set itself; it only reports whether the object tracker exists.
     */
    @Override
    public boolean doLoadTrackersData() {
        Log.v("prior", "start doLoadTrackersData videoplayback");
        // Indicate if the trackers were loaded correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();

        ObjectTracker imageTracker = (ObjectTracker) tManager
                .getTracker(ObjectTracker.getClassType());
        if (imageTracker == null) {
            Log.d(LOGTAG,
                    "Failed to load tracking data set because the ImageTracker has not been initialized.");
            result = false;
        }
        Log.v("prior", "end doLoadTrackersData videoplayback");
        return result;
    }

    @Override
    public boolean doStartTrackers() {
        Log.v("prior", "start doStartTrackers videoplayback");
        // Indicate if the trackers were started correctly
        boolean result = true;

        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.start();
            // The hint value of four allows up to four pages to be tracked at the same time.
            Vuforia.setHint(0, 4); // maxSimultaneousImageTargets
        } else {
            result = false;
        }
        Log.v("prior", "end doStartTrackers videoplayback");

        return result;
    }

    @Override
    public boolean doStopTrackers() {
        // Indicate if the trackers were stopped correctly
        boolean result = true;

        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null)
            objectTracker.stop();
        else
            result = false;

        return result;
    }

    /**
     * Deactivates and destroys the data set at index 0 until the tracker has none active, so every
     * active data set is freed, not only the first.
     */
    @Override
    public boolean doUnloadTrackersData() {
        // Indicate if the trackers were unloaded correctly
        boolean result = true;

        // Get the image tracker:
        TrackerManager tManager = TrackerManager.getInstance();
        ObjectTracker imageTracker = (ObjectTracker) tManager
                .getTracker(ObjectTracker.getClassType());
        if (imageTracker == null) {
            Log.d(LOGTAG,
                    "Failed to destroy the tracking data set because the ImageTracker has not"
                            + " been initialized.");
            result = false;
        } else {
            if (imageTracker.getActiveDataSetCount() != 0) {
                while (imageTracker.getActiveDataSetCount() != 0) {
                    if (imageTracker.deactivateDataSet(imageTracker
                            .getActiveDataSet(0))) {
                        imageTracker
                                .destroyDataSet(imageTracker.getActiveDataSet(0));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Deinitialises the object tracker and always reports success.
     */
    @Override
    public boolean doDeinitTrackers() {
        // Indicate if the trackers were deinitialized correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        tManager.deinitTracker(ObjectTracker.getClassType());

        return result;
    }

    /**
     * Receives null when AR initialisation succeeded. It then builds the GL view and renderer,
     * marks the renderer active, adds the GL view, raises the drawer, starts the camera, ends
     * loading and tries to enable continuous autofocus. Any error finishes the activity.
     */
    @Override
    public void onInitARDone(SampleApplicationException e) {
        Log.v("prior", "start onInitARDone videoplayback");
        startDate = getTime();
        if (e == null) {
            initApplicationAR();
            // Activate the renderer
            mRenderer.mIsActive = true;
            LinearLayout.LayoutParams layoutParamsControl = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams overlayLayoutParams = (LinearLayout.LayoutParams) mUILayout
                    .getLayoutParams();
            layoutParamsControl.setMargins(30, 66, 30, 30);
            // The GL view is added as extra content using the camera overlay layout's own params,
            // so it gets the same size rules as that overlay.
            addContentView(mGlView, overlayLayoutParams);

            View currentView = mGlView;

            // The views added before the GL view are brought forward one by one and the drawer is
            // raised last, so the drawer and its buttons are drawn above the camera image.
            ViewGroup viewGroup = (ViewGroup) currentView.getParent();
            int index = viewGroup.indexOfChild(currentView);
            for (int i = 0; i < index; i++)
                viewGroup.bringChildToFront(viewGroup.getChildAt(i));
            drawer.bringToFront();

            try {
                vuforiaAppSession.startAR(CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT);
            } catch (SampleApplicationException ex) {
                Log.e(LOGTAG, ex.getString());
            }
            // stopLoading has to come after initApplicationAR, because its init3d step uses
            // mGlView.
            stopLoading();

            boolean result = CameraDevice.getInstance().setFocusMode(
                    CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);

            if (result)
                mContAutofocus = true;
            else
                Log.e(LOGTAG, "Unable to enable continuous autofocus");

            // From now on, onResume will reapply autofocus after each pause.
            mIsInitialized = true;


        } else {
            Log.e(LOGTAG, e.getString());
            finish();
        }
        Log.v("prior", "stop onInitARDone videoplayback");

        endDate = getTime();
        computeProcessTime(this);
    }

    /**
     * Every settings-menu command is reported as unhandled.
     */
    @Override
    public boolean menuProcess(int command) {
        return false;
    }

    /**
     * This method builds the help popup window and initializes its widgets.
     */
    private void showHelpDialog() {
        PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewOfPopupWindow = layoutInflater.inflate(R.layout.zz_naeem_helpdialog,
                null);
        initWidgets(viewOfPopupWindow);

        // Builds the popup and makes it focusable so it can take focus when shown.
        popupWindow.setContentView(viewOfPopupWindow);
        popupWindow.setFocusable(true);
    }

    /**
     * This method initializes the Widgets used in the help dialog popup.
     */
    private void initWidgets(View viewOfPopupWindow) {
        txtTitle = (TextView) viewOfPopupWindow.findViewById(R.id.txtViewHelpTitle);
        txtSubTitle = (TextView) viewOfPopupWindow.findViewById(R.id.txtViewHelpSubTitle);
        txtBodyPart1 = (TextView) viewOfPopupWindow
                .findViewById(R.id.txtViewHelpBodyPart1);
        txtBodyPart2 = (TextView) viewOfPopupWindow
                .findViewById(R.id.txtViewHelpBodyPart2);
        txtBodyPart3 = (TextView) viewOfPopupWindow
                .findViewById(R.id.txtViewHelpBodyPart3);

        // The same custom font is applied to the title, the subtitle and all three body texts.
        Util.getInstance().setFont(this, txtTitle);
        Util.getInstance().setFont(this, txtSubTitle);
        Util.getInstance().setFont(this, txtBodyPart1);
        Util.getInstance().setFont(this, txtBodyPart2);
        Util.getInstance().setFont(this, txtBodyPart3);
    }

    /**
     * This method creates the structure of the settings menu in the sample application.
     */
    private void setSampleAppMenuSettings() {
        // Adds three groups: the first two each hold one text item with explicit ids 10 and 20,
        // and the third, created with true, holds the help, about and exit commands. After
        // attachMenu, an item with id 11 is added to the settings item at position 1, which is
        // then hidden.
        SampleAppMenuGroup group;

        group = mSampleAppMenu.addGroup("", false);
        group.addTextItem("Default Category", 10, 20);
        group = mSampleAppMenu.addGroup("", false);
        group.addTextItem("آموزش", 20, 20);
        group = mSampleAppMenu.addGroup("", true);

        group.addTextItem("راهنما", CMD_HELP);
        group.addTextItem("درباره", CMD_ABOUT);
        group.addTextItem("خروج", -1);
        mSampleAppMenu.attachMenu();
        mSampleAppMenu.mSettingsItems.get(1).addTextItem("آموزش1", 11);

        mSampleAppMenu.mSettingsItems.get(1).hide();
    }

    /**
     * Called for each camera frame with the tracker state. Only the first frame after startScan
     * raised isCameraClicked is used, and the flag is cleared before the frame is inspected, so a
     * frame without an RGB565 image ends the request without an upload.
     */
    @Override
    public void onQCARUpdate(State state) {
        if (isCameraClicked) {
            isCameraClicked = false;

            Image image = null;

            Frame frame = state.getFrame();
            Log.e("Frameeeeeeeee ", "" + frame.getNumImages());
            // Use the first RGB565 image of the frame
            for (int i = 0; i < frame.getNumImages(); ++i) {
                Image candidate = frame.getImage(i);
                if (candidate.getFormat() == PIXEL_FORMAT.RGB565) {
                    image = candidate;
                    break;
                }
            }
            if (image != null) {
                // The pixels are copied into a byte array of the remaining buffer length. For a
                // tightly packed RGB565 image that is width times height times two bytes, so 640
                // by 480 gives 614,400 bytes.
                ByteBuffer pixels = image.getPixels();
                byte[] buffer = new byte[pixels.remaining()];
                pixels.get(buffer, 0, buffer.length);

                int w = image.getWidth();
                int h = image.getHeight();
                int s = image.getStride();

                // The bitmap is uploaded with this activity as the callback for the server's
                // answer.
                Bitmap bmp = processCameraImage(buffer, w, h);
                ServerController controller = new ServerController();

                controller.uploadFileToServer(mActivity, bmp, this);
            }
        }

    }

    /**
     * Resets the scan counter, which startScan also sets to zero.
     */
    public static void autoScanRest() {
        Log.d("auto_scan", "autoScanRest");

        scanCounter = 0;
    }


    /**
     * copyPixelsFromBuffer reads the bytes in the bitmap's RGB_565 layout and throws when the
     * buffer holds fewer than width times height times two bytes.
     */
    public Bitmap processCameraImage(byte[] img, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(img));
        return bitmap;
    }

    /**
     * Copies the buffer's backing array into sample/test.jpg under the app's files directory and
     * returns that File. buf must be backed by an array, because array() is called outside the try
     * block. A write failure, such as a missing sample directory, is only logged, and the File is
     * still returned.
     */
    public File convertToFile(ByteBuffer buf) {
        ByteArrayInputStream input = new ByteArrayInputStream(buf.array(), buf.position(), buf.limit());
        File filesDir = getFilesDir();
        File testFile = new File(filesDir + "/sample/test.jpg");
        try {
            input.toString();

            FileOutputStream out = new FileOutputStream(testFile);
            int data = 0;
            while ((data = input.read()) != -1) {
                char ch = (char) data;
                // Casting to char and writing it through write(int) keeps the low eight bits, so
                // each byte is written unchanged.
                out.write(ch);
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("WTF", "" + e);
        }
        return testFile;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button opens the drawer instead of navigating up.
        if (id == android.R.id.home) {
            drawer.openDrawer(Gravity.START); // OPEN DRAWER
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Depth-first search for the first leaf view whose visible on-screen rectangle contains the
     * point. Groups are searched but never returned themselves, and a group with no matching child
     * gives null.
     */
    private View findViewAtPosition(View parent, int x, int y) {
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                View foundView = findViewAtPosition(child, x, y);
                if (foundView != null) {
                    return foundView;
                }
            }
            return null;
        } else {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                return parent;
            }
            return null;
        }
    }

    /**
     * The first back press is used to leave any 3D model's fullscreen mode. Otherwise, with a
     * single fragment the press goes straight to the inherited handler; with more fragments, the
     * first press shows a hint and a second press within two seconds goes to the inherited
     * handler. Example: a press at 0 s shows the hint and sets numSelected to 1; the reset at 2 s
     * sets it back to 0, so a press at 2.5 s shows the hint again.
     */
    @Override
    public void onBackPressed() {
        boolean nextProcess = disable3dFullScreen();

        if (!nextProcess) {
            numSelected++;

            if (fragmentCount() == 1) {
                super.onBackPressed();
            } else {
                if (numSelected == 1) {
                    showMessage(R.string.message_back_pressed);
                }
                if (numSelected >= 2) {
                    super.onBackPressed();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a count below two is reset. After a second press the count stays at
                        // two or more, so every later press goes straight to the inherited
                        // handler.
                        if (numSelected < 2) numSelected = 0;
                    }
                }, 2000);

            }
        }
    }

    /**
     * Turns off fullscreen on every 3D model that has it and returns true if at least one changed,
     * so that onBackPressed treats the press as handled.
     */
    private boolean disable3dFullScreen() {
        boolean res = false;
        for (int i = 0; i < targets.size(); i++) {
            for (int j = 0; j < targets.get(i).modules.size(); j++) {
                PageModule pm = targets.get(i).modules.get(j);
                if (pm instanceof Model3D) {
                    if (((Model3D) pm).isFullShow()) {
                        ((Model3D) pm).setFullShow(false);
                        res = true;
                    }
                }
            }
        }
        return res;
    }


    NavigationView navigationView;

    /**
     * Each drawer item maps to one action. The category items pass keys 101 to 109 to
     * ExtendActivity and finish this activity. The drawer is closed and true is returned for any
     * item, including unknown ids.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_bookmark) {
            offlineMode();
        }
        else if (id == R.id.nav_maker) {
            callEvent("MAKER");
        } else if (id == R.id.nav_student) {
            bratatecExtend(101);
        } else if (id == R.id.nav_book) {
            bratatecExtend(102);
        } else if (id == R.id.nav_mag) {
            bratatecExtend(103);
        } else if (id == R.id.nav_cart) {
            bratatecExtend(104);
        } else if (id == R.id.nav_tourism) {
            bratatecExtend(105);
        } else if (id == R.id.nav_board) {
            bratatecExtend(106);
        } else if (id == R.id.nav_kids) {
            bratatecExtend(107);
        } else if (id == R.id.nav_show) {
            bratatecExtend(108);
        } else if (id == R.id.nav_decoration) {
            bratatecExtend(109);
        } else if (id == R.id.nav_popular) {
            showPopulars();
        } else if (id == R.id.nav_register) {
            showUserRegisterPopup();
        } else if (id == R.id.nav_login) {
            showUserLoginPopup();
        } else if (id == R.id.nav_logout) {
            super.logout(true);
        } else if (id == R.id.nav_feedback) {
            displayView(26, null);
        } else if (id == R.id.nav_about) {
            displayView(27, null);
        }

        drawer.closeDrawer(Gravity.START); // CLOSE DRAWER
        return true;
    }

    /**
     * Starts ExtendActivity with the key in its extras under "key" and finishes this activity, so
     * going back from there does not return to this camera screen.
     */
    public void bratatecExtend(int key) {
        Intent myIntent = new Intent(this, ExtendActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("key", key);
        myIntent.putExtras(mBundle);
        startActivity(myIntent);
        finish();
    }

    /**
     * Asks the server controller for popular entries, passing 3 through, and lists the result in
     * interactive mode; an error is ignored.
     */
    private void showPopulars() {
        ServerController server = new ServerController();
        server.getPopular(mActivity, 3, new GetPopularInterface() {
            @Override
            public void onResponse(ArrayList<ResponseUploadImage> response) {
                showPopup(response, true);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Only the MAKER event is recognised; any other event does nothing.
     */
    public void callEvent(String event) {
        if (event.equals("MAKER")) {
            Intent myIntent = new Intent(mActivity, MakerActivity.class);

            mActivity.startActivity(myIntent);
        }
    }

    /**
     * Reads saved responses from the local database on a background task and lists them in
     * non-interactive mode, where choosing one only loads its tracking data.
     */
    public void offlineMode() {
        Log.d("database", "offlineMode");
        new LoadDataTask(bratatecDB, new LoadOfflineData() {
            @Override
            public void onLoadOfflineData(ArrayList<ResponseUploadImage> responseItems) {
                Log.d("database", "get saved data");
                showPopup(responseItems, false);
            }
        }).execute();
    }

    /**
     * Shows a toast for an empty list and otherwise a single-choice dialog. In interactive mode a
     * choice goes through markerFound, and once the target has been added, the chapter opens for
     * the last index in targets, so the new target is expected to have been appended. In
     * non-interactive mode the choice goes through addToTarget. The dialog closes right after the
     * choice, without waiting for the download.
     */
    public void showPopup(final ArrayList<ResponseUploadImage> responseItems, final boolean interactiveMode) {
        if (responseItems.size() == 0) {
            Toast.makeText(mActivity, getString(R.string.no_item_to_show), Toast.LENGTH_LONG).show();
        } else {
            final AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity);
            builderSingle.setIcon(R.drawable.logo);
            builderSingle.setTitle("یکی از موارد زیر را انتخاب کنید");
            builderSingle.setNegativeButton("بستن", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            LoadResponseListAdapter adap = new LoadResponseListAdapter(mActivity, responseItems);
            builderSingle.setAdapter(adap, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    final ResponseUploadImage item = responseItems.get(which);
                    if(interactiveMode) {
                        markerFound(item, new TargetAdd() {
                            @Override
                            public void added() {
                                Log.d("tragetAdded", "added succesful");
                                // The fragment change touches views and the fragment manager, so
                                // it is posted to the main thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        testInteractive(targets.size() - 1, item.getMarker().getId());
                                    }
                                });
                            }

                            @Override
                            public void error() {

                            }
                        });
                    }else{
                        addToTarget(item, new TargetAdd(){
                            @Override
                            public void added() {

                            }

                            @Override
                            public void error() {

                            }
                        });
                    }
                    dialog.dismiss();
                }
            });
            builderSingle.show();
        }
    }

    /**
     * Loads a saved page's tracking data without going through markerFound. Unlike markerFound, it
     * neither stops scanning, nor replaces an existing target with the same id, nor saves the
     * response to the database again.
     */
    public void addToTarget(ResponseUploadImage response, TargetAdd callback){
        MarkerUploadResponse marker = response.marker;
        JSONObject objList = new JSONObject();
        try {
            objList = new JSONObject(new Gson().toJson(marker));
        } catch (JSONException e) {
            Log.d("database", "object in up " + e.getMessage());
        }

        // Takes the text after the last slash and drops its last four characters, so
        // uploads/page12.jpg gives page12, which names the .data file to download; the second
        // argument is the marker id plus .data. An address with no slash starts at index 0, since
        // lastIndexOf returns -1, and a name shorter than four characters after the slash makes
        // substring throw.
        String imgAddress = marker.imageAddress.substring(marker.imageAddress.lastIndexOf("/") + 1, marker.imageAddress.length() - 4);
        new LoadDataToCameraTask(marker.id, 0, 1, objList, imgAddress, callback)
                .execute("http://cdn.arcontent.example/pc/administrator/components/com_vuforia/datafiles/" + imgAddress + ".data", marker.id + ".data");


    }

    /**
     * Takes a percentage from any thread and applies it on the main thread. A value of 0 is
     * ignored, 100 or more dismisses the dialog, and anything in between updates it and shows it
     * as a horizontal bar that cannot be cancelled.
     */
    public static void setProgressLoader(final int percent) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (percent != 0) {
                        if (percent >= 100) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {

                            mProgressDialog.setMessage("در حال دریافت");
                            mProgressDialog.setIndeterminate(false);
                            // A null number format hides the "x/y" text.
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setProgress(percent);
                            mProgressDialog.setProgressNumberFormat(null);
                            mProgressDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


    }

    /**
     * Looks up a view id named rlMainContainer, first in the app's resources and then in the
     * platform's, and makes that view lay out right to left on API 17 and later. If neither lookup
     * finds a view, the NullPointerException on API 17 and later is caught and logged.
     */
    private void setActionBarRTL() {
        try {
            View view = getWindow().getDecorView();
            int resId = getResources().getIdentifier("rlMainContainer",
                    "id", getPackageName());
            ViewGroup actionBarView = (ViewGroup) view.findViewById(resId);
            if (actionBarView == null) {
                resId = getResources().getIdentifier(
                        "rlMainContainer", "id", "android");

                actionBarView = (ViewGroup) view.findViewById(resId);
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                actionBarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        } catch (Exception e) {
            Log.e("x122:", "" + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Sets one of the two opposing window flags and clears the other, so the window never carries
     * both fullscreen and force-not-fullscreen.
     */
    private void updateFullscreenStatus(boolean enabled) {
        if (enabled) {

            this.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    boolean inTracking = false;
    boolean inScanning = false;

    /**
     * Called when the tracked page changes, with index as a position in targets or -1 for none. It
     * stores the state, enables the like button only while tracking, posts the page's category, id
     * and image name to trackingTrack, and checks the bookmark database for the page's marker id
     * to fill the like icon. With -1, the targets lookup throws and the catch resets the icon to
     * its empty form.
     */
    @Override
    public void isTracking(final boolean flag, final int index) {
        inTracking = flag;
        currentObjectIndex = index;
        toggleBookmarkBtn(flag);

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Empty strings stand for the untracked case, so setTracking always receives
                    // non-null values.
                    String catId = "";
                    String id = "";
                    String iamgeAdress = "";
                    if (index!=-1) {
                        catId = targets.get(index).catId;
                        id = targets.get(index).name;
                        iamgeAdress = targets.get(index).imagename;
                    }
                    trackingTrack.setTracking(flag, index, id, iamgeAdress, catId);
                }
            });
            String current = targets.get(currentObjectIndex).getMarkerId();
            if (current != null) {
                new CheckIsBookmarkedTask(bratatecDB, current, true, new CheckBookmarked() {
                    @Override
                    public void isBookmarked(boolean flag) {
                        if (flag) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    likeBtn.setImageResource(R.drawable.nav_like_fill);
                                }
                            });
                        }
                    }
                }).execute();
            }
        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    likeBtn.setImageResource(R.drawable.nav_like);
                }
            });
        }




    }

    /**
     * Reacts to changes recorded by trackingTrack. When tracking is lost, the last page's image is
     * loaded as a tappable thumbnail; when tracking starts, the thumbnail is hidden and all
     * fragments are removed.
     */
    private void trackingListerner() {
        trackingTrack = new TrackingTrack();
        trackingTrack.setListener(
                new TrackingTrack.ChangeListener() {
                    @Override
                    public void onChange() {
                        Log.d("ChapterFragment", "change fragment, pre id: "+trackingTrack.getPreviousTracking()+
                        " tracking: "+trackingTrack.isTracking());
                        if (!trackingTrack.isTracking()) {
                            setImageToTumbline(trackingTrack.getPreviousTracking(), trackingTrack.getPageId(), trackingTrack.getImageAddress());
                        } else {
                            fullScreenImage.setVisibility(View.INVISIBLE);
                            removeAllFragment();
                        }
                    }
                }
        );

    }

    /**
     * Loads the JPEG for the given image name from the image server and shows it in
     * fullScreenImage once it arrives. Failures and cancellations are only logged and leave the
     * thumbnail as it was. The loader is initialised with a default configuration on every call.
     */
    private void setImageToTumbline(int previousTracking, String pageId, String imageAddress) {
        String imageUri = "http://static.arcontent.example/assets/upload_image/" + imageAddress + ".jpg";
        Log.d("setImageToTumbline", imageAddress);
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mActivity);
        imageLoader.init(config);
        imageLoader.loadImage(imageUri, AppUtil.loadingImageOption(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Log.d("marker_image", "onLoadingComplete");
                try {
                   fullScreenImage.setVisibility(View.VISIBLE);
                   fullScreenImage.setImageBitmap(loadedImage);
                } catch (Exception ex) {
                    Log.e("marker_image", "marker bound error: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                Log.d("marker_image", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Log.d("marker_image", "onLoadingFailed");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                Log.d("marker_image", "onLoadingCancelled");
            }
        });
    }

    /**
     * Posts the enable change to the main thread, so callers on other threads can use it.
     */
    public void toggleBookmarkBtn(final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                likeBtn.setEnabled(flag);
            }
        });
    }

    /**
     * Saves the tracked page's marker id as a bookmark on a background task and fills the like
     * icon at once, without waiting for the save. A page with no marker id disables the button,
     * and an invalid currentObjectIndex such as -1 throws and is only logged.
     */
    private void bookmartCurrent() {
        try {
            String current = targets.get(currentObjectIndex).getMarkerId();
            if (current != null) {
                Log.d("bookmarks", "add current to bookmarks, " + current);
                new SaveNewBookmarkTask(bratatecDB, current, true).execute();
                likeBtn.setImageResource(R.drawable.nav_like_fill);

            } else {
                likeBtn.setEnabled(false);
            }

        } catch (Exception ex) {
            Log.e("error", "current index error");
            ex.printStackTrace();
        }
    }


    /**
     * Handles a scan match. It ends the scan animation, serialises the marker to JSON for the
     * download task, and removes any earlier target with the same marker id, so the page is
     * replaced rather than listed twice. It then starts the data-file download and, in a separate
     * task, saves the response to the local database for offline mode.
     */
    @Override
    public void markerFound(ResponseUploadImage response, TargetAdd callback) {
        Log.d("ServerController", "on marker found, " + response.toString());

        stopScanning();
        JSONObject object = null;
        // If serialisation fails, object stays null and is still handed to the download task.
        try {
            Gson gson = new Gson();
            object = new JSONObject(gson.toJson(response.marker));
        } catch (Exception e) {
            Log.d("ServerController", "on marker found, catch error" + e.toString());
            e.printStackTrace();
        }
        String imgAddress = Helper.getInstance().getImageName(response.marker.imageAddress);
        int preIndex = isTargetExist(response.marker.id);
        if (preIndex != -1) {
            remove(preIndex);
        }

        new DownloadDataFileTask(response.marker.id, 0, 1, object, imgAddress, this, callback)
                .execute("http://cdn.arcontent.example/pc/administrator/components/com_vuforia/datafiles/" + imgAddress + ".data", response.marker.id + ".data");
        new SaveDataTask(mActivity, bratatecDB, response).execute();
    }

    /**
     * Linear search comparing each target's name with the marker id; it returns the index of the
     * first match or -1.
     */
    private int isTargetExist(String id) {
        int index = 0;
        for (TargetData target : targets) {
            if (target.name.equals(id)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void remove(int index) {
        targets.remove(index);
    }

    /**
     * Brings the tap hint back, ends the scan so the next tap can retry, and replaces the help
     * text with the not-found message while keeping the popup's current visibility.
     */
    @Override
    public void markerNotFound() {
        YoYo.with(Techniques.FadeInDown)
                .duration(1000)
                .playOn(tapHelpPopup);
        stopScanning();
        showInfo(!isDismisedInfo, 2000, getString(R.string.not_found));
    }

    /**
     * Queues module content for every target with a shared listener and creates one progress slot
     * per queued file, each starting at 0. With an empty queue the bar is left unchanged and both
     * counters are reset.
     */
    @Override
    public void startDownload() {
        DownloadContentController downloader = new DownloadContentController();
        downloadQueueCount = downloader.startDownload(mActivity, targets, createDownloadListener());
        progress = new HashMap<>();
        for (int i = 0; i < downloadQueueCount; i++) {
            progress.put(i, 0f);
        }
        if (downloadQueueCount != 0) {
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setMax(100);
        } else {
            downloadQueueCount = 0;
            currentDownloaded = 0;
        }
        Log.d("new_download", "count of file on queue: " + downloadQueueCount);

    }

    /**
     * The chapter for the newest target is opened even when its data is missing. The error text
     * fades in over 200 ms and then fades out over five seconds, leaving the popup marked as
     * dismissed.
     */
    @Override
    public void errorDownload(String msg, String pageId) {
        testInteractive(targets.size() - 1, pageId);
        showInfo(true, 200, mActivity.getString(R.string.not_found_data));
        showInfo(false, 5000, mActivity.getString(R.string.not_found_data));
    }

    /**
     * One slot per queued file, keyed 0 to downloadQueueCount - 1, each holding that file's share
     * of the whole bar; calcProgress adds them up.
     */
    Map<Integer, Float> progress;
    int downloadQueueCount = 0;
    /**
     * Number of files that have finished or failed so far, which is also the slot that progress
     * updates write into.
     */
    int currentDownloaded = 0;

    /**
     * Builds the single listener used by every queued download; each task's tag carries the
     * PageModule the file belongs to.
     */
    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                PageModule tag = (PageModule) task.getTag();
                Log.d("new_download", "pending, ");
                Log.d("model3d", "pending, ");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                PageModule tag = (PageModule) task.getTag();
                updateDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // A finished file marks its module as downloaded, loads its cover and notifies it,
                // then fills its slot with the full share. With four files each completion sets a
                // slot to 25, so the bar reads 25, 50, 75 and then 100.
                PageModule pm = (PageModule) task.getTag();
                Log.d("new_download", "completed, " + pm.moduleid);
                Log.d("model3d", "completed, " + pm.moduleid);
                pm.isDownloading = false;
                pm.hasBeenDownloaded = true;
                pm.loadModuleCover();
                pm.downloadComplete();

                progress.put(currentDownloaded, 100f / downloadQueueCount);
                calcProgress();
                currentDownloaded++;
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("new_download", "paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.d("new_download", "error, " + e.getMessage());
                Log.d("model3d", "error, " + e.getMessage());
                // A failed file also fills its slot and advances the counter, so the bar can still
                // reach 100 and be hidden.
                progress.put(currentDownloaded, 100f / downloadQueueCount);
                calcProgress();
                currentDownloaded++;
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.d("new_download", "warn");
            }
        };
    }

    private void updateDownloadProgress(int soFarBytes, int totalBytes) {
        // Integer arithmetic runs before the float conversion, so the percentage is truncated to a
        // whole number. For example, 1,234 of 5,000 bytes gives 24, not 24.68. Dividing by the
        // queue length turns it into this file's share of the whole bar: with 4 files, 24 becomes
        // 6. The product is a long so large files do not overflow; a file of unknown size (a
        // total of -1) counts 0 until it completes.
        float p = totalBytes > 0 ? soFarBytes * 100L / totalBytes : 0;
        p = p / downloadQueueCount;
        progress.put(currentDownloaded, p);
        calcProgress();
    }


    /**
     * Adds up all the slots, shows the whole-number part on the bar, and hides the bar only when
     * the sum is exactly 100. For example, two completed files of 50 each reach 100 and hide it.
     */
    public float calcProgress() {
        float res = 0;
        Iterator<Map.Entry<Integer, Float>> it = progress.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Float> pair = it.next();
            res += pair.getValue();
        }
        Log.d("progress", "progress is: " + res);
        downloadProgress.setProgress((int) res);
        if (res == 100) {
            downloadProgress.setMax(0);
            downloadProgress.setVisibility(View.INVISIBLE);
        }
        return res;
    }

    ProgressBar downloadProgress;

    /**
     * Dispatches the bottom-bar buttons: share raises the renderer's saveFrame flag, like
     * bookmarks the tracked page, user checks the login state, bookmark lists saved pages and
     * torch toggles the flash.
     */
    @Override
    public void onClick(View view) {
        Log.d("onTouch", "onClick");
        int id = view.getId();
        switch (id) {
            case R.id.tab_share:
                mRenderer.saveFrame = true;
                break;
            case R.id.tab_like:
                Log.d("on_click", "click to like");
                bookmartCurrent();
                break;
            case R.id.tab_user:
                checkLogin();
                break;
            case R.id.tab_bookmark:
                offlineMode();
                break;
            case R.id.tab_torch:
                startLight();
                break;
        }
    }

    /**
     * Shows the thumbnail and opens the chapter fragment, with the page id and the target index in
     * its arguments.
     */
    private void testInteractive(int index, String id) {
        fullScreenImage.setVisibility(View.VISIBLE);
        Log.d("ChapterFragment", "pageId: "+id);
        Bundle mBundle = new Bundle();
        mBundle.putString("CURRENT_PAGE_Id", id);
        mBundle.putInt("PAGE_MODULE_INDEX", index);
        displayView(25, mBundle);
    }

    /**
     * Position 25 opens the chapter fragment with the given arguments, 26 the feedback fragment
     * and 27 the about fragment, while 3 starts the vote activity. For 3 and for any unknown
     * position, the fragment stays null and is still passed to changeFragment.
     */
    public void displayView(int position, Bundle params) {
        BaseFragment fragment = null;
        switch (position) {

            case 3: {
                startActivity(Helper.getInstance().createVoteIntent(this));
                break;
            }
            case 25:
                fragment = new ChapterFragment();
                fragment.setArguments(params);
                break;
            case 26:
                fragment = new FeedBackFragment();
                break;
            case 27:
                fragment = new AboutUsFragment();
                break;


            default:
                break;
        }

        changeFragment(fragment, true);
    }

    /**
     * Shows a toast when the user is already logged in and otherwise opens the login popup.
     */
    public void checkLogin() {
        if (super.isLogin()) {
            Toast.makeText(mActivity, getString(R.string.already_login), Toast.LENGTH_LONG).show();
        } else {
            showUserLoginPopup();
        }

    }

}
