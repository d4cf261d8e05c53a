/*
 * Writes a marker's bookmark flag to the database on a background thread. Only doInBackground is
 * overridden, so nothing reports back to the caller when the write finishes.
 */
package com.zenrerix.bratatec.Tasks;

import android.os.AsyncTask;

import com.zenrerix.bratatec.Database.DBHelper;

public class SaveNewBookmarkTask extends AsyncTask<Void,Void,Void> {
    
    private DBHelper bratatecDB;
    private static final String LOGTAG="SaveTask";
    private String markerId;
    private boolean bookmark;

    public SaveNewBookmarkTask(DBHelper bratatecDB,String markerId,boolean bookmarked) {
        this.bratatecDB = bratatecDB;
        this.markerId=markerId;
        this.bookmark=bookmarked;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        bratatecDB.addBookmark(markerId,bookmark);
        return null;
    }
}
