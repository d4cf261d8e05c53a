/*
 * Opens a page item's shop link inside the app. The constructor reads content.url once. A tap on
 * the scene or on the icon view starts WebViewActivity with that value as the url extra, and the
 * other gestures and callbacks do nothing.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;
import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.WebViewActivity;

import org.json.JSONObject;

public class Shop extends PageModule {

    /**
     * Null when the item has no content object or no url key, because the constructor catches that
     * failure and only logs it.
     */
    private String url;

    public Shop(Activity act, JSONObject item) {
        super(act, item);
        // Any exception is swallowed, not just JSONException, so a bad item still produces a
        // module instead of failing construction.
        try {
            url = item.getJSONObject("content").getString("url");
        } catch (Exception ex) {
            Log.v("exception", "json exception on url shop");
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


        Log.v("singletap", "type: SHOP");

        Intent intent = new Intent(context, WebViewActivity.class);

        // The extra key url has to match the key WebViewActivity reads, and a null url is passed
        // as it is.
        intent.putExtra("url", url);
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
        return TextureUtils.getInstance(context).getTexture(8);
    }


    @Override
    public void downloadComplete() {

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/shop.png"));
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
