/*
 * A module that reacts to nothing. Every gesture and loading callback is empty, the scene texture
 * is slot 1 from TextureUtils, and the overlay icon is the error image.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import org.json.JSONObject;

public class Empty extends PageModule {

    public Empty(Activity act, JSONObject item) {
        super(act, item);
    }

    @Override
    public void requestLoad(String requestTarget, int seekPosition, boolean playImmediately) {

    }

    @Override
    public void reloadModule() {

    }

    @Override
    public void setStatus(int status) {

    }


    /**
     * Left empty, so a scene tap and a click on the icon view both end here without effect.
     */
    @Override
    public void onSingleTouch(Context context) {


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
    public void downloadComplete() {

    }

    @Override
    public Texture getTexture(Context context) {
        return TextureUtils.getInstance(context).getTexture(1);
    }


    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        // The icon is read from the app assets through the inherited getBitmapIconAsset. The click
        // listener routes to onSingleTouch, as in the other modules, so the click also does
        // nothing.
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/error.png"));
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
