/*
 * Loads a 3D model into the AR scene once its files have arrived. The constructor builds up to
 * four server URLs from content keys and counts in itemCount how many were present. Each
 * downloadComplete raises currentDownloaded, and when it reaches itemCount, load3dModel reads the
 * cached .obj, .mtl and .bmp files named after moduleid and adds the built object to the
 * MainARActivity scene. A tap only sets fullShow, which is exposed through isFullShow and
 * setFullShow.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.model3D.model.Object3DBuilder;
import com.zenrerix.model3D.model.Object3DData;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import org.json.JSONException;
import org.json.JSONObject;

public class Model3D extends PageModule {

    public Model3D(Activity act, JSONObject item) {
        super(act, item);
        try {
            // Each key has its own try, so a missing key is only logged and skipped. itemCount
            // counts only the URLs that were built, e.g. pictureurl and modelUrl alone give 2.
            pictureurl = "http://static.example/" + item.getJSONObject("content").getString("pictureurl");
            itemCount++;
        } catch (JSONException ex) {
            Log.v("exception", "json exception on audio url");
        }

        try {
            fileurl = "http://static.example/" + item.getJSONObject("content").getString("modelUrl");
            itemCount++;
        } catch (JSONException ex) {
            Log.v("exception", "json exception on audio url");
        }

        try {
            materialUrl = "http://static.example/" + item.getJSONObject("content").getString("materialUrl");
            itemCount++;
        } catch (JSONException ex) {
            Log.v("exception", "json exception on audio url");
        }

        try {
            textureUrl = "http://static.example/" + item.getJSONObject("content").getString("textureUrl");
            itemCount++;
        } catch (JSONException ex) {
            Log.v("exception", "json exception on audio url");
        }

    }

    /**
     * Set to true by a tap, and only setFullShow sets it back.
     */
    private boolean fullShow = false;



    @Override
    public void requestLoad(String requestTarget, int seekPosition, boolean playImmediately) {

    }

    @Override
    public void reloadModule() {

    }

    public void load3dModel() {


        Log.d("Model3D", "load3dModel");

        // The three cache files are named by moduleid, not by the URLs, e.g. moduleid 42 gives
        // 42.obj, 42.mtl and 42.bmp.
        file = FileUtils.getInstance().getCacheModelDirFile(activity, moduleid+".obj");
        materialFile = FileUtils.getInstance().getCacheModelDirFile(activity, moduleid+".mtl");
        textureFile = FileUtils.getInstance().getCacheModelDirFile(activity, moduleid+".bmp");
        Log.d("Model3D", "file: " + file.exists() + " file material: " + materialFile.exists());


        // The cast needs the module to live in a MainARActivity. It runs before the try, so a
        // different activity throws here instead of being logged.
        MainARActivity parent = (MainARActivity) activity;
        try {
            activity.getAssets();

            Object3DData obj3D = Object3DBuilder.loadV5(file, materialFile, textureFile, activity);
            // Calls centerAndScale with 4, then sets an opaque white colour (RGBA 1, 1, 1, 1). Any
            // failure while building or adding the object is only logged.
            obj3D.centerAndScale(4);
            obj3D.setColor(new float[]{1, 1, 1, 1});
            parent.getScene().addObject(obj3D);
        } catch (Exception ex) {
            Log.d("Model3D", "add object error", ex);
        }

    }

    @Override
    public void setStatus(int status) {

    }


    @Override
    public void onSingleTouch(Context context) {
        fullShow = true;
    }

    @Override
    public void onDoubleTouch(Context context) {

    }

    @Override
    public void onSwipeLeftTouch(Context context) {
    }

    @Override
    public void onSwipeRightTouch(Context context) {

    }


    @Override
    public Texture getTexture(Context context) {
        return TextureUtils.getInstance(context).getTexture(10);
    }

    int currentDownloaded;
    int itemCount = 0;


    // Loads the model once every requested file has been downloaded.
    @Override
    public void downloadComplete() {
        currentDownloaded++;
        // With no URL present, itemCount stays 0 and the first call already makes
        // currentDownloaded 1, so load3dModel is not reached from here.
        if (currentDownloaded == itemCount) {
            load3dModel();
        }
    }


    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/model.png"));
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSingleTouch(context);
            }
        });
        return imageView;
    }

    public boolean isFullShow() {
        return fullShow;
    }

    public void setFullShow(boolean fullShow) {
        this.fullShow = fullShow;
    }
}
