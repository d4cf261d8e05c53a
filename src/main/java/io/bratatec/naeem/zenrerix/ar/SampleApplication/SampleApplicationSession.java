package io.bratatec.naeem.zenrerix.ar.SampleApplication;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.PIXEL_FORMAT;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.UpdateCallbackInterface;
import com.qualcomm.vuforia.Vuforia;
import com.zenrerix.ApplicationService;

/**
 * Runs Vuforia for an AR activity (its SampleApplicationControl): initialises the engine and the
 * trackers off the main thread, reports the end on the main thread, starts, pauses, resumes and
 * stops the camera and hands every camera frame to the control.
 */
public class SampleApplicationSession implements UpdateCallbackInterface {

    private static final String LOGTAG = "SampleAppSession";

    // The data files' targets are about 1 unit wide, and a tracked page sits about that far away
    private static final float NEAR_PLANE = 0.01f;
    private static final float FAR_PLANE = 1000.0f;

    private final SampleApplicationControl mSessionControl;
    /**
     * Held by Vuforia.init and by tracker data loading in the background, and by stopAR's
     * tear-down, so deinit waits for either of them to finish.
     */
    private final Object mShutdownLock = new Object();

    private InitVuforiaTask mInitVuforiaTask;
    private LoadTrackerTask mLoadTrackerTask;

    // True once initialisation has succeeded, until stopAR
    private boolean mStarted = false;
    /**
     * Tells stopCamera whether there is a running camera with trackers, so a pause followed by a
     * stop stops them only once.
     */
    private boolean mCameraRunning = false;
    /**
     * Remembered so that resumeAR restarts the same camera.
     */
    private int mCamera = CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT;

    public SampleApplicationSession(SampleApplicationControl sessionControl) {
        mSessionControl = sessionControl;
    }

    /**
     * Starts initialisation and returns at once: Vuforia, then the control's doInitTrackers (main
     * thread) and doLoadTrackersData (background), then onInitARDone on the main thread.
     */
    public void initAR(Activity activity, int screenOrientation) {
        activity.setRequestedOrientation(screenOrientation);
        mInitVuforiaTask = new InitVuforiaTask();
        mInitVuforiaTask.execute();
    }

    /** Starts the camera and the trackers. */
    public void startAR(int camera) throws SampleApplicationException {
        mCamera = camera;
        if (!CameraDevice.getInstance().start()) {
            throw new SampleApplicationException("Unable to start camera device: " + camera);
        }
        mSessionControl.doStartTrackers();
        // Set only after the camera has started. A start that throws leaves it false, so
        // stopCamera does nothing.
        mCameraRunning = true;
    }

    /** Stops everything and unloads the trackers; afterwards the application's session counts as destroyed. */
    public void stopAR() throws SampleApplicationException {
        // A cancelled AsyncTask runs onCancelled rather than onPostExecute, so onInitARDone is not
        // called after stopAR.
        if (mInitVuforiaTask != null && mInitVuforiaTask.getStatus() != AsyncTask.Status.FINISHED) {
            mInitVuforiaTask.cancel(true);
        }
        mInitVuforiaTask = null;
        if (mLoadTrackerTask != null && mLoadTrackerTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadTrackerTask.cancel(true);
        }
        mLoadTrackerTask = null;

        // Cleared first so that a later resumeAR does not restart the camera.
        mStarted = false;
        stopCamera();

        // Waits for a background init or data load still holding the lock before unloading and
        // deinitialising.
        synchronized (mShutdownLock) {
            boolean unloadTrackersResult = mSessionControl.doUnloadTrackersData();
            boolean deinitTrackersResult = mSessionControl.doDeinitTrackers();
            Vuforia.deinit();
            ApplicationService.getInstance().setSessionDestroyed(true);

            // Unload, deinit and Vuforia.deinit all run before either failure is reported.
            if (!unloadTrackersResult) {
                throw new SampleApplicationException("Failed to unload trackers' data");
            }
            if (!deinitTrackersResult) {
                throw new SampleApplicationException("Failed to deinitialize trackers");
            }
        }
    }

    /** Resumes Vuforia and, once initialised, the camera. */
    public void resumeAR() throws SampleApplicationException {
        Vuforia.onResume();
        // Before initialisation has succeeded there is no camera to restart, only Vuforia to
        // resume.
        if (mStarted) {
            startAR(mCamera);
        }
    }

    /** Stops the camera and pauses Vuforia. */
    public void pauseAR() throws SampleApplicationException {
        if (mStarted) {
            stopCamera();
        }
        Vuforia.onPause();
    }

    /**
     * Nothing to redo here: the projection follows the camera picture at each getProjectionMatrix
     * call and the video background fills the surface reported by onSurfaceChanged.
     */
    public void onConfigurationChanged() {
    }

    /** For the renderer, on the GL thread. */
    public void onSurfaceCreated() {
        Vuforia.onSurfaceCreated();
    }

    /** For the renderer, on the GL thread. */
    public void onSurfaceChanged(int width, int height) {
        Vuforia.onSurfaceChanged(width, height);
    }

    /** The camera's OpenGL projection matrix (column-major). */
    public Matrix44F getProjectionMatrix() {
        // The near and far planes bound what is drawn: closer than 0.01 or farther than 1000 units
        // is clipped.
        return Tool.getProjectionGL(CameraDevice.getInstance().getCameraCalibration(), NEAR_PLANE, FAR_PLANE);
    }

    @Override
    public void QCAR_onUpdate(State state) {
        // Runs on the camera's thread, so the control must not touch views here.
        mSessionControl.onQCARUpdate(state);
    }

    private void stopCamera() {
        if (mCameraRunning) {
            // Trackers stop before the camera that feeds them.
            mSessionControl.doStopTrackers();
            CameraDevice.getInstance().stop();
            mCameraRunning = false;
        }
    }

    private class InitVuforiaTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized (mShutdownLock) {
                int progress;
                // Repeats while the result lies between 0 and 99 and the task is not cancelled.
                // Only 100 counts as success. Example: results 10, 55, 100 give true, while a
                // negative result or a cancel before 100 gives false.
                do {
                    progress = Vuforia.init();
                } while (!isCancelled() && progress >= 0 && progress < 100);
                return progress == 100;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, where doInitTrackers and onInitARDone are called.
            if (!result) {
                Log.e(LOGTAG, "Vuforia initialization failed");
                mSessionControl.onInitARDone(new SampleApplicationException("Failed to initialize Vuforia"));
            } else if (!mSessionControl.doInitTrackers()) {
                mSessionControl.onInitARDone(new SampleApplicationException("Failed to initialize trackers"));
            } else {
                // Tracker data loads in a second task, off the main thread.
                mLoadTrackerTask = new LoadTrackerTask();
                mLoadTrackerTask.execute();
            }
        }
    }

    private class LoadTrackerTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized (mShutdownLock) {
                return mSessionControl.doLoadTrackersData();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SampleApplicationException vuforiaException = null;
            if (!result) {
                vuforiaException = new SampleApplicationException("Failed to load tracker data.");
            } else {
                // Registered only after the data has loaded, so frames reach onQCARUpdate only
                // from then on.
                Vuforia.registerCallback(SampleApplicationSession.this);
                // The camera frames carry an RGB565 image, which onQCARUpdate uploads for a scan
                Vuforia.setFrameFormat(PIXEL_FORMAT.RGB565, true);
                // Set before onInitARDone, so that pause and resume handle the camera from that
                // callback on.
                mStarted = true;
            }
            mSessionControl.onInitARDone(vuforiaException);
        }
    }
}
