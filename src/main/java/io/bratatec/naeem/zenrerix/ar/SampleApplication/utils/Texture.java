package io.bratatec.naeem.zenrerix.ar.SampleApplication.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Picture held as RGBA bytes, ready for a GL upload by the renderer, which writes the GL name it
 * creates into mTextureID.
 */
public class Texture {

    private static final String LOGTAG = "Texture";

    public int mWidth;
    public int mHeight;
    public ByteBuffer mData;
    /**
     * A one-element array, so a GL call that fills an int array can write the name into it.
     */
    public int[] mTextureID = new int[1];

    /**
     * Decodes a picture from the assets, for example "VideoPlayback/play.png"; null when it cannot
     * be read.
     */
    public static Texture loadTextureFromApk(String fileName, AssetManager assets) {
        try {
            InputStream in = assets.open(fileName, AssetManager.ACCESS_BUFFER);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                Log.e(LOGTAG, "cannot decode " + fileName);
                return null;
            }
            // One ARGB int per pixel, row after row, width * height entries.
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return loadTextureFromIntBuffer(data, bitmap.getWidth(), bitmap.getHeight());
        } catch (IOException e) {
            Log.e(LOGTAG, "cannot open " + fileName);
            return null;
        }
    }

    /**
     * Builds a texture from ARGB pixels (as Bitmap.getPixels gives them), row by row.
     */
    public static Texture loadTextureFromIntBuffer(int[] data, int width, int height) {
        // data must hold at least width * height entries.
        byte[] rgba = new byte[width * height * 4];
        // Reorders each ARGB int into R, G, B, A bytes. Example: 0x80FF2010 becomes FF 20 10 80.
        for (int i = 0; i < width * height; i++) {
            int color = data[i];
            rgba[i * 4] = (byte) (color >>> 16);
            rgba[i * 4 + 1] = (byte) (color >>> 8);
            rgba[i * 4 + 2] = (byte) color;
            rgba[i * 4 + 3] = (byte) (color >>> 24);
        }
        Texture texture = new Texture();
        texture.mWidth = width;
        texture.mHeight = height;
        // A direct buffer in native order, as GL uploads need. The rewind puts the position back
        // to 0 for the reader.
        texture.mData = ByteBuffer.allocateDirect(rgba.length).order(ByteOrder.nativeOrder());
        texture.mData.put(rgba).rewind();
        return texture;
    }
}
