package com.zenrerix.bratatec.Adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.activity.MainActivity;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.Helper;

import java.util.ArrayList;

/**
 * Chapter view of a scanned page: the page picture with the modules of the camera's target
 * (MainARActivity.targets at pageModuleIndex) through their interactiveView, laid out as
 * ChapterFlipperAdapter2 lays out a page's modules.
 */
public class ChapterFlipperAdapter extends ChapterFlipperAdapter2 {

    int pageModuleIndex;
    MarkerUploadResponse page;

    /**
     * The activity argument is not kept, and the parent receives null in its place.
     */
    public ChapterFlipperAdapter(Context applicationContext, MainActivity act, ArrayList<MarkerUploadResponse> titems, int pageModuleIndex, int w, int h) {
        super(applicationContext, null, titems, w, h);
        this.pageModuleIndex = pageModuleIndex;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Kept in a field because showMarker and showModules take no position. It is set before
        // the parent draws the row and holds the last position drawn.
        page = (MarkerUploadResponse) getItem(position);
        return super.getView(position, v, parent);
    }

    /**
     * The page picture comes from the image cache when a category download put it there, else
     * from the content host (the same picture as the camera's thumbnail).
     */
    @Override
    public void showMarker() {
        // A cached cover means the parent's local path handles both picture and modules.
        if (fileManager.getCacheImageDirFile(context, fileManager.getImageCoverName(page.getImageAddress())).exists()) {
            super.showMarker();
            return;
        }
        // markerHolder is captured now because it may point at another row's holder by the time
        // the load ends. It is restored before laying out.
        final FrameLayout holder = markerHolder;
        String imageUri = "http://static.arcontent.example/assets/upload_image/"
                + Helper.getInstance().getImageName(page.getImageAddress()) + ".jpg";
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The load is asynchronous. Only onLoadingComplete adds the modules, so after a failed or
        // cancelled load this page gets none.
        imageLoader.loadImage(imageUri, AppUtil.loadingImageOption(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                markerHolder = holder;
                calcImageBound(loadedImage);
                showModules();
            }
        });
    }

    /**
     * The target's own modules when it is this page, else the page's modules as ChapterFlipperAdapter2 shows them.
     */
    @Override
    public void showModules() {
        TargetData target = null;
        // The list is shared, so reads are locked on it. The range check sits inside the lock so a
        // shrunk list yields null instead of an exception.
        synchronized (MainARActivity.targets) {
            if (pageModuleIndex >= 0 && pageModuleIndex < MainARActivity.targets.size()) {
                target = MainARActivity.targets.get(pageModuleIndex);
            }
        }
        // With no target, or a target whose name is not this page's id, the page's stored modules
        // are shown instead.
        if (target == null || !target.name.equals(page.getId())) {
            super.showModules();
            return;
        }
        // Only position and size are copied into a ModuleItem so getModuleLayoutParam can place
        // the view. The view itself comes from interactiveView.
        for (PageModule pm : target.modules) {
            ModuleItem item = new ModuleItem();
            item.setTop(pm.top);
            item.setLeft(pm.left);
            item.setWidth(pm.width);
            item.setHeight(pm.height);
            markerHolder.addView(pm.interactiveView(context, getModuleLayoutParam(item)));
        }
    }
}
