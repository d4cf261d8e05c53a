package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSite extends PageModule {

    private String url;

    /**
     * Without a "url" key the field becomes an empty string, which keeps startsWith in
     * onSingleTouch from failing on null; a missing "content" object throws here.
     */
    public WebSite(Activity act, JSONObject json) throws JSONException {
        super(act, json);
        if(json.getJSONObject("content").has("url")) {
            url = json.getJSONObject("content").getString("url");
        }else {
            url = "";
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
        // Only the local copy gains a prefix, so the stored url stays as read from JSON.
        String url = this.url;

        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without a browser to handle the intent, the ActivityNotFoundException from startActivity
        // propagates to the caller.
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
        return TextureUtils.getInstance(context).getTexture(4);
    }

    @Override
    public void downloadComplete() {

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView view = new ImageView(context);
        view.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/link.png"));
        view.setLayoutParams(params);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSingleTouch(context);
            }
        });

        return view;
    }
}
