/*
 * Plain stand-in of the Vuforia AR engine and camera: the per-frame update callback
 * (registered with Vuforia.registerCallback, called on the camera's thread).
 */
package com.qualcomm.vuforia;

public interface UpdateCallbackInterface {
    void QCAR_onUpdate(State state);
}
