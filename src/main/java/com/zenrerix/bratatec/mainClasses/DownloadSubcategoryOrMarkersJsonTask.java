/*
 * Fetches the JSON array for the id in sUrl[0] and decides from its first element what it holds.
 * If that element has "categoryId", the array is taken as a marker list: each entry's image file
 * name is derived and logged, and nothing is shown. Otherwise the array is shown as subcategories
 * in a CategoriesDialogClass with a fixed title, posted to the UI thread. onPostExecute stops the
 * loading indicator on every normal completion, including an empty array or a parse error.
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
import org.json.JSONObject;

public class DownloadSubcategoryOrMarkersJsonTask extends AsyncTask<String, Integer, String> {
    MainARActivity act;
    public DownloadSubcategoryOrMarkersJsonTask(MainARActivity v){
        act=v;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This is the stop for the indicator that DownloadMagazineCategoriesJsonTask started
        // before chaining to this task.
        act.stopLoading();
    }
    @Override
    protected String doInBackground(String... sUrl) {
        Log.v("download","started1 DownloadSubcategoryOrMarkersJsonTask ");
        // sUrl[0] is the category id passed in by the chaining task.
        String jsonbody =   new JsonHttpClient().getMarkersJsonData(sUrl[0]);
        Log.v("jsonCatOrMarkers",""+jsonbody);
        try {
            final JSONArray jarray  = new JSONArray(jsonbody);
            // An empty array shows nothing; only onPostExecute stops the indicator.
            if (jarray.length() !=0)
            {
                // The first element alone decides how the whole array is handled.
                if (jarray.getJSONObject(0).has("categoryId"))
                {
                    Log.v("JSON LIST MARKERS",""+jsonbody);

                    if (jarray.length() ==0) {
                        MainARActivity.setmessage(act.getResources().getString(R.string.get_data_error), Constants.ALERT_ALERT);
                    }else {


                        for (int i=0;i<jarray.length();i++){

                            JSONObject jo=(JSONObject)jarray.get(i);
                            Log.v("json",jo.toString());

                            String imageaddress = jo.getString("imageAddress");
                            if (!imageaddress.equals("")) {
                                // Keeps the text after the last "/" and drops the last four
                                // characters, so "img/abc.jpg" gives "abc"; an entry too short for
                                // that throws and is caught below.
                                imageaddress = imageaddress.substring(imageaddress.lastIndexOf("/") + 1, imageaddress.length() - 4);
                                Log.v("imageadd", "ressssss(before download DownloadDataFileTask of DownloadSubcategoryOrMarkersJsonTask)" + imageaddress);
                            }

                        }
                    }
                }else{
                    Log.v("STATE","going to dog");
                    // The dialog must be built on the UI thread, and the indicator is stopped here
                    // before it appears.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.stopLoading();
                            CategoriesDialogClass cdd = new CategoriesDialogClass(act, jarray.toString(),"مجموعه داخلی");
                            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            cdd.show();
                        }
                    });

                }
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any parse, field or substring error ends in this alert.
            MainARActivity.setmessage(act.getResources().getString(R.string.get_data_error), Constants.ALERT_ALERT);
        }

        return null;
    }

}
