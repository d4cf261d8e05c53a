/*
 * Reads a recipient number and message text from the module JSON's "content" object and, on a
 * single touch, opens the platform SMS composer with both filled in. The on-screen icon from
 * interactiveView forwards its click to onSingleTouch, so a tap on the icon and an AR single touch
 * take the same path. The playback, reload, status, download and other gesture hooks do nothing
 * for this module.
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

public class Sms extends PageModule {

    private String smsTo;

    private String smsText;

    /**
     * getJSONObject("content") throws when "content" is absent, so a module without it fails to
     * construct. Missing "mobile" or "smstext" become empty strings rather than null, because
     * concatenating null later would produce the URI "smsto:null".
     */
    public Sms(Activity act, JSONObject json) throws JSONException {
        super(act, json);
        if (json.getJSONObject("content").has("mobile")) {
            smsTo = json.getJSONObject("content").getString("mobile");
        } else {
            smsTo = "";
        }
        if (json.getJSONObject("content").has("smstext")) {
            smsText = json.getJSONObject("content").getString("smstext");
        } else {
            smsText = "";
        }
    }

    @Override
    public void requestLoad(String movieName, int seekPosition, boolean playImmediately) {

    }

    @Override
    public void reloadModule() {

    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public void onSingleTouch(Context context) {
        // With an empty smsTo this becomes just "smsto:", which opens the composer with no
        // recipient for the user to fill in.
        Uri uri = Uri.parse("smsto:" + smsTo);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            // The "sms_body" extra carries the text the composer shows prefilled.
            it.putExtra("sms_body", smsText);

        } catch (Exception e) {
            Log.v("exception", "json exception on sms body");
        }
        // startActivity sits outside the try, so an ActivityNotFoundException from a device with
        // no SMS app reaches the caller.
        context.startActivity(it);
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
        return TextureUtils.getInstance(context).getTexture(6);
    }

    @Override
    public void downloadComplete() {

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        // The context parameter is final so the anonymous click listener can capture it and pass
        // it on to onSingleTouch.
        ImageView smsView = new ImageView(context);
        smsView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/sms.png"));
        smsView.setLayoutParams(params);

        smsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSingleTouch(context);
            }
        });
        return smsView;
    }
}
