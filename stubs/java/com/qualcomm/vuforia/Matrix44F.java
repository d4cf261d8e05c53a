/*
 * Plain stand-in of the Vuforia AR engine and camera: a 4x4 matrix in OpenGL order (column-major).
 */
package com.qualcomm.vuforia;

public class Matrix44F {
    private final float[] data;

    Matrix44F(float[] data) {
        this.data = data;
    }

    public float[] getData() {
        return data;
    }
}
