/*
 * Unpacks a downloaded target zip from the app's files folder "Bratatec" and builds a TargetData
 * for the page. It then creates a Vuforia data set from imagename + ".xml", loads it and activates
 * it on the object tracker. execute takes the download URL at index 0 and the zip's file name at
 * index 1. The task reads shared static state: MainARActivity.mActivity for the files folder and
 * MainARActivity.targets for existing targets. mActivity must be set before the task runs. The
 * task always returns null.
 */
package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.TrackerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * this task unpacks a downloaded target zip and loads its data set into the object tracker
 */
public class LoadDataToCameraTask extends AsyncTask<String, Integer, String> {

    private static final String LOGTAG = "database";
    private int index;
    private int total;
    private JSONObject json;
    private String name;
    private String imagename = "";

    public LoadDataToCameraTask(String name, int index, int total, JSONObject json, String imagename) {
        this.name = name;
        this.index = index;
        this.total = total;
        this.json = json;
        this.imagename = imagename;
    }

    @Override
    protected String doInBackground(String... f_url) {

        // Reads f_url[1], so execute needs at least two strings; with fewer, this line throws
        // ArrayIndexOutOfBoundsException.
        File mustUnpackZip = new File(MainARActivity.mActivity.getFilesDir() + "/Bratatec/" + f_url[1]);
        // A zip that is absent or has length zero skips all the work, and the task ends with null.
        if (mustUnpackZip.exists() && mustUnpackZip.length() > 0) {
            Log.e("zip file size:", Long.toString(mustUnpackZip.length()));
            // Extracted files are named after the base name of the file in f_url[0]. The data set
            // below reads imagename + ".xml", so it finds the extracted file only when imagename
            // equals that base name.
            boolean b = unpackZip(MainARActivity.mActivity.getFilesDir() + "/Bratatec/", f_url[1], f_url[0]);
            String urlName = f_url[0].substring(f_url[0].lastIndexOf("_") + 1);

            for (TargetData td : MainARActivity.targets) {
                if (td.name.equals(name)) {
                    Log.v("ghablan", "اطلاعات این صفحه قبلا دریافت شده است." + name);
                }
            }
            Log.v("TTTagetData besazim", "TTTagetData");
            TargetData t = new TargetData(name, MainARActivity.mActivity, index, json,false,imagename,false);
            TrackerManager trackerManager = TrackerManager.getInstance();
            // If getTracker gives null, the createDataSet call below throws NullPointerException
            // inside the try, and that exception is only logged.
            ObjectTracker objectTracker = (ObjectTracker) trackerManager.getTracker(ObjectTracker.getClassType());

            try {
                DataSet dataSet = objectTracker.createDataSet();
                Log.v(LOGTAG, " After Create DataSet " + MainARActivity.mActivity.getFilesDir() + "/Bratatec/"+imagename+".xml");
                // STORAGE_ABSOLUTE makes Vuforia treat the string as a full filesystem path, not
                // as an asset name.
                if (dataSet.load(MainARActivity.mActivity.getFilesDir() + "/Bratatec/" + imagename + ".xml", DataSet.STORAGE_TYPE.STORAGE_ABSOLUTE)) {
                    Log.d(LOGTAG, "دریافت اطلاعات صفحات" + (index + 1) + " از " + total);
                    if (index + 1 == total) {

                    }
                } else {
                    // A data set that failed to load is handed back to the tracker and set to
                    // null, which skips the activation step.
                    objectTracker.destroyDataSet(dataSet);
                    dataSet = null;
                }
                // only a data set that loaded is activated
                if (dataSet != null && !objectTracker.activateDataSet(dataSet))
                    Log.d(LOGTAG, "Failed to activate data set.");
            } catch (Exception ex) {
                // Any failure while creating, loading or activating is only logged, and the task
                // still returns null.
                Log.e(LOGTAG, "Exception on createdataset " + ex.getMessage());
            }
        }
        return null;
    }


    /**
     * extracts every entry of the zip into path, named after the downloaded file plus the entry's extension.
     */
    private boolean unpackZip(String path, String zipname, String urldownload) {
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            String filename = urldownload;
            // Takes the last path segment, then cuts off from its last dot. For example,
            // "a/b/page_12.zip" becomes "page_12.zip" and then "page_12". A name with no dot makes
            // substring(0, -1) throw StringIndexOutOfBoundsException. That exception is not an
            // IOException, so it leaves this method after finally runs.
            filename = filename.substring(filename.lastIndexOf('/') + 1, filename.length());
            String fileNameWithNoExt = filename.substring(0, filename.lastIndexOf('.'));
            Log.v("MustUnzip", path + zipname + "=== fileNameWithoutExtn is:" + fileNameWithNoExt);

            is = new FileInputStream(path + zipname);

            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                String ext = "";
                // An extension counts only when its dot comes after the last slash or backslash.
                // For example, "tex/a.dat" gives "dat", while "v1.0/file" gives "".
                final int dotPos = filename.lastIndexOf('.');
                final int slashlastIndex = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                if (dotPos > slashlastIndex) {
                    ext = filename.substring(dotPos + 1);
                }

                File fmd;

                Log.v("full filename is :", filename);
                Log.v("extension  is :", ext);
                if (ze.isDirectory()) {
                    Log.e("fmd filekk:", "");
                    fmd = new File(path + fileNameWithNoExt + "." + ext);
                    Log.e("fmd file:", fmd.toString());
                    fmd.mkdirs();
                    continue;
                } else {
                    Log.e("xxxx88:", "");
                    // Every file entry is written to base + "." + its extension, whatever its own
                    // name is. Two entries with the same extension therefore write the same file,
                    // and the later one wins.
                    String fileone = path + fileNameWithNoExt + "." + ext;
                    fout = new FileOutputStream(fileone);
                    Log.e("fout file:", fileone);
                }
                // Copies the current entry in chunks of up to 1024 bytes; read returns -1 at the
                // end of this entry, not at the end of the archive.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                // Each entry's stream is closed before the next one is opened. Closing it again in
                // finally has no further effect.
                fout.close();
                zis.closeEntry();
            }
            Log.e("nik test 1029:", "");
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // an entry or the archive left open by a failed read or write is closed
            try {
                if (fout != null) fout.close();
                if (zis != null) zis.close();
            } catch (IOException ignored) {
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the UI thread and reads the shared static target list only to log its size.
        Log.d("download2", "target size: " + MainARActivity.targets.size());

    }
}
