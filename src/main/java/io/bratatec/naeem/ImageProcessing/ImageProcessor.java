package io.bratatec.naeem.ImageProcessing;

import android.graphics.Bitmap;

/**
 * Pixel operations DrawWidget runs on a mutable bitmap, one strip per background task.
 */
public class ImageProcessor {

    /**
     * Width of the strip one call works on; DrawWidget starts a task every 25 columns.
     */
    private static final int STRIP_WIDTH = 25;

    /**
     * Inverts the colours (255 - value per channel, alpha kept) of the columns from offset to
     * offset + 25, in place, so the tasks together invert the whole bitmap.
     */
    public static void doInvertLinear(Bitmap bitmap, int offset) {
        // The last strip may be narrower; an offset at or past the right edge does nothing.
        int width = Math.min(STRIP_WIDTH, bitmap.getWidth() - offset);
        if (width <= 0) {
            return;
        }
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the strip width, so the array holds the strip row by row.
        bitmap.getPixels(pixels, 0, width, offset, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // ~ flips every bit and the mask keeps only colour, so 0xFF102030 becomes 0xFFEFDFCF.
            pixels[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
        }
        // The bitmap must be mutable, or setPixels throws.
        bitmap.setPixels(pixels, 0, width, offset, 0, width, height);
    }
}
