package io.bratatec.naeem.zenrerix.ar.SampleApplication;

import com.qualcomm.vuforia.State;

/**
 * What an AR activity does for its SampleApplicationSession: tracker set-up and tear-down, the end
 * of initialisation and the per-frame update.
 */
public interface SampleApplicationControl {

    /**
     * Returns true on success. Called on the main thread once Vuforia has initialised.
     */
    boolean doInitTrackers();

    /**
     * Runs on a background thread under the session's shutdown lock. Returning false fails
     * initialisation.
     */
    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    /** Called on the main thread when initialisation has ended; null when it succeeded. */
    void onInitARDone(SampleApplicationException e);

    /** Called for every camera frame, on the camera's thread. */
    void onQCARUpdate(State state);
}
