/*
 * Stores an upload response in the local database on a background thread. It updates the stored
 * content when the response's marker already exists and inserts it otherwise. It also holds a
 * helper that writes a bitmap as a JPEG into the image cache directory from FileUtils.
 */
package com.zenrerix.bratatec.Tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * this class is an AsyncTask for saving data in database on background thred
 */
public class SaveDataTask extends AsyncTask<Void,Void,Void> {
    private DBHelper bratatecDB;
    private static final String LOGTAG="database";
    private ResponseUploadImage response;
    private Context mContext;

    public SaveDataTask(Context context, DBHelper bratatecDB, ResponseUploadImage res) {
        this.bratatecDB = bratatecDB;
        this.response=res;
        this.mContext=context;
    }

    /**
     * insert data on background
     *
     * @param params
     * @return
     */
    @Override
    protected Void doInBackground(Void... params) {
        // response and its marker must be non-null. The existence check decides between the update
        // and the insert.
        if(bratatecDB.markerIsExist(response.marker)){
            Log.d(LOGTAG,"this marker exist on DB, update content");
            bratatecDB.updateResponse(response);
        }else{
            Log.d(LOGTAG,"this marker doesn't exist on DB, insert content");
            bratatecDB.insertResponse(response);
        }
        String dirAddress="http://static.arapp.example/"+response.getMarker().getImageAddress();

        return null;
    }
    private File savebitmap(String filename,Bitmap bmp) {

        String extStorageDirectory = FileUtils.getInstance().getCacheImageDir(mContext).toString();
        OutputStream outStream = null;
        File file = new File(extStorageDirectory,filename);
        Log.d("savefile","exist: "+file.exists()+" uri: "+file.toString());
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            outStream = new FileOutputStream(file);
            // Always writes JPEG at quality 100, whatever extension filename carries. Any failure
            // is only printed, and the File is returned either way.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("savefile","after catch, "+file);
        return file;

    }
}
