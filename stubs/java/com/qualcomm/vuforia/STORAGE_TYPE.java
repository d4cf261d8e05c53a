/*
 * Plain stand-in of the Vuforia AR engine and camera: where DataSet.load looks for a data set
 * (the stand-in reads absolute paths).
 */
package com.qualcomm.vuforia;

public final class STORAGE_TYPE {
    public static final int STORAGE_ABSOLUTE = 2;

    private STORAGE_TYPE() {
    }
}
