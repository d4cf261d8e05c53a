/*
 * Plain stand-in of the Vuforia AR engine and camera: a tracker, which tracks only while started.
 */
package com.qualcomm.vuforia;

public class Tracker {
    volatile boolean started;

    Tracker() {
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }
}
