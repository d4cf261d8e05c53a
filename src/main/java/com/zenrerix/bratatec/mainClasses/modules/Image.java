/*
 * Shows a downloaded picture. The constructor points file at the image cache entry derived from
 * the inherited pictureurl. A tap, whether on the scene or on the icon view, vibrates briefly and
 * opens the decoded file in a DrawWidget dialog, and the other gestures and callbacks do nothing.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.TextureUtils;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;
import io.bratatec.views.Draw.DrawWidget;

import org.json.JSONObject;

public class Image extends PageModule {
    public Image(Activity act, JSONObject item) {
        super(act, item);
        // Uses pictureurl as it stands after the superclass constructor, so the cache name depends
        // on what that constructor set.
        file = FileUtils.getInstance().getCacheImageDirFile(act, FileUtils.getInstance().getImageCoverName(pictureurl));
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

        // Needs the vibrator service and a context that is a MainARActivity, because the context
        // is cast for DrawWidget. The phone vibrates for 60 ms first, then the image is decoded
        // from the cache file again on every tap.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(60);
        DrawWidget d = new DrawWidget((MainARActivity) context);
        d.loadImageOnDialog(BitmapFactory.decodeFile(file.getPath()));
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
        return TextureUtils.getInstance(context).getTexture(1);
    }


    @Override
    public void downloadComplete() {

    }

    @Override
    public ImageView interactiveView(final Context context, FrameLayout.LayoutParams params) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(getBitmapIconAsset(context, "VideoPlayback/image.png"));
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
