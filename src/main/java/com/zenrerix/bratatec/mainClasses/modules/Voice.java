/*
 * Handles an audio module whose clip is cached as moduleid + ".mp3" and downloaded from a URL
 * built from "content.voiceurl". A single touch, from the AR scene or from the icon returned by
 * interactiveView, starts MediaPlayerActivity with the cached file path and the module's picture
 * URL as extras. A double touch only logs, and the remaining hooks are empty.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.activity.MediaPlayerActivity;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import org.json.JSONException;
import org.json.JSONObject;

public class Voice extends PageModule {

    MediaPlayer mediaPlayer;

    public Voice(Activity act, JSONObject json) {
        super(act, json);
        // moduleid is set by the superclass constructor, so the cache file can only be named after
        // super().
        file =  FileUtils.getInstance().getCacheAudioDirFile(act ,moduleid + ".mp3");
        try{
            // When "content" or "voiceurl" is missing, the exception is logged and fileurl keeps
            // whatever value the superclass gave it.
            fileurl = "http://static.media-host.example/"
                    + json.getJSONObject("content").getString("voiceurl");
        }catch (JSONException e)  {
            Log.v("exception","json exception on audio url");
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
    public void onSingleTouch(Context mContext) {
        Intent in = new Intent(mContext,
                MediaPlayerActivity.class);
        // The path is rebuilt from the touch's context and moduleid; it names the same cache file
        // as the constructor's file field.
        in.putExtra("audio",
                FileUtils.getInstance().getCacheAudioDirFile(mContext, this.moduleid + ".mp3").getPath());
        // pictureurl is inherited from the superclass and is passed as-is, so it may be null if
        // the superclass never set it.
        in.putExtra("image", this.pictureurl);
        mContext.startActivity(in);
    }

    @Override
    public void onDoubleTouch(Context mContext) {
        Log.v("singletap", "type: " + "AUDIO");
    }

    @Override
    public void onSwipeLeftTouch(Context context) {

    }

    @Override
    public void onSwipeRightTouch(Context context) {

    }

    @Override
    public Texture getTexture(Context context) {
        return TextureUtils.getInstance(context).getTexture(5);
    }

    @Override
    public void downloadComplete() {

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        // The context is final so the click listener can capture it; a click calls onSingleTouch,
        // which starts the player activity.
        ImageView view = new ImageView(context);
        view.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/audio.png"));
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
