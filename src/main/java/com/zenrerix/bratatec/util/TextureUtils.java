/*
 * Loads a fixed, ordered list of sixteen textures from the app's assets into static storage once,
 * and hands them out by position. getInstance must run first with a context, because loading reads
 * assets through that stored context. getStateTexture picks one of these textures from a media
 * state and an optional picture URL. A separate static helper decodes any asset file into a
 * Bitmap.
 */
package com.zenrerix.bratatec.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class TextureUtils {

    /**
     * Set only on the first getInstance call and used by every later load, so contexts passed to
     * later calls are ignored.
     */
    private static Context activity;
    private static TextureUtils ourInstance;
    private static Vector<Texture> mTextures;

    /**
     * The first call creates the instance, stores the context and loads the textures; each later
     * call returns that same instance without reloading.
     */
    public static TextureUtils getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new TextureUtils();
            activity = context;
            iniateTexture();
        }
        return ourInstance;
    }

    /**
     * Reloads only when the list is still null, which getInstance normally rules out.
     */
    public void init() {
        if (mTextures == null)
            iniateTexture();
    }

    private TextureUtils() {
    }

    /**
     * Replaces the whole list, and fails if no context has been stored yet. Positions matter:
     * getTexture and getStateTexture read by index, with 0 play, 1 busy, 2 error and 3 image, so
     * reordering these lines changes which icon callers get.
     */
    public static void iniateTexture() {
        mTextures = new Vector<Texture>();
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/play.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/busy.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/error.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/image.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/link.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/audio.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/sms.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/call.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/shop.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/gallery.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/model.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/location.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/location.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/panorama.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("nontexture.png", activity.getAssets()));
        mTextures.add(Texture.loadTextureFromApk("VideoPlayback/social.png", activity.getAssets()));
    }

    public Vector<Texture> getmTextures() {
        return mTextures;
    }

    /**
     * Key is a list position; a value outside 0 to 15 makes Vector.get throw
     * ArrayIndexOutOfBoundsException.
     */
    public Texture getTexture(int key) {
        return mTextures.get(key);
    }

    /**
     * A non-empty picture URL wins over any state and gives index 3, even for ERROR. Otherwise
     * READY, REACHED_END and PAUSED give 0, NOT_READY gives 1, ERROR gives 2, and any other state
     * falls back to 1. A null URL throws.
     */
    public Texture getStateTexture(VideoPlayerHelper.MEDIA_STATE state, String pictureurl) {
        return (!pictureurl.equals("")) ? mTextures.get(3)
                : (state == VideoPlayerHelper.MEDIA_STATE.READY) ? mTextures.get(0)
                : (state == VideoPlayerHelper.MEDIA_STATE.REACHED_END) ? mTextures
                .get(0)
                : (state == VideoPlayerHelper.MEDIA_STATE.PAUSED) ? mTextures
                .get(0)
                : (state == VideoPlayerHelper.MEDIA_STATE.NOT_READY) ? mTextures
                .get(1)
                : (state == VideoPlayerHelper.MEDIA_STATE.ERROR) ? mTextures
                .get(2)
                : mTextures.get(1);
    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is only printed;
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getBitmapIconAsset(Context context, String fileName) {
        Bitmap bitmap = null;
        FileUtils.getInstance();
        AssetManager mngr = context.getAssets();
        InputStream is;
        try {
            is = mngr.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
