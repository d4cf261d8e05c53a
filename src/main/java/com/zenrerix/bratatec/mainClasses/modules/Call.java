/*
 * Wraps a page item whose content holds a phone number and turns a tap into an opened phone
 * dialer. The constructor reads content.phone once. A tap on the scene or a click on the icon from
 * interactiveView both reach takeCall, and the other gesture and loading callbacks do nothing.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import org.json.JSONObject;

public class Call extends PageModule {

    /**
     * Read once in the constructor. It is empty when content has no phone key and is never null
     * after construction.
     */
    private String callNumber;

    public Call(Activity act, JSONObject item) throws Exception {
        super(act, item);
        // getJSONObject throws if the item has no content object, so construction fails instead of
        // producing an empty number.
        if (item.getJSONObject("content").has("phone")) {
            callNumber = item.getJSONObject("content").getString("phone");
        } else {
            callNumber = "";
        }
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
    public void onSingleTouch(Context context) {
        Log.v("singletap", "type: CALL");
        takeCall(context);
    }

    public void takeCall(Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still confirms
        // the call. With an empty number the URI is just tel:.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
        context.startActivity(intent);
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
        return TextureUtils.getInstance(context).getTexture(7);
    }


    @Override
    public void downloadComplete() {

    }


    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/call.png"));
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
