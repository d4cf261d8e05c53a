/*
 * Plain stand-in of the Vuforia AR engine and camera: a 2-float vector.
 */
package com.qualcomm.vuforia;

public class Vec2F {
    private final float[] data;

    public Vec2F(float v0, float v1) {
        data = new float[]{v0, v1};
    }

    public float[] getData() {
        return data;
    }
}
