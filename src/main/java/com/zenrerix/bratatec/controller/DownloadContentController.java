/*
 * Queues downloads for content files that are missing from the app's cache folders and starts them
 * in one sequential queue, returning how many tasks were queued. startDownload walks the modules
 * of each target and, for covers, videos, voices, gallery pictures and 3D model files, either
 * queues a task tagged with the module or, when the file is already cached, updates the module's
 * flags and calls its load or completion hooks at once. startDownloadModule does the same for
 * uploaded markers: it queues each marker image and each module's cover, video or voice, building
 * URLs by prefixing a fixed static host to relative paths. Each call builds its own
 * FileDownloadQueueSet around the caller's listener, which receives the per-task events.
 */
package com.zenrerix.bratatec.controller;

import android.content.Context;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.zenrerix.bratatec.mainClasses.modules.Model3D;
import com.zenrerix.bratatec.mainClasses.modules.Video;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.util.Constants;
import com.zenrerix.bratatec.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so separate calls share nothing except the cache files on disk.
 */
public class DownloadContentController implements Constants {


    //download the content of all modules of the given targets
    public int startDownload(Context mContext,List<TargetData> targets,FileDownloadListener listener){
        //make one instance of queue set
        FileDownloadQueueSet queueSet=new FileDownloadQueueSet(listener);
        // This is incremented at each tasks.add, so at return it equals tasks.size().
        int index=0;
        List<BaseDownloadTask> tasks=new ArrayList<>();
        FileUtils fileManager=FileUtils.getInstance();
        //make queue set tasks
        for(int i=0;i<targets.size();i++){
            for (int j=0;j<targets.get(i).modules.size();j++){
                // pm is the caller's own module object, so its isDownloading and hasBeenDownloaded
                // flags are changed in place.
                PageModule pm=targets.get(i).modules.get(j);
                Log.d("new_cover","one module found, "+pm.type);
                //make cover image download task when there is a cover picture in module
                if(!pm.pictureurl.equals("")){
                    // The cache name comes from the URL, so the same cover URL maps to the same
                    // file on every call and is fetched only once.
                    File imageFile=fileManager.getCacheImageDirFile(mContext,fileManager.getImageCoverName(pm.pictureurl));
                    Log.d("new_cover",pm.moduleid+" _ module has cover");
                    if(!imageFile.exists()){
                        // The flags are set while the task is queued, before any download runs, so
                        // readers of the module see it as in progress right away.
                        pm.isDownloading = true;
                        pm.hasBeenDownloaded = false;
                        Log.d("new_cover","one cover image added to queue, url: " +pm.pictureurl+ " path: "+imageFile.getPath());
                        tasks.add(FileDownloader.getImpl().create(pm.pictureurl)
                                .setPath(imageFile.getPath())
                                .setTag(pm));
                        index++;
                    }
                    else{
                        Log.d("new_cover","module cover file exist");
                        // For a cover that is already cached, the cover is loaded and
                        // downloadComplete is called now, because no listener event will arrive
                        // for it.
                        pm.isDownloading = false;
                        pm.hasBeenDownloaded = true;
                        pm.loadModuleCover();
                        pm.downloadComplete();
                    }


                }
                //check content of module and generate download task
                //if module type is video
                if(pm instanceof Video){
                    // Only null counts as missing here; an empty fileurl goes on to the file
                    // check.
                    if(pm.fileurl==null){
                        pm.isDownloading = false;
                        pm.hasBeenDownloaded = true;
                        pm.reloadModule();
                    }
                    else {
                        // The file name comes from moduleid, not the URL; for example, module 12
                        // caches to 12.mp4.
                        File vidFile = fileManager.getCacheVideoDirFile(mContext, pm.moduleid + ".mp4");
                        if (!vidFile.exists()) {
                            Log.d("new_download", "video file not exist so download that");
                            pm.isDownloading = true;
                            pm.hasBeenDownloaded = false;
                            Log.d("new_download", "one video file added to queue, url: " + pm.fileurl + " path: " + vidFile.getPath());
                            tasks.add(FileDownloader.getImpl().create(pm.fileurl)
                                    .setPath(vidFile.getPath())
                                    .setTag(pm));
                            index++;
                        } else {
                            pm.isDownloading = false;
                            pm.hasBeenDownloaded = true;
                            // For a cached video, the cover is loaded and the module reloaded, but
                            // downloadComplete is not called on this path.
                            pm.loadModuleCover();
                            pm.reloadModule();
                        }
                    }

                }
                else if(pm.type.equals("voice")){
                    File audioFile = fileManager.getCacheAudioDirFile(mContext, pm.moduleid + ".mp3");

                    // The null test comes first so that equals is never called on a null fileurl.
                    // A cached or absent voice file only updates the flags; no hook is called.
                    if(pm.fileurl==null || audioFile.exists() || pm.fileurl.equals("")){
                        pm.isDownloading = false;
                        pm.hasBeenDownloaded = true;
                    }
                    else {
                        pm.isDownloading = true;
                        pm.hasBeenDownloaded = false;
                        Log.d("new_download", "one audio file added to queue, url: " + pm.fileurl + " path: " + audioFile.getPath());
                        tasks.add(FileDownloader.getImpl().create(pm.fileurl)
                                .setPath(audioFile.getPath())
                                .setTag(pm));
                        index++;
                    }
                }
                else if(pm.type.equals("gallery")){
                    // pictureItems must be non-null, since its length is read.
                    String[] pictureItems = pm.pictureItems;
                    Log.d("gallery","start check for download in gallery, "+pictureItems.length);
                    for(int pictureIndex=0;pictureIndex<pictureItems.length;pictureIndex++){
                        Log.d("gallery","item "+pictureIndex+" , "+pictureItems[pictureIndex]+" on gallery ");

                        //cache file of this gallery image, prefixed with its position
                        File imageFile=fileManager.getCacheImageDirFile(mContext,pictureIndex+"_"+fileManager.getImageCoverName(pictureItems[pictureIndex]));
                        Log.d("gallery","image file exist: "+ imageFile.exists()+" in gallery: "+ imageFile.getPath());
                        // A cached item marks the module downloaded only when none of its files
                        // is queued; each cached item still counts once toward downloadComplete.
                        if(!imageFile.exists()){
                            pm.isDownloading = true;
                            pm.hasBeenDownloaded = false;
                            // Gallery entries are relative paths and get the static host prefix.
                            tasks.add(FileDownloader.getImpl().create("http://static.content-host.example/"+pictureItems[pictureIndex])
                                    .setPath(imageFile.getPath())
                                    .setTag(pm));
                            Log.d("gallery","image for download"+" http://static.content-host.example/"+pictureItems[pictureIndex]+" _ path: "+imageFile.getPath());

                            index++;
                        }
                        else{
                            Log.d("new_cover","module gallery image file exist");
                            // For example, with three pictures where only the first is missing,
                            // the first is queued, and the other two each call downloadComplete
                            // and leave hasBeenDownloaded false, because isDownloading is already
                            // true.
                            pm.hasBeenDownloaded = !pm.isDownloading;
                            pm.loadModuleCover();
                            pm.downloadComplete();
                        }
                    }
                }
                else if(pm instanceof Model3D){
                    //add each missing model, material and texture file to download queue
                    Log.d("model3d","on 3d module model");
                    // All three files share the moduleid base name in the model cache folder,
                    // differing only by extension.
                    File model3d=fileManager.getCacheModelDirFile(mContext,pm.moduleid+".obj");
                    File modelMaterial=fileManager.getCacheModelDirFile(mContext,pm.moduleid+".mtl");
                    File modelTexture=fileManager.getCacheModelDirFile(mContext,pm.moduleid+".bmp");
                    if(pm.fileurl==null || model3d.exists() || pm.fileurl.equals("")){
                        pm.downloadComplete();
                    }
                    else {
                        Log.d("new_download", "one Model file added to queue, url: " + pm.fileurl + " path: " + model3d.getPath());
                        Log.d("model3d", "one Model file added to queue, url: " + pm.fileurl + " path: " + model3d.getPath());
                        tasks.add(FileDownloader.getImpl().create(pm.fileurl)
                                .setPath(model3d.getPath())
                                .setTag(pm));
                        index++;
                    }
                    if(pm.materialUrl==null || modelMaterial.exists() || pm.materialUrl.equals("")){
                        pm.downloadComplete();
                    }
                    else {
                        Log.d("new_download", "one Material file added to queue, url: " + pm.materialUrl + " path: " + modelMaterial.getPath());
                        Log.d("model3d", "one Material file added to queue, url: " + pm.materialUrl + " path: " + modelMaterial.getPath());
                        tasks.add(FileDownloader.getImpl().create(pm.materialUrl)
                                .setPath(modelMaterial.getPath())
                                .setTag(pm));
                        index++;
                    }
                    if(pm.textureUrl==null || modelTexture.exists() || pm.textureUrl.equals("")){
                        pm.downloadComplete();
                    }
                    else {
                        Log.d("new_download", "one texture file added to queue, url: " + pm.textureUrl + " path: " + modelTexture.getPath());
                        Log.d("model3d", "one texture file added to queue, url: " + pm.textureUrl + " path: " + modelTexture.getPath());
                        tasks.add(FileDownloader.getImpl().create(pm.textureUrl)
                                .setPath(modelTexture.getPath())
                                .setTag(pm));
                        index++;
                    }

                }


            }
        }
        // The tasks run one at a time in list order. start is called even when the list is empty.
        queueSet.downloadSequentially(tasks);
        queueSet.start();


        return index;
    }

    /**
     * Works from server marker responses rather than TargetData and never touches module flags or
     * hooks. Tags tell the listener what finished: null for a marker image, the ModuleItem for
     * module files.
     */
    public int startDownloadModule(Context mContext, List<MarkerUploadResponse> markers, FileDownloadListener listener){

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        int index = 0;
        List<BaseDownloadTask> tasks = new ArrayList<>();
        FileUtils fileManager = FileUtils.getInstance();

        for (MarkerUploadResponse marker : markers) {

            // The cache name is derived from the bare relative address, while the download URL
            // adds the host prefix.
            File markerFile = fileManager.getCacheImageDirFile(mContext, fileManager.getImageCoverName(marker.imageAddress));
            String markerUrl = "http://static.content-host.example/" + marker.getImageAddress();

                if (!markerFile.exists()) {
                    // A null tag marks this task as a marker image, not a module file.
                    tasks.add(FileDownloader.getImpl().create(markerUrl).setPath(markerFile.getPath()).setTag(null));
                    index++;
                }


            for (ModuleItem module : marker.getModules()) {

                // Unlike startDownload, a null or empty cover path is skipped instead of being
                // dereferenced.
                if (module.getContent().getPictureurl() != null && !module.getContent().getPictureurl().isEmpty()) {
                    String pictureurl = "http://static.content-host.example/" + module.getContent().getPictureurl();
                    // Here the cache name is derived from the full prefixed URL, unlike the marker
                    // image above.
                    File imageFile = fileManager.getCacheImageDirFile(mContext, fileManager.getImageCoverName(pictureurl));
                    if (!imageFile.exists()) {
                        Log.d("new_download", "one cover image added to queue, url: " + pictureurl + " path: " + imageFile.getPath());
                        tasks.add(FileDownloader.getImpl().create(pictureurl).setPath(imageFile.getPath()).setTag(module));
                        index++;
                    } else {
                        Log.d("new_download", "image exist");
                    }
                }

                // The type string "vid" selects videos here, and getModuletype must be non-null. A
                // module with an empty or null video URL falls through to the voice test.
                if (module.getModuletype().equals("vid") && module.getContent().getVideourl() != null && !module.getContent().getVideourl().isEmpty()) {
                    // This uses the same moduleid.mp4 naming as startDownload, so a video fetched
                    // by either method is found as cached by the other; voices do the same with
                    // moduleid.mp3.
                    File vidFile = fileManager.getCacheVideoDirFile(mContext, module.moduleid + ".mp4");
                    Log.d("new_download", "one video added");
                    if (!vidFile.exists()) {

                        tasks.add(FileDownloader.getImpl().create("http://static.content-host.example/" + module.getContent().getVideourl()).setPath(vidFile.getPath()).setTag(module));
                        index++;
                    } else {
                        Log.d("new_download", "video exist");
                    }


                }
                else if (module.getModuletype().equals("voice") && module.getContent().getVoiceurl() != null && !module.getContent().getVoiceurl().isEmpty()){
                    File audioFile = fileManager.getCacheAudioDirFile(mContext, module.moduleid + ".mp3");
                    Log.d("new_download", "one voice added");

                    if (!audioFile.exists()) {

                        tasks.add(FileDownloader.getImpl().create("http://static.content-host.example/" + module.getContent().getVoiceurl()).setPath(audioFile.getPath()).setTag(module));
                        index++;
                    } else {
                        Log.d("new_download", "voice exist");
                    }


                }



            }

        }

        // Runs the markers' tasks sequentially through the caller's listener. The returned count
        // lets the caller know how many task completions to expect.
        queueSet.downloadSequentially(tasks);
        queueSet.start();
        return index;
    }
}
