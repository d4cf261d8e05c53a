/*
 * Plain stand-in of the Vuforia AR engine and camera: pixel format codes of camera images.
 */
package com.qualcomm.vuforia;

public final class PIXEL_FORMAT {
    public static final int RGB565 = 1;

    private PIXEL_FORMAT() {
    }
}
