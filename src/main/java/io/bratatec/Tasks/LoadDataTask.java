/*
 * Reads every stored ResponseUploadImage from DBHelper on a background thread and hands the list
 * to a LoadOfflineData listener on the UI thread.
 */
package io.bratatec.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.LoadOfflineData;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;

public class LoadDataTask extends AsyncTask<Void, Void, ArrayList<ResponseUploadImage>> {
    private static final String LOGTAG = "SaveTask";
    private DBHelper bratatecDB;
    private LoadOfflineData loadTrigger;

    public LoadDataTask(DBHelper db, LoadOfflineData loadTrigger) {
        this.bratatecDB = db;
        this.loadTrigger = loadTrigger;
    }

    protected ArrayList<ResponseUploadImage> doInBackground(Void... sUrl) {


        // Stays null if the query throws, and that null is what the listener then receives.
        ArrayList<ResponseUploadImage> res = null;
        try {

            res = bratatecDB.getAllResponse();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOGTAG, "error on featch, " + e.getMessage());
        }

        return res;

    }

    @Override
    protected void onPostExecute(ArrayList<ResponseUploadImage> responseUploadImages) {
        super.onPostExecute(responseUploadImages);
        // Runs on the UI thread after doInBackground, passing on the list as is, including a null
        // from a failed read.
        loadTrigger.onLoadOfflineData(responseUploadImages);
    }
}
