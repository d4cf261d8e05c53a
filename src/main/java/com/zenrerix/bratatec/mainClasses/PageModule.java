package com.zenrerix.bratatec.mainClasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One module of a page (an element of the marker's "modules"): where it sits on the page, its
 * content addresses and files, and its picture or video state for ARRenderer.
 */
public abstract class PageModule {

    public Activity activity;
    public String moduleid;
    public String type;
    public String pictureurl = "";
    public String fileurl;
    public String materialUrl;
    public String textureUrl;
    public String[] pictureItems;
    /**
     * Panorama pictures: names under files/dariche/, comma-separated (PanoromaTestActivity's "pics").
     */
    public String images;
    public File file;
    public File materialFile;
    public File textureFile;
    public Texture texture;
    /**
     * Set by inittexture; ARRenderer uploads the texture on the GL thread and clears it.
     */
    public boolean textureChanged;
    public boolean autoPlay;
    public boolean isStreamAble;
    public boolean isDownloading;
    public boolean hasBeenDownloaded;
    public VideoPlayerHelper mVideoPlayerHelper;
    /**
     * The video's file once requested; "" for modules that play none.
     */
    public String mMovieName = "";
    public int mSeekPosition;
    public boolean mWasPlaying;
    public boolean mLoadRequested;
    public boolean mShouldPlayImmediately;
    public VideoPlayerHelper.MEDIA_TYPE mCanRequestType;
    public VideoPlayerHelper.MEDIA_STATE currentStatus = VideoPlayerHelper.MEDIA_STATE.NOT_READY;
    public int videoPlaybackTextureID = -1;
    /**
     * Position and size on the page, in percent of its width and height.
     */
    public float top, left, width, height;

    /**
     * Missing position keys become 0. Only a "vid" module gets a player, and only a "panorama" one
     * fetches pictures. Other types leave those fields at their defaults.
     */
    public PageModule(Activity act, JSONObject json) {
        activity = act;
        moduleid = json.optString("moduleid");
        type = json.optString("moduletype");
        top = (float) json.optDouble("top", 0);
        left = (float) json.optDouble("left", 0);
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        JSONObject content = json.optJSONObject("content");
        // pictureurl stays "" unless content carries a non-empty one. loadModuleCover treats "" as
        // having no cover.
        if (content != null && content.has("pictureurl") && !content.optString("pictureurl").equals("")) {
            pictureurl = "http://static.example/" + content.optString("pictureurl");
        }
        if ("vid".equals(type)) {
            // init must come before any load. Without it the helper's lock is null and load
            // returns false.
            mVideoPlayerHelper = new VideoPlayerHelper();
            mVideoPlayerHelper.init();
            mVideoPlayerHelper.setActivity(act);
        }
        if ("panorama".equals(type) && content != null) {
            fetchPanoramaImages(content.optJSONArray("galleryItems"));
        }
    }

    /**
     * Every gallery name is recorded in images, e.g. "a.jpg,b.jpg". A download starts only for
     * names missing from files/dariche/, so images may list files still arriving. A null array
     * leaves images null, and an empty one makes it "".
     */
    private void fetchPanoramaImages(JSONArray items) {
        if (items == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            // item and name are final so the Runnable captures this iteration's values.
            final String item = items.optString(i);
            final String name = FileUtils.getInstance().getImageCoverName(item);
            names.append(i == 0 ? "" : ",").append(name);
            if (!new File(activity.getFilesDir() + "/dariche/" + name).exists()) {
                // AsyncTask.execute has to be invoked on the UI thread, so the start is posted
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadFileTask().execute("http://static.content-host.example/" + item, name);
                    }
                });
            }
        }
        images = names.toString();
    }

    public abstract void requestLoad(String movieName, int seekPosition, boolean playImmediately);

    public abstract void reloadModule();

    public abstract void setStatus(int status);

    public abstract void onSingleTouch(Context context);

    public abstract void onDoubleTouch(Context context);

    public abstract void onSwipeLeftTouch(Context context);

    public abstract void onSwipeRightTouch(Context context);

    public abstract Texture getTexture(Context context);

    public abstract void downloadComplete();

    public abstract View interactiveView(Context context, FrameLayout.LayoutParams params);

    /**
     * Shows the downloaded cover picture on the page instead of the module's icon; nothing happens
     * while the module has no cover or it is not downloaded yet.
     */
    public void loadModuleCover() {
        if (pictureurl.equals("")) {
            return;
        }
        File cover = FileUtils.getInstance().getCacheImageDirFile(activity,
                FileUtils.getInstance().getImageCoverName(pictureurl));
        if (!cover.exists()) {
            return;
        }
        Bitmap b = BitmapFactory.decodeFile(cover.getPath());
        if (b == null) {
            Log.d("new_cover", "cover cannot be decoded, " + cover.getPath());
            return;
        }
        // There is one int per pixel, row by row, with the stride equal to the width. A 512x256
        // bitmap fills 131,072 ints.
        int[] data = new int[b.getWidth() * b.getHeight()];
        b.getPixels(data, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The texture is only built here. The GL upload happens later on the GL thread, once
        // inittexture raises the flag.
        texture = Texture.loadTextureFromIntBuffer(data, b.getWidth(), b.getHeight());
        inittexture();
    }

    /**
     * Hands the texture to ARRenderer, which uploads it on the GL thread with the next frame.
     */
    public void inittexture() {
        textureChanged = true;
    }

    public Bitmap getBitmapIconAsset(Context context, String fileName) {
        return TextureUtils.getBitmapIconAsset(context, fileName);
    }
}
