/*
 * Shows pictures in dialogs with transparent backgrounds, either from a bitmap the caller already
 * has or from a URL fetched through Universal Image Loader while a loading dialog is up. The last
 * image dialog built is kept in dialog, which dismisDialog and imageWithGifshowing work on. The
 * URL loading dialog from loadRempteImageWithGif is kept in gifDialog for destroyGifLoading. For
 * processing, loadImageDialogWithProcessing stores the dialog's ImageView in a field that
 * background ImageProccessingTask instances later fill with their result.
 */
package io.bratatec.views.Draw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zenrerix.ApplicationService;
import com.zenrerix.bratatec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.bratatec.naeem.ImageProcessing.ImageProcessor;

public class DrawWidget {

    /**
     * Each show method replaces these references with its new dialogs, so the dismiss methods
     * reach only the most recent ones; an older dialog stays open.
     */
    AlertDialog dialog = null;
    AlertDialog gifDialog = null;
    private Activity _activity;
    /**
     * Every show method inflates and builds through this activity; the no-argument constructor
     * leaves it null, fit only for the dismiss and query methods.
     */
    public DrawWidget(Activity activity) {
        this._activity = activity;
    }
    public DrawWidget() {
    }
    /**
     * return `是否有正在显示的图片（包括GIF）`
     */
    public boolean imageWithGifshowing() {
        // Looks only at the image dialog, not the loading one, and gives false before any dialog
        // has been built.
        return dialog != null ? dialog.isShowing() : false;
    }
    public void destroyGifLoading() {
        if (null != gifDialog) {
            gifDialog.dismiss();
        }

    }
    public void dismisDialog(){
        if (null != dialog) {
            dialog.dismiss();
        }
    }
    public void drawGifLoading() {

        LayoutInflater inflater = _activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
    }
    /**
     * Shows a loading dialog while the remote image is fetched, then shows the image in a full-size dialog.
     */
    public void loadRempteImageWithGif(String imageUrl) {
        Log.d("loading_img" ,imageUrl);
        ApplicationService app = new ApplicationService();
        Point size = app.screenPoint(_activity);
        int x = size.x;
        int y = size.y;
        LayoutInflater inflater = _activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

        // The loading dialog is kept in the gifDialog field too, so destroyGifLoading reaches it.
        final AlertDialog gifDialog = this.gifDialog = builder.create();
        View dialogLayoutGif = inflater.inflate(R.layout.gif_loading, null);
        gifDialog.setView(dialogLayoutGif);
        gifDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gifDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gifDialog.show();

        // Both dialogs come from the same builder, and the image dialog is shown after the loading
        // dialog. The listener below dismisses only the loading one, leaving the image dialog up
        // even when loading fails.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogLayout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setView(dialogLayout);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // findViewById is called after show because an AlertDialog installs the view given to
        // setView only when it is created on first show; earlier it would find nothing.
        final ImageView image = (ImageView) dialog.findViewById(R.id.goProDialogImage);

        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));
        // RGB_565 stores two bytes per pixel instead of four and drops the alpha channel, so a
        // 1000 by 1000 picture takes about 2,000,000 bytes in memory rather than 4,000,000.
        // considerExifParams lets the loader rotate or flip by the file's EXIF orientation.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // Every outcome except start closes the loading dialog, and only completion puts a picture
        // in the view.
        imageLoader.loadImage(imageUrl, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image.setImageBitmap(loadedImage);
                gifDialog.dismiss();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.d("loading_img", "onLoadingStarted");
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                gifDialog.dismiss();
                Log.d("loading_img", "onLoadingFailed");
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                gifDialog.dismiss();
                Log.d("loading_img", "onLoadingCancelled");
            }
        });
    }
    public void loadImageOnDialog(Bitmap bitmap) {
        ApplicationService app = new ApplicationService();
        Point size = app.screenPoint(_activity);
        int width = size.x;
        int height = size.y;
        LayoutInflater inflater = _activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogLayout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setView(dialogLayout);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        ImageView image = (ImageView) dialog.findViewById(R.id.goProDialogImage);
        // The image is sized to the full screen, for example 1080 by 1920 pixels on a screen of
        // that size.
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = height;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));
        image.setImageBitmap(bitmap);
    }
    /**
     * Set only by loadImageDialogWithProcessing and read by ImageProccessingTask.onPostExecute;
     * the other methods use locals of the same name.
     */
    private ImageView image ;
    public void loadImageDialog(Bitmap bitmap) {
        Log.d("loading_img", "on loadImageDialog");
        ApplicationService app = new ApplicationService();
        Point size = app.screenPoint(_activity);
        int width = size.x;
        int height = size.y;
        LayoutInflater inflater = _activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogLayout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setView(dialogLayout);
        dialog.show();
        ImageView image = (ImageView) dialog.findViewById(R.id.goProDialogImage);
        // Leaves a 100-pixel margin in each dimension: on a 1080 by 1920 screen the image gets 980
        // by 1820.
        image.getLayoutParams().width = width-100;
        image.getLayoutParams().height = height - 100;
        image.setImageBitmap(bitmap);
    }
    public void loadImageDialogWithProcessing(Bitmap bitmap) {
        Log.d("loading_img", "on loadImageDialog");
        ApplicationService app = new ApplicationService();
        Point size = app.screenPoint(_activity);
        int width = size.x;
        int height = size.y;
        LayoutInflater inflater = _activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogLayout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setView(dialogLayout);
        dialog.show();
        // Stored in the field rather than a local because the processing tasks started next set
        // their result on this view. Calling loadImageDialogWithProcessingSetBitmap before this
        // method has run leaves the field null for them.
        image = (ImageView) dialog.findViewById(R.id.goProDialogImage);
        image.getLayoutParams().width = width-100;
        image.getLayoutParams().height = height - 100;
        loadImageDialogWithProcessingSetBitmap( bitmap);
    }

    /**
     * Starts one processing task for every 25th offset across the bitmap's width.
     */
    public void loadImageDialogWithProcessingSetBitmap(Bitmap bitmap) {
        int width,i;
        width=bitmap.getWidth();
        // Offsets run 0, 25, 50 and so on while below the width, so a 100-pixel-wide bitmap starts
        // four tasks (0, 25, 50, 75) and a 101-pixel one five.
        for (i = 0; i < width; i = i + 25) {
            try {
                // All tasks get the same bitmap object. On API 11 and later, execute queues them
                // on one serial executor, so they run one after another in the order of their
                // offsets.
                new ImageProccessingTask(i).execute(bitmap);
            }catch (Exception e){
                Log.d("treeed" ,e.getMessage());
            }
        }
    }
    public void loadRemoteImageWithLoader(String imageUrl, String baseUrl, String msgBeforeLoading) {
        // The indeterminate progress dialog is shown before the image dialog is built. It is
        // closed as soon as loading starts, so the later dismiss calls find it already closed.
        final ProgressDialog loadingDialog =
                ProgressDialog.show(_activity, "",
                        "در حال بارگذاری ......", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = _activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setView(dialogLayout);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        final ImageView image = (ImageView) dialog.findViewById(R.id.goProDialogImage);

        ApplicationService app = new ApplicationService();
        Point size = app.screenPoint(_activity);
        int width = size.x;
        int height = size.y;
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = height;

        // Plain concatenation with no separator added: "img/" and "a.jpg" give "img/a.jpg", but
        // "img" and "a.jpg" give "imga.jpg".
        String imageUri = baseUrl + imageUrl;

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));

        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.loadImage(imageUri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image.setImageBitmap(loadedImage);
                loadingDialog.dismiss();
                Log.d("loading_img", "onLoadingComplete");
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingDialog.dismiss();
                Log.d("loading_img", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingDialog.dismiss();
                Log.d("loading_img", "onLoadingFailed");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loadingDialog.dismiss();
                Log.d("loading_img", "onLoadingCancelled");
            }
        });
    }
    /**
     * Runs ImageProcessor.doInvertLinear for one offset in the background and shows the result.
     */
    private class ImageProccessingTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * The offset handed to ImageProcessor.doInvertLinear for this task's pass.
         */
        int offset;
        public ImageProccessingTask(int offset) {
            this.offset = offset;
            Log.d("treeed",""+offset);
        }
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Runs on a worker thread and hands back the same bitmap object it received, after
            // doInvertLinear has run on it with this offset.
            ImageProcessor.doInvertLinear(params[0], offset);
            return params[0];
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread and uses the image field, so it needs
            // loadImageDialogWithProcessing to have set it. Each finishing task sets the same
            // bitmap again, refreshing the view.
            image.setImageBitmap(result);
        }
    }
}
