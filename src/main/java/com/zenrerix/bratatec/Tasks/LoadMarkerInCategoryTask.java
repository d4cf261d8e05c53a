package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.LoadMarkerInCategory;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;

import java.util.ArrayList;

/**
 * this task is for loading all marker in a category.
 */
public class LoadMarkerInCategoryTask extends AsyncTask<Void, Void, ArrayList<MarkerUploadResponse>> {
    private DBHelper bratatecDB;
    private static final String LOGTAG = "LOAD_CATEGORY";
    private String catId;
    private LoadMarkerInCategory loadTrigger;

    public LoadMarkerInCategoryTask(DBHelper bratatecDB, String catId, LoadMarkerInCategory trigger) {
        this.catId = catId;
        this.bratatecDB = bratatecDB;
        loadTrigger = trigger;
    }

    /**
     * do it at background thread and load data from database.
     *
     * @param params
     * @return
     */
    @Override
    protected ArrayList<MarkerUploadResponse> doInBackground(Void... params) {

        // Same flow as LoadMarkerCategoryTask, except that getAllMarkerInCategory is queried;
        // exceptions are not caught.
        return bratatecDB.getAllMarkerInCategory(catId, true);
    }

    /**
     * call onLoadMarkerInCategory Function to tell everyone, markers loaded.
     *
     * @param markers
     */
    @Override
    protected void onPostExecute(ArrayList<MarkerUploadResponse> markers) {
        super.onPostExecute(markers);
        // Runs on the UI thread with the query result passed through unchanged.
        loadTrigger.onLoadMarkerInCategory(markers);
    }
}
