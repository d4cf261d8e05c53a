/*
 * Plain stand-in of the Vuforia AR engine and camera: a target tracked in a frame and its pose.
 */
package com.qualcomm.vuforia;

public class TrackableResult {
    private final Trackable trackable;
    private final Matrix34F pose;

    TrackableResult(Trackable trackable, Matrix34F pose) {
        this.trackable = trackable;
        this.pose = pose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    /**
     * The target's pose in camera space (OpenGL convention: the camera looks down -Z, +Y is up;
     * the target's X runs right, Y up, Z out of the page).
     */
    public Matrix34F getPose() {
        return pose;
    }
}
