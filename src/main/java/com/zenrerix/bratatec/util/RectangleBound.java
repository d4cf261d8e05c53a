package com.zenrerix.bratatec.util;

/**
 * A rectangle: left, top, width and height in pixels.
 */
public class RectangleBound {
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * Values are stored as given; width and height are not checked.
     */
    public RectangleBound(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
