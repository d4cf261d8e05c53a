/*
 * Plain stand-in of the Vuforia AR engine and camera: a flat picture target of a data set.
 */
package com.qualcomm.vuforia;

public class ImageTarget extends Trackable {
    private final float width;
    private final float height;
    /** The target picture's 16x16 grey thumbnail (see Picture). */
    final float[] grey;

    ImageTarget(String name, float width, float height, float[] grey) {
        super(name);
        this.width = width;
        this.height = height;
        this.grey = grey;
    }

    /** Width, height (scene units, from the XML's size) and depth 0; the target is centred on its origin. */
    public Vec3F getSize() {
        return new Vec3F(width, height, 0f);
    }
}
