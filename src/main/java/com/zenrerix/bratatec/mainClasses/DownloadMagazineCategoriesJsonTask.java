/*
 * Fetches a category list as JSON on a worker thread, then either passes the id of the last
 * category to DownloadSubcategoryOrMarkersJsonTask or shows the whole list in a
 * CategoriesDialogClass. The loading indicator, the dialog and any error message are all posted to
 * the activity's UI thread with runOnUiThread. The indicator is started first; the dialog path or
 * loadingFailed stops it, and in the chained path the subcategory task stops it when it finishes.
 */
package com.zenrerix.bratatec.mainClasses;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.util.Constants;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.CategoriesDialogClass;

import org.json.JSONArray;

public class DownloadMagazineCategoriesJsonTask extends AsyncTask<String, Integer, String> {
    MainARActivity thisAct;
    /**
     * Chooses the path: true chains straight to the subcategory download, false shows the full
     * list so the user can pick.
     */
    boolean latest;
    public DownloadMagazineCategoriesJsonTask(MainARActivity mact, boolean latest){
        thisAct = mact;
        this.latest = latest;
    }
    @Override
    protected String doInBackground(String... sUrl) {

        Log.v("download","started1 DownloadMagazineCategoriesJsonTask ");
        // doInBackground runs off the UI thread, so showing the indicator has to be posted to it.
        thisAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisAct.startLoading();
            }
        });
        // sUrl[0] is the request argument; when latest is false, sUrl[1] must also be given, as
        // the dialog title.
        String jsonbody =   new JsonHttpClient().getJsonMagazineCategoriesData(sUrl[0]);

        Log.v("json",""+jsonbody);
        if (latest){
            try {
                JSONArray jarray  = new JSONArray(jsonbody);
                // Only the last array element's "_id" is used; an empty array throws, and the
                // failure ends the loading with an error message.
                new DownloadSubcategoryOrMarkersJsonTask(thisAct).execute(jarray.getJSONObject(jarray.length()-1).getString("_id"));
            }catch (Exception e){
                loadingFailed();
            }
        }else {
            try {
                final JSONArray jarray = new JSONArray(jsonbody);
                // If sUrl[1] is missing, the index error is caught below and reported through
                // loadingFailed.
                final String tit = sUrl[1];

                Log.v("STATE", "going to dog");
                // The parsed array and title are final so the runnable can capture them.
                thisAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thisAct.stopLoading();
                        CategoriesDialogClass cdd = new CategoriesDialogClass(thisAct, jarray.toString(),tit);
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                    }
                });

            } catch (Exception e) {
                loadingFailed();
            }
        }

        // The result is always null and onPostExecute is not overridden, so all feedback goes
        // through the runnables.
        return null;
    }

    /** Ends the loading started above and says the list could not be had. */
    private void loadingFailed() {
        // Both callers run inside doInBackground, so the UI work is posted.
        thisAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisAct.stopLoading();
                MainARActivity.setmessage(thisAct.getResources().getString(R.string.get_data_error), Constants.ALERT_ALERT);
            }
        });
    }

}
