package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;

import java.util.List;

/**
 * this class is an AsyncTask for saving data in database on background thred
 */
public class SaveCategoryDataTask extends AsyncTask<Void,Void,Void> {
    private DBHelper bratatecDB;
    private static final String LOGTAG="SaveTask";
    private List<MarkerUploadResponse> markers;

    public SaveCategoryDataTask(DBHelper bratatecDB,List<MarkerUploadResponse> markers) {
        this.bratatecDB = bratatecDB;
        this.markers=markers;
    }

    /**
     * insert data on background
     *
     * @param params
     * @return
     */
    @Override
    protected Void doInBackground(Void... params) {
        try{

                // A failure is only logged with its message; there is no callback, so callers
                // cannot tell whether the save happened.
                bratatecDB.insertCategoryMarkerList(markers);

        }catch (Exception ex){
            Log.d(LOGTAG,"error on save task, "+ex.getMessage());
        }
        return null;
    }

}
