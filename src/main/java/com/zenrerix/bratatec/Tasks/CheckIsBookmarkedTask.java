/*
 * Asks the database on a background thread whether a marker is bookmarked and passes the answer
 * straight to a callback.
 */
package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.CheckBookmarked;

public class CheckIsBookmarkedTask extends AsyncTask<Void,Void,Void> {
    
    private DBHelper bratatecDB;
    private static final String LOGTAG="bookmark";
    private String markerId;
    private boolean bookmark;
    CheckBookmarked callback;
    public CheckIsBookmarkedTask(DBHelper bratatecDB,String markerId,boolean bookmarked,CheckBookmarked callback) {
        this.bratatecDB = bratatecDB;
        this.markerId=markerId;
        this.bookmark=bookmarked;
        this.callback=callback;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // The callback is called inside doInBackground, so it runs on the worker thread, not the
        // UI thread; onPostExecute is not overridden.
        callback.isBookmarked(bratatecDB.checkBookmark(markerId,bookmark));
        return null;
    }
}
