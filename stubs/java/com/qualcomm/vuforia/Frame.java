/*
 * Plain stand-in of the Vuforia AR engine and camera: a camera frame, holding one image per pixel
 * format asked for with Vuforia.setFrameFormat.
 */
package com.qualcomm.vuforia;

import java.util.List;

public class Frame {
    private final List<Image> images;

    Frame(List<Image> images) {
        this.images = images;
    }

    public int getNumImages() {
        return images.size();
    }

    public Image getImage(int index) {
        return images.get(index);
    }
}
