/*
 * Plain stand-in of the Vuforia AR engine and camera: the type of a tracker (compared by identity).
 */
package com.qualcomm.vuforia;

public class Type {

    Type() {
    }
}
