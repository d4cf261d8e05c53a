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

public class Social extends PageModule {

    private String url;

    /**
     * A missing "url" key becomes an empty string, so onSingleTouch never sees null; a missing
     * "content" object throws from the constructor.
     */
    public Social(Activity act, JSONObject json) throws JSONException {
        super(act, json);
        if (json.getJSONObject("content").has("url")) {
            url = json.getJSONObject("content").getString("url");
        } else {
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
        // A local copy is changed, so the stored url keeps its original form across touches.
        String url = this.url;

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
        return TextureUtils.getInstance(context).getTexture(15);
    }

    @Override
    public void downloadComplete() {

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView view = new ImageView(context);
        view.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/social.png"));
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
