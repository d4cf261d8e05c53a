/*
 * Writes one ResponseUploadImage to DBHelper off the UI thread, updating the entry for its marker
 * if one exists and inserting it otherwise. It returns nothing and has no onPostExecute.
 */
package io.bratatec.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

public class SaveDataTask extends AsyncTask<Void, Void, Void> {
    private static final String LOGTAG = "SaveTask";
    private DBHelper bratatecDB;
    private ResponseUploadImage response;

    public SaveDataTask(DBHelper db, ResponseUploadImage res) {
        this.bratatecDB = db;
        this.response = res;
    }

    protected Void doInBackground(Void... sUrl) {

        // The check is keyed on marker alone, so a second save for the same marker goes to
        // updateResponse instead of insertResponse.
        if (bratatecDB.markerIsExist(response.marker)) {
            bratatecDB.updateResponse(response);
            Log.d(LOGTAG, "this marker exist on DB");
        }else {
            bratatecDB.insertResponse(response);
        }
        return null;

    }
}
