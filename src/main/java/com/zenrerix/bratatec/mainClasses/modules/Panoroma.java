/*
 * Opens the panorama viewer activity for a page item. A tap on the scene or on the icon view
 * starts PanoromaTestActivity with the inherited images value as the pics extra. The other
 * gestures and callbacks do nothing, and the scene texture is slot 13 from TextureUtils.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.PanoromaTestActivity;

import org.json.JSONObject;

public class Panoroma extends PageModule {


    public Panoroma(Activity act, JSONObject item) {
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


    @Override
    public void onSingleTouch(final Context context) {

        // images is inherited and not set in this class, so what the viewer receives depends on
        // the superclass constructor. The extra key pics has to match the key the activity reads.
        Intent in = new Intent(context, PanoromaTestActivity.class);
        in.putExtra("pics", images);
        context.startActivity(in);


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
        return TextureUtils.getInstance(context).getTexture(13);
    }


    @Override
    public void downloadComplete() {

    }


    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        // The icon comes from the app assets, and clicking it behaves exactly like a scene tap.
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/panoroma.png"));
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
