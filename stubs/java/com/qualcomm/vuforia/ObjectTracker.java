/*
 * Plain stand-in of the Vuforia AR engine and camera: the image tracker. While started, each
 * target of an active data set is tracked in a frame whose picture matches the target's picture
 * (Picture's rule), at one fixed pose: the page flat in front of the camera, filling the view.
 */
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectTracker extends Tracker {
    private static final Type TYPE = new Type();

    private final List<DataSet> active = new CopyOnWriteArrayList<>();

    ObjectTracker() {
    }

    public static Type getClassType() {
        return TYPE;
    }

    public DataSet createDataSet() {
        return new DataSet();
    }

    public boolean activateDataSet(DataSet dataSet) {
        if (dataSet == null || active.contains(dataSet)) {
            return false;
        }
        return active.add(dataSet);
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        return active.remove(dataSet);
    }

    /** Fails for null and for a data set that is still active. */
    public boolean destroyDataSet(DataSet dataSet) {
        if (dataSet == null || active.contains(dataSet)) {
            return false;
        }
        dataSet.targets.clear();
        return true;
    }

    public int getActiveDataSetCount() {
        return active.size();
    }

    /** Null when there is no active data set at that index. */
    public DataSet getActiveDataSet(int index) {
        try {
            return active.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /** The targets seen in the picture, best match first, at most maxTargets. */
    List<TrackableResult> track(Picture picture, int maxTargets) {
        if (!started || picture == null) {
            return Collections.emptyList();
        }
        final List<ImageTarget> seen = new ArrayList<>();
        final List<Float> distances = new ArrayList<>();
        for (DataSet dataSet : active) {
            for (ImageTarget target : dataSet.targets) {
                // The whole frame is compared with the whole target picture, unlike Vuforia, which
                // finds a target by its features anywhere in the frame.
                float distance = Picture.distance(picture.grey, target.grey);
                if (distance < Picture.MATCH_DISTANCE) {
                    seen.add(target);
                    distances.add(distance);
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < seen.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(distances.get(a), distances.get(b));
            }
        });
        List<TrackableResult> results = new ArrayList<>();
        for (int i = 0; i < order.size() && i < maxTargets; i++) {
            ImageTarget target = seen.get(order.get(i));
            results.add(new TrackableResult(target, pose(target, picture)));
        }
        return results;
    }

    /**
     * The page faces the camera, centred, at the distance where the whole page just fits the
     * camera image (so it covers the frame it was recognised in).
     */
    private static Matrix34F pose(ImageTarget target, Picture picture) {
        CameraCalibration calibration = new CameraCalibration(picture.width, picture.height);
        float[] size = target.getSize().getData();
        float distance = Math.max(size[0] * calibration.focal / calibration.width,
                size[1] * calibration.focal / calibration.height);
        // Every match gets this one fixed pose, unlike Vuforia, which measures the pose from the
        // camera image.
        return new Matrix34F(new float[]{
                1, 0, 0, 0,
                0, 1, 0, 0,
                0, 0, 1, -distance});
    }
}
