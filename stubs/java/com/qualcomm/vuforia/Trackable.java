/*
 * Plain stand-in of the Vuforia AR engine and camera: something a tracker can track.
 */
package com.qualcomm.vuforia;

import java.util.concurrent.atomic.AtomicInteger;

public class Trackable {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int id = nextId.getAndIncrement();
    private final String name;

    Trackable(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /** The name given in the data set's XML. */
    public String getName() {
        return name;
    }
}
