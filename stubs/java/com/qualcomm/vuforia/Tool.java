/*
 * Plain stand-in of the Vuforia AR engine and camera: matrix helpers.
 */
package com.qualcomm.vuforia;

public class Tool {

    /** The 3x4 row-major pose as a 4x4 column-major OpenGL model-view matrix. */
    public static Matrix44F convertPose2GLMatrix(Matrix34F pose) {
        float[] p = pose.getData();
        float[] m = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 3; row++) {
                m[col * 4 + row] = p[row * 4 + col];
            }
        }
        m[15] = 1f;
        return new Matrix44F(m);
    }

    /**
     * The OpenGL projection matrix (column-major) of the calibrated camera: normalised device
     * coordinates -1..1 span the whole camera image, +Y up.
     */
    public static Matrix44F getProjectionGL(CameraCalibration calibration, float nearPlane, float farPlane) {
        float[] m = new float[16];
        m[0] = 2f * calibration.focal / calibration.width;
        m[5] = 2f * calibration.focal / calibration.height;
        m[10] = -(farPlane + nearPlane) / (farPlane - nearPlane);
        m[11] = -1f;
        m[14] = -2f * farPlane * nearPlane / (farPlane - nearPlane);
        return new Matrix44F(m);
    }
}
