/*
 * Downloads a video from sUrl[0] into the FileUtils video directory as sUrl[1], showing progress
 * as it goes, and then on the UI thread hands the file to the player of the given PageModule. The
 * path given to the player is built from pm.moduleid plus ".mp4", not from sUrl[1], so it only
 * points at the downloaded file when the caller passes that same name. A failed or rejected
 * download returns an error string, and the player is not touched. On success the PageModule's
 * player fields are set and a load is issued if one was requested, followed by a message asking
 * the user to view the page through the camera again.
 */
package com.zenrerix.bratatec.mainClasses;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.util.Constants;
import com.zenrerix.bratatec.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadModuleVideoTask extends AsyncTask<String, Integer, String> {
    /**
     * Shared with the rendering side; onPostExecute writes its movie name, request type and load
     * flag.
     */
    PageModule pm;

    public DownloadModuleVideoTask(PageModule pm) {
        this.pm = pm;
    }
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        Log.v("download","started1 DownloadModuleVideoTask :surl0:"+sUrl[0] + ""+ " - surl1: " +sUrl[1]);
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            Log.v("download","downloading file "+sUrl[0]+ " "+fileLength);

            // download the file
            input = connection.getInputStream();

            File folder = FileUtils.getInstance().getVideoDir();
            if(!folder.exists()) {
                // Creates only the last directory level, if it is missing.
                folder.mkdir();
            }

            File yourFile = new File(folder, sUrl[1]);
            // The canonical check rejects names such as "../x" that would leave the video
            // directory.
            if (!isInsideFolder(folder, yourFile)) {
                return "Invalid file name " + sUrl[1];
            }
            if(!yourFile.exists()) {
                yourFile.createNewFile();
            }

            // Opening with append false truncates any earlier copy of the file.
            output = new FileOutputStream(yourFile, false);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.v("download",""+e.toString());
            // This string reaches onPostExecute, which then returns early.
            return e.toString();
        } finally {
            // Also runs on the early returns, closing the streams and the connection.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator keeps a sibling directory that shares the prefix from passing the
        // test.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Runs on the UI thread for each published percentage.
        MainARActivity.setmessage("دریافت محتوای صفحه "+progress[0]+" درصد", Constants.ALERT_CONFRIME);
    }

    @Override
    protected void onPostExecute(String result) {
        // A result is the error of a download that failed: nothing is loaded or announced.
        if (result != null) {
            return;
        }
        String fileDir = FileUtils.getInstance().getVideoDir().getAbsolutePath();
        // Example: a video directory of "/a/v" and moduleid 7 give "/a/v/7.mp4".
        if (!fileDir.endsWith("/")) {
            fileDir = fileDir + "/";
        }
        pm.mMovieName = fileDir + pm.moduleid + ".mp4";

        pm.requestLoad(pm.mMovieName, 0, false);
        // The flag is read only after requestLoad returns; if mVideoPlayerHelper is null, the flag
        // stays set and no load is issued here.
        if (pm.mLoadRequested) {
            if (pm.mVideoPlayerHelper != null) {
                // If the surface texture cannot be set up, only fullscreen playback is allowed;
                // otherwise playback on the texture is allowed as well.
                if (!pm.mVideoPlayerHelper.setupSurfaceTexture(pm.videoPlaybackTextureID)) {
                    pm.mCanRequestType = VideoPlayerHelper.MEDIA_TYPE.FULLSCREEN;
                } else {
                    pm.mCanRequestType = VideoPlayerHelper.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
                }

                // Gives the helper an activity if it has none, before load is called.
                if (pm.mVideoPlayerHelper.mParentActivity == null) {
                    pm.mVideoPlayerHelper.setActivity(MainARActivity.mActivity);
                }

                // If a load request was made then call the player to load
                pm.mVideoPlayerHelper.load(pm.mMovieName, pm.mCanRequestType, pm.mShouldPlayImmediately, pm.mSeekPosition, pm.isStreamAble);
                // Clearing the flag marks this request as handled.
                pm.mLoadRequested = false;
            }
        }
        // Shown after every successful download, whether or not a load was issued above.
        MainARActivity.setmessage("محتوا دریافت شد لطفا صفحه مورد نظر را مجدد از دریچه دوربین مشاهده فرمایید.", Constants.ALERT_CONFRIME);
    }
}
