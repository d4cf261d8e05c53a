/*
 * Plain stand-in of the Vuforia AR engine and camera: what the engine saw in one camera frame
 * (the frame and the targets tracked in it).
 */
package com.qualcomm.vuforia;

import java.util.Collections;
import java.util.List;

public class State {
    static final State EMPTY = new State(null, Collections.<Image>emptyList(),
            Collections.<TrackableResult>emptyList());

    /** The camera picture of this frame (null when the camera shows nothing); drawn as the video background. */
    final Picture picture;
    private final Frame frame;
    private final List<TrackableResult> results;

    State(Picture picture, List<Image> images, List<TrackableResult> results) {
        this.picture = picture;
        this.frame = new Frame(images);
        this.results = results;
    }

    public Frame getFrame() {
        return frame;
    }

    public int getNumTrackableResults() {
        return results.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return results.get(index);
    }
}
