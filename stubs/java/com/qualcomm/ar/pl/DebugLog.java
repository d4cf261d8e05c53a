/*
 * Plain stand-in of the Vuforia AR engine and camera: the engine's debug log, written to android.util.Log.
 */
package com.qualcomm.ar.pl;

import android.util.Log;

public class DebugLog {

    public static void LOGD(String subtag, String msg) {
        Log.d("AR/" + subtag, msg);
    }
}
