/*
 * Plain stand-in of the Vuforia AR engine and camera: creates and holds the trackers (the stand-in
 * knows the ObjectTracker only).
 */
package com.qualcomm.vuforia;

public class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();

    private volatile ObjectTracker objectTracker;

    public static TrackerManager getInstance() {
        return instance;
    }

    /** The tracker of that type (the one already made, if any); null for a type the stand-in lacks. */
    public synchronized Tracker initTracker(Type type) {
        if (type != ObjectTracker.getClassType()) {
            return null;
        }
        if (objectTracker == null) {
            objectTracker = new ObjectTracker();
        }
        return objectTracker;
    }

    public Tracker getTracker(Type type) {
        return type == ObjectTracker.getClassType() ? objectTracker : null;
    }

    public synchronized boolean deinitTracker(Type type) {
        if (type != ObjectTracker.getClassType() || objectTracker == null) {
            return false;
        }
        objectTracker.stop();
        objectTracker = null;
        return true;
    }
}
