/*
 * Downloads the URL at sUrl[0] into the "dariche" folder under the app's files directory, saving
 * it as sUrl[1], and publishes percentage progress when the server reports a length.
 * doInBackground returns null on success or cancel, and otherwise a message naming the rejected
 * file name, the HTTP status, or the exception. The class itself defines no progress or result
 * handler.
 */
package com.zenrerix.bratatec.mainClasses;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.activity.MainARActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... sUrl) {

        Log.v("download", "started1 DownloadFileTask" + " " + sUrl[1]);

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Names that would resolve outside dariche are rejected before any connection is
            // opened.
            if (!isInsideDataDir(sUrl[1])) {
                return "Invalid file name " + sUrl[1];
            }
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 answer is returned as text, and nothing is written.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            Log.v("download", "downloading file " + sUrl[0] + " " + fileLength);

            // download the file
            input = connection.getInputStream();
            File directory = new File(MainARActivity.mActivity.getFilesDir() + "/dariche");
            if (!directory.exists()) {
                directory.mkdir();
            }

            File yourFile = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1]);
            if (!yourFile.exists()) {
                yourFile.createNewFile();
            }
            // Passing false truncates an existing file so an older copy is fully replaced.
            output = new FileOutputStream(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1],false);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // The finally block still closes both streams and disconnects after this early
                    // return.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.v("download", e + "");
            // Any exception, such as a malformed URL or a failed write, is returned as its
            // toString text.
            return e.toString();

        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * A name passes only if its canonical path lies strictly below the canonical dariche folder.
     * An IOException counts as a rejection.
     */
    private static boolean isInsideDataDir(String fileName) {
        try {
            File base = new File(MainARActivity.mActivity.getFilesDir(), "dariche").getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
