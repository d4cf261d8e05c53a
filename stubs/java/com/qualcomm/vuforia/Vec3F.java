/*
 * Plain stand-in of the Vuforia AR engine and camera: a 3-float vector.
 */
package com.qualcomm.vuforia;

public class Vec3F {
    private final float[] data;

    public Vec3F(float v0, float v1, float v2) {
        data = new float[]{v0, v1, v2};
    }

    public float[] getData() {
        return data;
    }
}
