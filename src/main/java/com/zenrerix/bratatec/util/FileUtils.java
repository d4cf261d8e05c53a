/*
 * Resolves the app's storage locations: a folder on external storage and per-type subfolders of
 * the context's cache directory, with helpers that join a file name onto them. None of the path
 * getters create directories. It also derives file names and downloads and decodes a bitmap from a
 * URL.
 */
package com.zenrerix.bratatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileUtils {
    private static final FileUtils ourInstance = new FileUtils();

    public static FileUtils getInstance() {
        return ourInstance;
    }

    private FileUtils() {
    }

    public File getVideoDir() {
        File sdCard = Environment.getExternalStorageDirectory(); //get the root directory

        return new File(sdCard.getAbsolutePath() + "/bratatec/");// application specific folder
    }

    public File getCacheDir(Context mContext) {
        return new File(mContext.getCacheDir(), "bratatec");
    }

    public File getCacheVideoDir(Context mContext) {
        return new File(mContext.getCacheDir(), "bratatec/video");
    }

    public File getCacheVideoDirFile(Context mContext, String FileName) {
        // Joins with the platform separator, which gives the same path as new
        // File(getCacheVideoDir(...), FileName); the audio, model and image variants follow the
        // same pattern.
        return new File(getCacheVideoDir(mContext).getPath() + File.separator + FileName);
    }

    public File getCacheAudioDir(Context mContext) {
        return new File(mContext.getCacheDir(), "bratatec/audio");
    }

    public File getCacheAudioDirFile(Context mContext, String FileName) {
        return new File(getCacheAudioDir(mContext).getPath() + File.separator + FileName);
    }

    public File getCacheModel(Context mContext) {
        return new File(mContext.getCacheDir(), "bratatec/model");
    }

    public File getCacheModelDirFile(Context mContext, String FileName) {
        return new File(getCacheModel(mContext).getPath() + File.separator + FileName);
    }

    public File getCacheImageDir(Context mContext) {
        return new File(mContext.getCacheDir(), "bratatec/image");
    }

    public File getCacheImageDirFile(Context mContext, String FileName) {
        return new File(getCacheImageDir(mContext).getPath() + File.separator + FileName);
    }

    public String getTmpFileName() {
        // The millisecond timestamp keeps names distinct between calls, but two calls within the
        // same millisecond return the same name.
        return "cloud_bratatec_" + System.currentTimeMillis() + ".jpg";
    }

    public String getImageCoverName(String coverImageLink) {
        // Returns the text after the last slash, or the whole string when it has none, because
        // lastIndexOf gives -1 and the start becomes 0.
        return coverImageLink.substring(coverImageLink.lastIndexOf('/') + 1);
    }

    /**
     * Creates a {@link File} whose path is the string form of the given {@linkplain Uri}.
     */
    public static File getFile(Uri fileUri) {
        // The whole Uri string becomes the path, so any scheme stays part of the path rather than
        // being stripped.
        return new File(fileUri.toString());
    }

    public static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            // The read blocks the calling thread until the image arrives; any exception, including
            // a failed connection, is printed and leaves bm null.
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            // decodeStream also returns null when the data is not a decodable image, so callers
            // must handle null in either case.
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the buffer and then the raw stream, each in its own try, so a failure closing
            // one does not skip the other.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }


}
