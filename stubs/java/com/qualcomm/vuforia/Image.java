/*
 * Plain stand-in of the Vuforia AR engine and camera: one image of a camera frame.
 */
package com.qualcomm.vuforia;

import java.nio.ByteBuffer;

public class Image {
    private final int format;
    private final int width;
    private final int height;
    private final int stride;
    private final ByteBuffer pixels;

    Image(int format, int width, int height, int stride, ByteBuffer pixels) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.pixels = pixels;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Bytes per row. */
    public int getStride() {
        return stride;
    }

    /** The pixels from the first byte (each call gets its own position over the same bytes). */
    public ByteBuffer getPixels() {
        return pixels.duplicate();
    }
}
