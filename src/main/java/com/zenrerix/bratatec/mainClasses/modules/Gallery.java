/*
 * Shows one picture at a time from a list of server image names on the scene texture and steps
 * through them in a ring. The constructor fills pictureItems from content.galleryItems.
 * downloadComplete counts finished downloads and, when all have arrived, clears inLoading and
 * builds the first texture. After that, taps and left swipes advance currentIndex and right swipes
 * go back. Each step calls reloadFile, which decodes the cached file for that index, draws the
 * arrows, shrinks it and hands the pixels to Texture.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery extends PageModule {
    Activity act;


    public Gallery(Activity activity, JSONObject item) throws Exception {
        super(activity, item);
        act = activity;

        Log.d("gallery", "gallery inite," + item.toString());
        if (item.getJSONObject("content").has("galleryItems")) {
            Log.d("gallery", "gallery inite");

            JSONArray arr = item.getJSONObject("content").getJSONArray("galleryItems");
            Log.d("gallery", "gallery arr: " + arr.toString());
            pictureItems = new String[arr.length()];
            Log.d("gallery", "gallery arr length: " + arr.length());
            for (int i = 0; i < arr.length(); i++) {
                Log.d("gallery", "gallery item " + i + " is: " + arr.getString(i));
                pictureItems[i] = arr.getString(i);
            }
        }
    }

    /**
     * Position in pictureItems of the shown picture, kept within 0..length-1 by the swipe
     * handlers.
     */
    int currentIndex = 0;

    public void reloadFile() {
        {
            // The cache name is prefixed with the index, so one image name at two positions maps
            // to two files.
            pictureurl = "http://static.example/" + pictureItems[currentIndex];
            file = FileUtils.getInstance().getCacheImageDirFile(act, currentIndex + "_" + FileUtils.getInstance().getImageCoverName(pictureItems[currentIndex]));
        }
        Log.d("gallery", "picture 1 exist: " + pictureurl);
        Log.d("gallery", "file 1 exist: " + file.exists());
        Log.d("new_cover", "start load module cover");

        if (pictureurl.equals("")) {
            texture = Texture.loadTextureFromApk("slider.png", MainARActivity.mActivity.getAssets());
        } else {
            Log.d("new_cover", "cover exist on server");

            Log.d("new_cover", pictureurl + " _ " + file.getPath() + " _ " + "picture file saved exist: " + file.exists());
            // Until this index's file is cached, the APK placeholder is shown and the method
            // returns after inittexture without decoding.
            if (file.exists() == false) {
                texture = Texture.loadTextureFromApk("slider.png",
                        MainARActivity.mActivity.getAssets());
                inittexture();
                return;
            }
            Bitmap b = BitmapFactory.decodeFile(file.getPath());

            b = overlay(b);
            // Width and height use integer division by three, e.g. 900 x 601 becomes 300 x 200.
            // The pixel array below is then sized for the scaled bitmap.
            b = Bitmap.createScaledBitmap(b, b.getWidth() / 3, b.getHeight() / 3, false);
            int[] data = new int[b.getWidth() * b.getHeight()];
            b.getPixels(data, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            texture = Texture.loadTextureFromIntBuffer(data, b.getWidth(), b.getHeight());

        }
        inittexture();
    }


    @Override
    public void requestLoad(String requestTarget, int seekPosition, boolean playImmediately) {

    }

    @Override
    public void reloadModule() {
        // Clearing inLoading here unlocks swipes without waiting for every download to be counted.
        inLoading = false;
        reloadFile();
    }

    @Override
    public void setStatus(int status) {

    }

    /**
     * Starts true so that no gesture moves currentIndex before a picture is ready.
     */
    boolean inLoading = true;

    @Override
    public void onSingleTouch(Context context) {
        onSwipeLeftTouch(context);
    }

    @Override
    public void onDoubleTouch(Context context) {

    }

    @Override
    public void onSwipeLeftTouch(Context context) {
        if (inLoading)
            return;
        // Wraps forward: with three pictures, index 2 returns to 0.
        if (currentIndex == pictureItems.length - 1) {
            currentIndex = 0;

        } else {
            currentIndex++;
        }
        reloadFile();

    }

    @Override
    public void onSwipeRightTouch(Context context) {
        if (inLoading)
            return;
        // Wraps backward: index 0 becomes -1 and is then reset to length - 1.
        currentIndex--;
        if (currentIndex < 0)
            currentIndex = pictureItems.length - 1;
        reloadFile();

    }


    @Override
    public Texture getTexture(Context context) {
        return TextureUtils.getInstance(context).getTexture(1);
    }
    int currentDownloaded;

    @Override
    public void downloadComplete() {
        currentDownloaded++;
        // Only the call that makes the count equal the number of pictures loads the first one.
        // Calls after it pass the count and do nothing.
        if (currentDownloaded == pictureItems.length) {
            inLoading = false;
            reloadFile();
        }
    }


    // Draws the left and right slider arrows over the picture.
    private Bitmap overlay(Bitmap bmp1) {

        int bitmap1Width = bmp1.getWidth();
        int bitmap1Height = bmp1.getHeight();
        Bitmap bitmap2 = getBitmapFromAsset("slider_left.png");
        Bitmap bitmap3 = getBitmapFromAsset("slider_right.png");
        float left = 5;
        float right = bitmap1Width - 130;
        // Both arrows share this top, which is half the height minus the left arrow's height, e.g.
        // 600 and 80 give 220. The right arrow sits 130 px in from the right edge.
        float top = (float) (bitmap1Height * 0.5 - bitmap2.getHeight());

        // The new bitmap has the same size and config as the source. The source is drawn first at
        // the origin so the arrows land on top.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, left, top, null);
        canvas.drawBitmap(bitmap3, right, top, null);
        return bmOverlay;
    }


    private Bitmap getBitmapFromAsset(String name) {
        AssetManager assetManager = act.getAssets();
        InputStream istr = null;
        try {
            // IOExceptions from opening or closing the asset are printed, not thrown.
            istr = assetManager.open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/gallery.png"));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSingleTouch(context);
            }
        });
        return imageView;
    }

}
