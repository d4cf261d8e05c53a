/*
 * Plain stand-in of the Vuforia AR engine and camera: the engine. Init succeeds at once (no
 * licence key is asked for). For each camera frame it tracks the active targets, keeps the State
 * for Renderer.begin() and calls the registered update callback (not while paused). A frame holds
 * an RGB565 image of the camera picture once setFrameFormat(PIXEL_FORMAT.RGB565, true) was called.
 */
package com.qualcomm.vuforia;

import java.util.Collections;
import java.util.List;

public class Vuforia {
    private static final long HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS = 0;

    private static volatile UpdateCallbackInterface callback;
    private static volatile boolean paused;
    private static volatile boolean rgb565;
    private static volatile int maxImageTargets = 1;
    static volatile int surfaceWidth;
    static volatile int surfaceHeight;
    /** Counts GL surfaces created, so GL objects of an older surface are made again. */
    static volatile int surfaceGeneration;

    /** Initialisation progress in percent; the stand-in is done at once. */
    public static int init() {
        return 100;
    }

    public static void deinit() {
        callback = null;
        rgb565 = false;
        maxImageTargets = 1;
    }

    public static void registerCallback(UpdateCallbackInterface updateCallback) {
        callback = updateCallback;
    }

    /** The stand-in makes RGB565 images only. */
    public static boolean setFrameFormat(int format, boolean enabled) {
        if (format != PIXEL_FORMAT.RGB565) {
            return false;
        }
        rgb565 = enabled;
        return true;
    }

    /** Hint 0: how many image targets may be tracked at once (1 until set). */
    public static boolean setHint(long hint, int value) {
        if (hint != HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS) {
            return false;
        }
        maxImageTargets = value;
        return true;
    }

    public static boolean requiresAlpha() {
        // Always false here; Vuforia answers by the device it runs on.
        return false;
    }

    public static void onResume() {
        paused = false;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onSurfaceCreated() {
        surfaceGeneration++;
    }

    public static void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** One camera frame (on the camera's thread). */
    static void update(Picture picture) {
        if (paused) {
            return;
        }
        List<Image> images = picture != null && rgb565 ? Collections.singletonList(picture.image)
                : Collections.<Image>emptyList();
        ObjectTracker tracker = (ObjectTracker) TrackerManager.getInstance()
                .getTracker(ObjectTracker.getClassType());
        List<TrackableResult> results = tracker == null ? Collections.<TrackableResult>emptyList()
                : tracker.track(picture, maxImageTargets);
        State state = new State(picture, images, results);
        Renderer.getInstance().setState(state);
        UpdateCallbackInterface updateCallback = callback;
        if (updateCallback != null) {
            updateCallback.QCAR_onUpdate(state);
        }
    }
}
