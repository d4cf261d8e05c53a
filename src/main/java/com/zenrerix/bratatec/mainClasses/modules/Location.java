/*
 * Turns a page item's latitude and longitude into a map search opened by the system. The
 * constructor builds geouri once as latitude,longitude. A tap on the scene or on the icon view
 * puts a map query URL in front of it and starts an ACTION_VIEW intent.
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

import org.json.JSONException;
import org.json.JSONObject;

public class Location extends PageModule {

    /**
     * Always holds the comma, and a missing coordinate leaves its side of the comma empty.
     */
    private String geouri = "";


    public Location(Activity act, JSONObject item) throws JSONException {
        super(act, item);
        if (item.getJSONObject("content").has("latitude")) {
            // get returns an Object that is joined by its string form, so numeric and string
            // values both work, e.g. 35.7 and 51.4 give 35.7,51.4.
            geouri = item.getJSONObject("content").get("latitude") + ",";
        } else {
            // Without latitude the text starts with the bare comma, e.g. ,51.4. Without longitude
            // it ends with the comma, e.g. 35.7,.
            geouri = ",";

        }
        if (item.getJSONObject("content").has("longitude")) {
            geouri = geouri + item.getJSONObject("content").get("longitude");

        }
        Log.d("location", geouri);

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
        // Built on each tap from the geouri fixed at construction. ACTION_VIEW lets the system
        // pick the app that handles the web URL.
        String labeledLocation = "http://maps.google.com/maps?q=loc:" + geouri;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(labeledLocation));
        context.startActivity(browserIntent);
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
        return TextureUtils.getInstance(context).getTexture(12);
    }


    @Override
    public void downloadComplete() {

    }


    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/location.png"));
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
