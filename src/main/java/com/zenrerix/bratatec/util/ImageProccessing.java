/*
 * Scales a bitmap to a height of 500 pixels with filtering and keeps its aspect ratio: a source
 * 1000 wide and 2000 high gives a width of 1000*500/2000 = 250.
 */
package com.zenrerix.bratatec.util;

import android.graphics.Bitmap;

import com.qualcomm.ar.pl.DebugLog;

public class ImageProccessing {
    public static Bitmap resizeimage(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();

        DebugLog.LOGD("Image", "Image width: " + height);
        DebugLog.LOGD("Image", "Image height: " + width);

        int targetHeight = 500;
        int targetWidth = (int) (((double) (width * targetHeight)) / ((double) height));
        DebugLog.LOGD("targetHeight", ": " + targetHeight);
        return Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
    }


}
