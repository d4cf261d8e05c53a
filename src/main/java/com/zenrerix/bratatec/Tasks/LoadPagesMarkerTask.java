package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.LoadMarkerInPage;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;

/**
 * this task is for loading the marker of a page.
 */
public class LoadPagesMarkerTask extends AsyncTask<Void,Void,MarkerUploadResponse> {
    private String pageId;
    private DBHelper bratatecDB;
    private static final String LOGTAG="LOAD_CATEGORY";
    private LoadMarkerInPage loadTrigger;

    public LoadPagesMarkerTask(DBHelper bratatecDB,String pageId, LoadMarkerInPage trigger) {
        this.pageId=pageId;
        this.bratatecDB = bratatecDB;
        loadTrigger=trigger;
    }

    /**
     * do it at background thread and load data from database.
     *
     * @param params
     * @return
     */
    @Override
    protected MarkerUploadResponse doInBackground(Void... params) {

        // Returns a single marker for the page; a database exception skips onPostExecute.
        return bratatecDB.getPagesMarker(pageId);
    }

    /**
     * call onLoadMarkerInPage Function to tell everyone, marker loaded.
     *
     * @param marker
     */
    @Override
    protected void onPostExecute(MarkerUploadResponse marker) {
        super.onPostExecute(marker);
        // Runs on the UI thread and passes the marker on unchanged, even if it is null.
        loadTrigger.onLoadMarkerInPage(marker);
    }
}
