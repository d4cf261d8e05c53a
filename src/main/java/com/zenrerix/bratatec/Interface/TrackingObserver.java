/*
 * Reports a tracking flag together with an int index in one call.
 */
package com.zenrerix.bratatec.Interface;

public interface TrackingObserver {
    void isTracking(boolean isTracking,int index);
}
