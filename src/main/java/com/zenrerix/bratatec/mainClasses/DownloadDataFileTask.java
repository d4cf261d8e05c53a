/*
 * Downloads one page's zip archive into the "dariche" folder under the app's files directory,
 * skipping the fetch when the file is already there. It then unpacks the archive, builds a
 * TargetData for the page, notifies addCallback, and loads and activates the data set named
 * imagename + ".xml". doInBackground takes the URL at sUrl[0] and the file name at sUrl[1]. Its
 * result string, null on success, is routed by onPostExecute to the DownloadContentFilesInterface
 * as startDownload or errorDownload. Every path is built from MainARActivity.mActivity, so that
 * activity must be set before the task runs.
 */
package com.zenrerix.bratatec.mainClasses;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.Interface.DownloadContentFilesInterface;
import com.zenrerix.bratatec.Interface.TargetAdd;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.util.FileProcessing;
import com.zenrerix.bratatec.util.Logger;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.STORAGE_TYPE;
import com.qualcomm.vuforia.TrackerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one page, identified by name, its position index and the total page count.
 */
public class DownloadDataFileTask extends AsyncTask<String, Integer, String> {
    private static final String LOGTAG = Logger
            .instance().makeLogTag(DownloadDataFileTask.class);

    /**
     * Receives the outcome in onPostExecute, on the UI thread.
     */
    private DownloadContentFilesInterface callback;
    private JSONObject json;

    private String imagename = "";
    private String name;
    private int index;
    /**
     * The byte counter named total in doInBackground is scoped to the download block, so
     * getPercent in the finally block reads this field.
     */
    private int total;
    TargetAdd addCallback;


    public DownloadDataFileTask(String name, int index, int total, JSONObject json, String imagename, DownloadContentFilesInterface cb, TargetAdd addCallback) {
        callback = cb;
        this.name = name;
        this.index = index;
        this.total = total;
        this.json = json;
        this.imagename = imagename;
        this.addCallback = addCallback;
        Log.d("AR_RENDER", "started1 DownloadDataFileTask");
    }

    @Override
    protected String doInBackground(String... sUrl) {

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        // Both the archive name and the data set file must resolve inside dariche. The check is
        // made before the try so the finally block can reuse it.
        boolean inDataDir = isInsideDataDir(sUrl[1]) && isInsideDataDir(imagename + ".xml");


        try {
            if (!inDataDir) {
                Log.d("AR_RENDER", "file name outside data folder: " + sUrl[1]);
                // The finally block still runs after this return, but inDataDir is false there, so
                // nothing is unpacked.
                return "server_error";
            }
            Log.d("VOROOD", "be doInBackground");
            Log.d("AR_RENDER", "from110:" + sUrl[0]);
            File downloadedFile = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1]);
            Log.e("AR_RENDER", downloadedFile.toString());


            // an already downloaded file is not fetched again
            if (!downloadedFile.exists()) {

                Log.d("AR_RENDER", "from:" + sUrl[0]);
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("AR_RENDER", "-3 Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());

                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                Log.d("download", "downloading file " + sUrl[0] + " " + fileLength);

                // download the file
                input = connection.getInputStream();
                File directory = new File(MainARActivity.mActivity.getFilesDir() + "/dariche");
                if (!directory.exists()) {
                    // mkdir creates only dariche itself, whose parent is the files directory.
                    directory.mkdir();
                }

                File yourFile = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1]);
                if (!yourFile.exists()) {
                    yourFile.createNewFile();
                }
                // Passing false truncates any existing file, so writing starts from byte zero.
                output = new FileOutputStream(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1], false);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        yourFile.delete();
                        return null;
                    }
                    total += count;
                    output.write(data, 0, count);
                }


            }


        } catch (Exception e) {
            Log.d("-012AR_RENDER", e.toString() + "");
            // A file left partly written is removed, so it is neither unpacked nor kept.
            new File(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1]).delete();
            return "server_error";

        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
                Log.d("AR_RENDER", "-01");

            }

            if (connection != null) {
                connection.disconnect();
            }

            File zipfile = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1]);


            // This block runs in finally, so it also runs after a cancel, a non-200 return or a
            // caught exception, as long as a non-empty file exists. A partially written file is
            // deleted on a cancel or an exception, so it does not reach this check.
            if (inDataDir && zipfile.exists() && zipfile.length() > 0) {
                Log.e("zip file size:", Long.toString(zipfile.length()));


                // The archive is unpacked into dariche, which is where the data set XML is loaded
                // from below.
                FileProcessing.getInstance().unpackZip(MainARActivity.mActivity.getFilesDir() + "/dariche/", sUrl[1], sUrl[0]);
                // Keeps the text after the last underscore of the URL, for example
                // ".../page_12.zip" gives "12.zip". With no underscore, lastIndexOf gives -1 and
                // the whole URL is kept.
                String s = sUrl[0].substring(sUrl[0].lastIndexOf("_") + 1);


                String name =this.name;
                // A match only logs a message; the target below is built whether or not one with
                // this name exists.
                for (TargetData td:MainARActivity.targets){
                    Log.d("AR_RENDER","75");
                    if(td.name.equals(this.name)){
                        Log.d("AR_RENDER","اطلاعات این صفحه قبلا دریافت شده است."+this.name);

                    }
                }

                    Log.d("TTTagetData besazim","TTTagetData");
                    TargetData target = new TargetData(this.name, MainARActivity.mActivity, index, json, false, imagename,false);
                    // Fires after the target is built and before the data set is loaded, so it
                    // does not depend on the load succeeding.
                    addCallback.added();



                TrackerManager trackerManager = TrackerManager.getInstance();
                ObjectTracker objectTracker = (ObjectTracker) trackerManager
                        .getTracker(ObjectTracker.getClassType());


                try {

                    DataSet mCurrentDataset = objectTracker.createDataSet();
                    Log.d(LOGTAG," After Create DataSet "+MainARActivity.mActivity.getFilesDir()+"/dariche/"+imagename+".xml");
                    // STORAGE_ABSOLUTE makes the full files-dir path be used as given. On success
                    // the loader gets getPercent(index + 1, total); with index 2 and total 5 that
                    // is 60.
                    if (mCurrentDataset.load(MainARActivity.mActivity.getFilesDir()+"/dariche/"+imagename+".xml", STORAGE_TYPE.STORAGE_ABSOLUTE)) {
                        publishProgress(getPercent(index+1, total));

                    } else {
                        // A data set that failed to load is destroyed and nulled, so the
                        // activation step below skips it.
                        objectTracker.destroyDataSet(mCurrentDataset);
                        mCurrentDataset = null;
                    }

                    // Only a data set that loaded is activated; one that did not is destroyed.
                    if (mCurrentDataset != null && !objectTracker.activateDataSet(mCurrentDataset)) {

                        Log.d("LOGTAG", "Failed to activate data set.");

                    }
                } catch (Exception e) {
                    // getMessage() may be null; the concatenation then reads "null".
                    Log.e("x33232111","Exception on createdataset "+e.getMessage());
                    Log.d("AR_RENDER","710");



                }

            }
        }
        // Success returns null, which onPostExecute turns into the startDownload branch.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // progress[0] is already a percentage and goes to the activity's static loader.
        MainARActivity.setProgressLoader(progress[0]);
    }

    /**
     * Integer division truncates, so (1, 3) gives 33. A total of zero throws ArithmeticException.
     */
    public int getPercent(int index, int total) {
        return (index * 100) / total;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * makes the target lie strictly below the folder, so "../x", the folder itself, and a sibling
     * such as "daricheX" all fail. An IOException also counts as outside.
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

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Log.d("onPostExecute", "onPostExecute on download, " + result + "");//result=null no error
        // A null result becomes an empty string, which takes the startDownload branch. Any
        // other result ("server_error", or the HTTP status the server answered) is a failure.
        if (result == null) {
            result = new String();
        }
        if (result != null && !result.isEmpty()) {
            String pageId = "";
            try {
                // A missing "id" key leaves pageId empty and only prints the stack trace.
                pageId = json.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TargetData target = new TargetData(name, MainARActivity.mActivity, index, json, false, imagename,false);
            // The reason reported is always "not_found_data", whatever text doInBackground
            // returned.
            callback.errorDownload("not_found_data", pageId);

        } else {
            callback.startDownload();
        }
    }
}
