package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.LoadOfflineData;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;

/**
 * this task load all offline data from database at background thread.
 */
public class LoadDataTask extends AsyncTask<Void,Void,ArrayList<ResponseUploadImage>> {
    private DBHelper bratatecDB;
    private static final String LOGTAG="SaveTask";

    private LoadOfflineData loadTrigger;

    public LoadDataTask(DBHelper bratatecDB,LoadOfflineData trigger) {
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
    protected ArrayList<ResponseUploadImage> doInBackground(Void... params) {
        // Any exception from the database read is only printed, so res stays null and listeners
        // get null instead of a list.
        ArrayList<ResponseUploadImage> res=null;
        try{
            res =bratatecDB.getAllResponse();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return res;
    }

    /**
     * call onLoadOfflineData Function to tell everyone, offline data loaded.
     *
     * @param responseUploadImages
     */
    @Override
    protected void onPostExecute(ArrayList<ResponseUploadImage> responseUploadImages) {
        super.onPostExecute(responseUploadImages);
        // Runs on the UI thread and forwards the result unchanged, including a null left by a
        // failed read.
        loadTrigger.onLoadOfflineData(responseUploadImages);
    }
}
