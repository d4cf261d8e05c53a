/*
 * Works off the UI thread on static state of MainARActivity: it uses its activity for the files
 * directory and reads its targets list. Both the archive and the dataset XML named after imagename
 * are looked up in the dariche folder under the files directory, and the XML is loaded only after
 * unpackZip has returned. total is used only for progress logging.
 */
package io.bratatec.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.Interface.TargetAdd;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.TargetData;
import com.zenrerix.bratatec.util.FileProcessing;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.TrackerManager;

import java.io.File;

import org.json.JSONObject;

/**
 * sUrl[0] is the extraction target passed to unpackZip and sUrl[1] is the zip file name. The task
 * unpacks the archive, registers a TargetData and activates its dataset. Its result is the target's
 * name once added() was called, or null when there was no archive, which onPostExecute reports as
 * error().
 */
public class LoadDataToCameraTask extends AsyncTask<String, Integer, String> {
    private static final String LOGTAG = "database";
    private String name;
    private int index;
    private int total;
    private JSONObject json;
    private String imagename = "";
    private TargetAdd callback;

    public LoadDataToCameraTask(String name, int index, int total, JSONObject json, String imagename, TargetAdd callback) {
        this.name = name;
        this.index = index;
        this.total = total;
        this.json = json;
        this.imagename = imagename;
        this.callback = callback;
    }

    protected String doInBackground(String... sUrl) {


        // The path is built by concatenation, so sUrl[1] is taken as a plain file name inside that
        // folder.
        File zipfile = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/" + sUrl[1]);
        Log.d(LOGTAG, "zipfile, is exist: " + zipfile.exists());
        // A missing or zero-length archive skips every step below and returns null.
        if (zipfile.exists() && zipfile.length()>0) {
            Log.e("zip file size:",Long.toString(zipfile.length()));
            FileProcessing.getInstance().unpackZip(MainARActivity.mActivity.getFilesDir() + "/dariche/", sUrl[1], sUrl[0]);

            sUrl[0].substring(sUrl[0].lastIndexOf("_") + 1);
            // A target with the same name is only logged; the loop does not stop another one from
            // being created below.
            for (TargetData td : MainARActivity.targets) {
                if (td.name.equals(this.name)) {
                    Log.v("ghablan", "اطلاعات این صفحه قبلا دریافت شده است." + this.name);
                }
            }

            Log.d(LOGTAG, "create new target data object");
            new TargetData(this.name, MainARActivity.mActivity, index, json, false, imagename, true);
            // added() is called here on the background thread, while error() is called later on
            // the UI thread in onPostExecute.
            callback.added();
            Log.d(LOGTAG, "refresh target manager");

            TrackerManager trackerManager = TrackerManager.getInstance();
            ObjectTracker objectTracker = (ObjectTracker) trackerManager.getTracker(ObjectTracker.getClassType());

            try {
                // Each run creates a new DataSet rather than reusing an earlier one.
                DataSet ds = objectTracker.createDataSet();
                Log.d(LOGTAG, " After Create DataSet " + MainARActivity.mActivity.getFilesDir() + "/Bratatec/" + imagename + ".xml");
                // STORAGE_ABSOLUTE makes Vuforia treat the string as a full file system path.
                if (ds.load(MainARActivity.mActivity.getFilesDir() + "/dariche/" + imagename + ".xml", DataSet.STORAGE_TYPE.STORAGE_ABSOLUTE)) {
                    // The +1 turns the zero-based index into a count: index 4 with total 5 is the
                    // fifth and last item.
                    Log.d(LOGTAG, "دریافت اطلاعات صفحات" + (index + 1) + " از " + total);
                    if (index + 1 == total) {

                    }
                } else {
                    objectTracker.destroyDataSet(ds);
                    ds = null;
                }

                // Only a data set that loaded is activated; one that did not is destroyed.
                if (ds != null && !objectTracker.activateDataSet(ds)) {
                    Log.d(LOGTAG, "Failed to activate data set.");

                }


            } catch (Exception e) {
                // Dataset failures are only logged; the name is still returned, so onPostExecute
                // does not report them as an error.
                Log.e(LOGTAG, "Exception on createdataset " + e.getMessage());

            }
            return this.name;

        }
        return null;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Calls error() only when no target was added.
        if (s == null) {
            callback.error();
        }
        Log.d("download2", "target size: " + MainARActivity.targets.size());
    }
}
