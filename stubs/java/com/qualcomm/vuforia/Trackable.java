/*
 * Plain stand-in of the Vuforia AR engine and camera: something a tracker can track.
 */
package com.qualcomm.vuforia;

public class Trackable {
    private final String name;

    Trackable(String name) {
        this.name = name;
    }

    /** The name given in the data set's XML. */
    public String getName() {
        return name;
    }
}
