/*
 * Plain stand-in of the Vuforia AR engine and camera: a decoded picture (a camera frame or a
 * target's picture) and the picture match rule the backend's recognition uses too: the picture
 * scaled to 16x16 by area average, grey = (r+g+b)/3, distance = mean absolute difference of the
 * 256 grey values, a match when the distance is under 24.
 */
package com.qualcomm.vuforia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Picture {
    static final int THUMB = 16;
    static final float MATCH_DISTANCE = 24f;

    final int width;
    final int height;
    final float[] grey;
    /** The picture as RGB565, laid out as an RGB_565 Bitmap's pixels; null for target pictures. */
    final Image image;

    private Picture(int width, int height, float[] grey, Image image) {
        this.width = width;
        this.height = height;
        this.grey = grey;
        this.image = image;
    }

    /** Decodes a camera frame; null when the file is missing or no picture. */
    static Picture readFrame(File file) {
        Bitmap bitmap = decode(file);
        if (bitmap == null) {
            return null;
        }
        Bitmap rgb565 = bitmap.copy(Bitmap.Config.RGB_565, false);
        ByteBuffer pixels = ByteBuffer.allocate(rgb565.getByteCount());
        rgb565.copyPixelsToBuffer(pixels);
        pixels.rewind();
        Image image = new Image(PIXEL_FORMAT.RGB565, rgb565.getWidth(), rgb565.getHeight(),
                rgb565.getRowBytes(), pixels);
        Picture picture = new Picture(bitmap.getWidth(), bitmap.getHeight(), thumbnail(bitmap), image);
        rgb565.recycle();
        bitmap.recycle();
        return picture;
    }

    /** Decodes a target's picture for matching only; null when the file is missing or no picture. */
    static Picture readTarget(File file) {
        Bitmap bitmap = decode(file);
        if (bitmap == null) {
            return null;
        }
        Picture picture = new Picture(bitmap.getWidth(), bitmap.getHeight(), thumbnail(bitmap), null);
        bitmap.recycle();
        return picture;
    }

    private static Bitmap decode(File file) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    static float distance(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    /** 16x16 grey thumbnail; each cell is the exact area average of the pixels it covers. */
    static float[] thumbnail(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float[][] wx = coverage(w);
        float[][] wy = coverage(h);
        float[] grey = new float[THUMB * THUMB];
        float[] rowCells = new float[THUMB];
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            Arrays.fill(rowCells, 0f);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                float g = (((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff)) / 3f;
                float[] share = wx[x];
                for (int i = 0; i < share.length; i += 2) {
                    rowCells[(int) share[i]] += g * share[i + 1];
                }
            }
            float[] share = wy[y];
            for (int i = 0; i < share.length; i += 2) {
                int base = (int) share[i] * THUMB;
                for (int cx = 0; cx < THUMB; cx++) {
                    grey[base + cx] += rowCells[cx] * share[i + 1];
                }
            }
        }
        return grey;
    }

    /**
     * For each source pixel along one side, pairs (cell, share) of the cells it covers; the share is
     * the overlap in cell units, so the shares of each cell add up to 1.
     */
    private static float[][] coverage(int size) {
        float[][] shares = new float[size][];
        for (int p = 0; p < size; p++) {
            double from = (double) p * THUMB / size;
            double to = (double) (p + 1) * THUMB / size;
            List<Float> pairs = new ArrayList<>();
            for (int cell = (int) Math.floor(from); cell < THUMB && cell < to; cell++) {
                double overlap = Math.min(to, cell + 1) - Math.max(from, cell);
                if (overlap > 0) {
                    pairs.add((float) cell);
                    pairs.add((float) overlap);
                }
            }
            shares[p] = new float[pairs.size()];
            for (int i = 0; i < shares[p].length; i++) {
                shares[p][i] = pairs.get(i);
            }
        }
        return shares;
    }
}
