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

    /** A point of the target (target units) projected to camera image pixels (origin top left, Y down). */
    public static Vec2F projectPoint(CameraCalibration calibration, Matrix34F pose, Vec3F point) {
        float[] p = pose.getData();
        float[] v = point.getData();
        float x = p[0] * v[0] + p[1] * v[1] + p[2] * v[2] + p[3];
        float y = p[4] * v[0] + p[5] * v[1] + p[6] * v[2] + p[7];
        float z = p[8] * v[0] + p[9] * v[1] + p[10] * v[2] + p[11];
        return new Vec2F(calibration.width / 2f + calibration.focal * x / -z,
                calibration.height / 2f - calibration.focal * y / -z);
    }
}
