/*
 * Downloads the file at sUrl[0] into the "dariche" folder under the app's files directory as
 * sUrl[1], streaming it in 4 KB chunks and showing the percentage received as a message. Names
 * that resolve outside that folder are rejected before anything is written. doInBackground returns
 * null on success or cancel and an error string otherwise, but onPostExecute shows the same alert
 * whatever the result.
 */
package com.zenrerix.bratatec.mainClasses;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadModuleContentTask extends AsyncTask<String, Integer, String> {

    private Activity activity;
    boolean isImage = false;
    public DownloadModuleContentTask(Activity activity) {
        this.activity = activity;
    }

    public DownloadModuleContentTask(Activity ac, boolean isImage) {
        this.activity = ac;
        this.isImage = isImage;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        // sUrl[0] is the source URL and sUrl[1] the file name inside the folder; both are
        // required.
        Log.v("download","started1 DownloadModuleContentTask " + sUrl[0] + " " + sUrl[1]);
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

            // mkdir creates only this last level, which works because the files directory itself
            // already exists.
            File folder = new File(MainARActivity.mActivity.getFilesDir() + "/dariche");
            if(!folder.exists()) {
                folder.mkdir();
            }

            File yourFile = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/"+sUrl[1]);
            // For example, a name of "../x" resolves to a canonical path outside dariche and is
            // rejected before any file is created.
            if (!isInsideFolder(folder, yourFile)) {
                return "Invalid file name " + sUrl[1];
            }
            if(!yourFile.exists()) {
                yourFile.createNewFile();
            }

            // Opening with append false truncates any existing file, so a repeated download
            // replaces the old content instead of adding to it.
            output = new FileOutputStream(MainARActivity.mActivity.getFilesDir() + "/dariche/"+sUrl[1], false);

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
            // Any exception, such as a malformed URL or a failed read, becomes the returned error
            // string.
            Log.v("download",""+e.toString());
            return e.toString();
        } finally {
            // Runs on the early returns as well, so a non-200 response or a rejected name still
            // closes the streams and disconnects.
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
        Log.d("Downloaaaaaaaaaaaad","Download Shod " + sUrl[1] );
        return null;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops a sibling such as "dariche2/a" from passing the prefix test
        // against "dariche".
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Runs on the UI thread for each published percentage and shows it as a confirmation
        // message.
        MainARActivity.setmessage("دریافت محتوای صفحه "+progress[0]+" درصد", Constants.ALERT_CONFRIME);
    }

    @Override
    protected void onPostExecute(String result) {
        // Shown after success and failure alike; after a cancel, AsyncTask calls onCancelled
        // instead, so this message does not appear.
        MainARActivity.setmessage(activity.getString(R.string.message_response_marker_not_detect_again), Constants.ALERT_ALERT);
    }

}
