/*
 * Fetches the magazine list as a JSON string on a worker thread and hands it unparsed to a
 * UsersDialogClass titled with the constructor's title. A null body is the only failure case and
 * shows an alert instead. Both outcomes stop the activity's loading indicator on the UI thread,
 * but this task never starts it.
 */
package com.zenrerix.bratatec.mainClasses;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.util.Constants;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.UsersDialogClass;

public class DownloadMagazineListJsonTask extends AsyncTask<String, Integer, String> {
    MainARActivity thisAct;
    String title;
    public DownloadMagazineListJsonTask(MainARActivity thisact,String title){
        thisAct = thisact;
        this.title = title;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        Log.v("download","started1 DownloadMagazineListJsonTask ");

        // The URL arguments passed to execute are not used; the client call takes none.
        final String jsonbody =   new JsonHttpClient().getJsonMagazineData();

        Log.v("json",""+jsonbody);
        // Only null counts as failure; a body that is not valid JSON still reaches the dialog.
        if (jsonbody != null) {
            try {
                // This try covers only posting the runnable; anything thrown inside run happens
                // later on the UI thread and is not caught here.
                thisAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thisAct.stopLoading();
                        UsersDialogClass udg = new UsersDialogClass(thisAct, jsonbody, title);
                        udg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        udg.show();
                    }
                });

            }catch (Exception e){e.printStackTrace();}
        }
        else {
            thisAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thisAct.stopLoading();
                    MainARActivity.setmessage(thisAct.getResources().getString(R.string.message_response_marker_not_central), Constants.ALERT_ALERT);
                }
            });
        }
        return null;
    }

}
