/*
 * Plain stand-in of the Vuforia AR engine and camera: the camera's intrinsics. The stand-in camera
 * has a focal length of one image width (about 53 degrees across) and its principal point at the
 * image centre.
 */
package com.qualcomm.vuforia;

public class CameraCalibration {
    final float width;
    final float height;
    final float focal;

    /**
     * The focal length here is always the image width; Vuforia reports the device camera's own
     * intrinsics.
     */
    CameraCalibration(float width, float height) {
        this.width = width;
        this.height = height;
        this.focal = width;
    }
}
