/*
 * Plain stand-in of the Vuforia AR engine and camera: a 3x4 pose matrix, row-major
 * (rotation in columns 0-2, translation in column 3).
 */
package com.qualcomm.vuforia;

public class Matrix34F {
    private final float[] data;

    Matrix34F(float[] data) {
        this.data = data;
    }

    public float[] getData() {
        return data;
    }
}
