/*
 * Keeps downloaded marker data in a local SQLite database across three tables: response rows,
 * marker rows that point back to a response through response_id, and module rows that point to
 * their marker through marker_id. The writers take a ResponseUploadImage or a MarkerUploadResponse
 * apart into ContentValues, with one insert per row. The readers query marker rows and then, for
 * each marker, run a second query for its modules to rebuild the object graph. Gallery item arrays
 * are flattened into one text column with strSeparator and split again on read. Bookmark state
 * lives only in the marker table's bookmarking column as 0 or 1, and updateResponse carries it
 * over when it replaces a marker. Most methods catch and log their exceptions instead of throwing,
 * so callers get an object, a list or a boolean back.
 */
package com.zenrerix.bratatec.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SQLiteOpenHelper subclass that each method opens through getWritableDatabase or
 * getReadableDatabase. SQLiteOpenHelper caches the opened database, so repeated calls within one
 * method, including nested calls such as updateResponse into insertResponse, work on the same
 * instance. onCreate runs when the file has no schema yet, and onUpgrade runs when the stored
 * version is below BRATATEC_DB_VERSION.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Log tag shared by every debug and error message written here, so filtering the log on it
     * shows the whole save and load trace.
     */
    public static final String TAG = "database";
    public static final String DATABASE_NAME = "Bratatec.db";
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes an existing install run
     * onUpgrade, which drops all three tables, so every stored marker, module and bookmark is
     * discarded.
     */
    public static final int BRATATEC_DB_VERSION = 5;
    /**
     * Table names used in queries, inserts and the DROP statements. onCreate spells the same names
     * out literally, so a rename has to be made in both places.
     */
    public static final String RESPONSE_TABLE_NAME = "response";
    public static final String MARKER_TABLE_NAME = "marker";
    public static final String MODULE_ITEM_TABLE_NAME = "module";

    /**
     * Response columns. The id column is an AUTOINCREMENT key, and insertResponse copies its new
     * value into the marker's response_id.
     */
    public static final String RESPONSE_CAT_ID = "catid";
    public static final String RESPONSE_CAT_TITLE = "cattitle";
    public static final String RESPONSE_USER_TITLE = "usertitle";
    public static final String RESPONSE_STATUS = "status";
    public static final String RESPONSE_ID = "id";
    public static final String RESPONSE_BOOKMARK = "bookmarking";

    /**
     * Marker id is a text column with no key constraint, so the same id can sit in several rows.
     * insertCategoryMarkerList asks markerIsExist before inserting, while insertResponse inserts
     * without checking.
     */
    public static final String MARKER_Id = "id";
    public static final String MARKER_USER_ID = "userId";
    /**
     * Holds the response table id the marker was saved with, or -1 when the marker came through
     * insertCategoryMarker. updateResponse reads it back to delete the matching response row.
     */
    public static final String MARKER_RESPONSE_ID = "response_id";
    public static final String MARKER_PRODUCT_ID = "productId";
    public static final String MARKER_CATEGORY_ID = "categoryId";
    public static final String MARKER_TITLE = "title";
    /**
     * Stored as INTEGER 0 or 1. getAllResponse and checkBookmark select only rows where it equals
     * 1, so a NULL here counts as not bookmarked.
     */
    public static final String MARKER_BOOKMARK = "bookmarking";
    public static final String MARKER_CAMPAIGN_TYPE = "campaignType";
    public static final String MARKER_IMAGE_ADDRESS = "imageAddress";
    public static final String MARKER_STATUS = "status";
    public static final String MARKER_IMAGE_INDEX = "imageIndexId";

    /**
     * Text link from a module row to the id of its marker. Every insert sets it from the owning
     * marker, every reader loads modules by it, and updateResponse deletes modules by it.
     */
    public static final String MODULE_ITEM_MARKER_ID = "marker_id";
    public static final String MODULE_ITEM_MODULE_ID = "moduleid";
    public static final String MODULE_ITEM_MODULE_TYPE = "moduletype";
    public static final String MODULE_ITEM_TITLE = "title";
    /**
     * The position and size columns are declared real and read back with getFloat, so a value
     * survives the round trip as a float.
     */
    public static final String MODULE_ITEM_TOP = "top";
    public static final String MODULE_ITEM_LEFT = "left";
    public static final String MODULE_ITEM_WIDTH = "width";
    public static final String MODULE_ITEM_HEIGHT = "height";
    public static final String MODULE_ITEM_Z_INDEX = "z_index";
    public static final String MODULE_ITEM_BACKGROUND = "background";
    public static final String MODULE_ITEM_PAGE_ID = "pageId";
    public static final String MODULE_ITEM_OLD_ID = "oldId";
    public static final String MODULE_ITEM_CONTENT_COVER = "cover";
    public static final String MODULE_ITEM_CONTENT_HEADER = "header";
    public static final String MODULE_ITEM_CONTENT_SMS_TEXT = "smstext";
    public static final String MODULE_ITEM_CONTENT_URL = "url";
    public static final String MODULE_ITEM_CONTENT_PHONE = "phone";
    public static final String MODULE_ITEM_CONTENT_VIDEO_URL = "videourl";
    public static final String MODULE_ITEM_CONTENT_PICTURE_URL = "pictureurl";
    public static final String MODULE_ITEM_CONTENT_VOICE_URL = "voiceurl";
    public static final String MODULE_ITEM_CONTENT_TITLE = "content_title";
    public static final String MODULE_ITEM_CONTENT_LONGITUDE = "content_longitude";
    public static final String MODULE_ITEM_CONTENT_LATITUDE = "content_latitude";
    /**
     * Holds the joined string produced by convertArrayToString; the readers that restore it split
     * it with convertStringToArray.
     */
    public static final String MODULE_ITEM_CONTENT_GALLERY_ITEM = "content_gallery_item";
    public static final String MODULE_ITEM_CONTENT_MODEL_URL = "content_model_url";
    public static final String MODULE_ITEM_CONTENT_MATERIAL_URL = "content_material_url";
    public static final String MODULE_ITEM_CONTENT_TEXTURE_URL = "content_texture_url";
    /**
     * autoPlay and isStream are written as 1 or 0, and a read treats only 1 as true.
     */
    public static final String MODULE_ITEM_CONTENT_AUTO_PLAY = "autoPlay";
    public static final String MODULE_ITEM_CONTENT_IS_STRAM = "isStream";

    /**
     * Passes no cursor factory, so default cursors are used. The database file is not opened or
     * created until the first get...Database call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, BRATATEC_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Because of AUTOINCREMENT, each response insert gets a new positive id that is never
        // reused. This keeps the -1 stored for category markers from matching any response row.
        sqLiteDatabase.execSQL("create table  response (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                " ,catid TEXT , cattitle  TEXT,usertitle  TEXT,status TEXT)");

        // There is no primary key, so inserting a marker whose id is already present adds a second
        // row rather than failing.
        sqLiteDatabase.execSQL("create table  marker (id text , userId  text,productId" +
                "  text,categoryId  text,title  text,campaignType  text,imageAddress  text," +
                "status  text,imageIndexId  text,bookmarking  INTEGER,response_id integer)");

        // Module rows carry no id of their own; they are found and removed only through marker_id
        // in the last column.
        sqLiteDatabase.execSQL("create table  module (moduleid text , moduletype  text," +
                "title  text,top  real,left  real,width  real,height  real,z_index  integer," +
                "background  text,pageId  text,oldId  text,cover  text,header  text,smstext  text," +
                "url  text,phone  text,videourl  text,pictureurl  text,voiceurl  text,content_title  text," +
                "content_gallery_item  text,content_model_url  text,content_material_url  text," +
                "content_texture_url  text,autoPlay integer,isStream  integer,marker_id text)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MODULE_ITEM_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MARKER_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RESPONSE_TABLE_NAME);
        onCreate(sqLiteDatabase);

    }


    /**
     * Writes one response row, then one marker row linked to it, then one module row per module,
     * each as a separate insert. The response must be inserted first because its returned row id
     * becomes the marker's response_id. Exceptions, for example from a null marker or a null
     * module list, are logged and swallowed, and true is returned on every path.
     */
    public boolean insertResponse(ResponseUploadImage responseUploadImage) {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues responseContent = new ContentValues();
            responseContent.put(RESPONSE_CAT_ID, responseUploadImage.getCatid());
            responseContent.put(RESPONSE_USER_TITLE, responseUploadImage.getUsertitle());
            responseContent.put(RESPONSE_STATUS, responseUploadImage.getStatus());
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // written. Either value is stored in the marker's response_id below.
            long responseId = db.insert(RESPONSE_TABLE_NAME, null, responseContent);
            Log.d(TAG, "response " + responseUploadImage.getCattitle() + " save with id: " + responseId);


            MarkerUploadResponse markerUploadResponse = responseUploadImage.getMarker();
            ContentValues markerContent = new ContentValues();
            markerContent.put(MARKER_Id, markerUploadResponse.getId());
            markerContent.put(MARKER_USER_ID, markerUploadResponse.getUserId());
            markerContent.put(MARKER_PRODUCT_ID, markerUploadResponse.getProductId());
            markerContent.put(MARKER_CATEGORY_ID, markerUploadResponse.getCategoryId());
            markerContent.put(MARKER_TITLE, markerUploadResponse.getTitle());
            markerContent.put(MARKER_CAMPAIGN_TYPE, markerUploadResponse.getCampaignType());
            markerContent.put(MARKER_IMAGE_ADDRESS, markerUploadResponse.getImageAddress());
            markerContent.put(MARKER_STATUS, markerUploadResponse.getStatus());
            markerContent.put(MARKER_IMAGE_INDEX, markerUploadResponse.getImageIndexId());
            // The bookmark comes from the incoming marker as 1 or 0; updateResponse later
            // overwrites it with the value that was stored before.
            markerContent.put(MARKER_BOOKMARK, markerUploadResponse.isBookmark() ? 1 : 0);
            markerContent.put(MARKER_RESPONSE_ID, responseId);

            db.insert(MARKER_TABLE_NAME, null, markerContent);
            Log.d(TAG, "marker " + markerUploadResponse.getTitle() + " of response saved");

            // A null module list throws on the loop below and lands in the catch. By then the
            // response and marker rows are already written, because each insert stands on its own.
            List<ModuleItem> rawItems = markerUploadResponse.getModules();
            for (ModuleItem moduleItem : rawItems) {

                ContentValues moduleItemCV = new ContentValues();
                moduleItemCV.put(MODULE_ITEM_MODULE_ID, moduleItem.getModuleid());
                moduleItemCV.put(MODULE_ITEM_MODULE_TYPE, moduleItem.getModuletype());
                moduleItemCV.put(MODULE_ITEM_TITLE, moduleItem.getTitle());
                moduleItemCV.put(MODULE_ITEM_TOP, moduleItem.getTop());
                moduleItemCV.put(MODULE_ITEM_LEFT, moduleItem.getLeft());
                moduleItemCV.put(MODULE_ITEM_WIDTH, moduleItem.getWidth());
                moduleItemCV.put(MODULE_ITEM_HEIGHT, moduleItem.getHeight());
                moduleItemCV.put(MODULE_ITEM_Z_INDEX, moduleItem.getZ_index());
                moduleItemCV.put(MODULE_ITEM_BACKGROUND, moduleItem.getBackground());
                moduleItemCV.put(MODULE_ITEM_PAGE_ID, moduleItem.getPageId());
                moduleItemCV.put(MODULE_ITEM_OLD_ID, moduleItem.getOldId());
                // Module rows are tied to the marker id rather than to the response row id, so the
                // readers find them from the marker alone.
                moduleItemCV.put(MODULE_ITEM_MARKER_ID, markerUploadResponse.getId());

                moduleItemCV.put(MODULE_ITEM_CONTENT_COVER, moduleItem.getContent().getCover());
                moduleItemCV.put(MODULE_ITEM_CONTENT_HEADER, moduleItem.getContent().getHeader());
                moduleItemCV.put(MODULE_ITEM_CONTENT_SMS_TEXT, moduleItem.getContent().getSmstext());
                moduleItemCV.put(MODULE_ITEM_CONTENT_URL, moduleItem.getContent().getUrl());
                // An SMS module's number (mobile) is kept in the phone column; reads give it back as both.
                moduleItemCV.put(MODULE_ITEM_CONTENT_PHONE, moduleItem.getContent().getPhone() != null
                        ? moduleItem.getContent().getPhone() : moduleItem.getContent().getMobile());
                moduleItemCV.put(MODULE_ITEM_CONTENT_VIDEO_URL, moduleItem.getContent().getVideourl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_PICTURE_URL, moduleItem.getContent().getPictureurl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_VOICE_URL, moduleItem.getContent().getVoiceurl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_TITLE, moduleItem.getContent().getTitle());
                // Flattens the gallery array into one string. A null array is stored as the same
                // value as an empty one.
                moduleItemCV.put(MODULE_ITEM_CONTENT_GALLERY_ITEM, convertArrayToString(moduleItem.getContent().getGalleryItems()));
                moduleItemCV.put(MODULE_ITEM_CONTENT_MODEL_URL, moduleItem.getContent().getModelUrl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_MATERIAL_URL, moduleItem.getContent().getMaterialUrl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_TEXTURE_URL, moduleItem.getContent().getTextureUrl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_AUTO_PLAY, moduleItem.getContent().isAutoPlay() ? 1 : 0);
                moduleItemCV.put(MODULE_ITEM_CONTENT_IS_STRAM, moduleItem.getContent().isStream() ? 1 : 0);


                db.insert(MODULE_ITEM_TABLE_NAME, null, moduleItemCV);

                Log.d(TAG, moduleItem.getModuletype() + " module of " + markerUploadResponse.getTitle() + " saved");

            }
            Log.d(TAG, "8");

        } catch (Exception ex) {
            Log.d(TAG, "error on save task, " + ex.getMessage());
        }
        return true;


    }

    /**
     * Delimiter placed between gallery items in the stored string. It is public and not final, and
     * both conversion methods read it at call time, so a string only splits back correctly with
     * the value it was joined with.
     */
    public static String strSeparator = "__,__";

    /**
     * Joins the items with strSeparator between neighbours only. For example, {"a","b","c"}
     * becomes "a__,__b__,__c", and {"a"} becomes "a". A null or empty array returns the starting
     * value unchanged. A null element is appended as the text "null" by string concatenation.
     */
    public static String convertArrayToString(String[] array) {
        String str = "";
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                str = str + array[i];
                // Do not append the separator after the last element
                if (i < array.length - 1) {
                    str = str + strSeparator;
                }
            }
        }
        return str;
    }

    /**
     * Splits with String.split, which treats strSeparator as a regular expression. Its underscores
     * and comma have no special meaning there, so it matches literally. For example, "a__,__b"
     * gives {"a","b"}. split drops trailing empty parts, and a null input returns null.
     */
    public static String[] convertStringToArray(String str) {
        String[] arr = null;
        if (str != null && strSeparator != null && strSeparator != "") {
            arr = str.split(strSeparator);
        }
        return arr;
    }

    /**
     * Replaces everything stored for the incoming marker while keeping its bookmark flag. It first
     * reads the current marker row for its response_id and bookmarking value. Then it deletes the
     * response row, the marker rows and the module rows, calls insertResponse to write the new
     * data, and writes the saved bookmark back onto the new marker row. If no marker row exists,
     * reading the empty cursor throws before anything is deleted, the error is logged and nothing
     * is inserted. The method returns true either way.
     */
    public boolean updateResponse(ResponseUploadImage responseUploadImage) {
        int bookmarking = 0;
        SQLiteDatabase db = null;
        Cursor res2 = null;
        try {
            db = this.getWritableDatabase();
            res2 = db.rawQuery("select * from " + MARKER_TABLE_NAME + " where " + MARKER_Id +
                            " =?",
                    new String[]{String.valueOf(responseUploadImage.marker.getId())});
            res2.moveToFirst();

            // The response_id is read as a string so it can be bound into the delete below. A
            // marker saved with -1 matches no autoincrement response id, so that delete removes
            // nothing.
            String responseId = res2.getString(res2.getColumnIndex(MARKER_RESPONSE_ID));
            // keep the previous bookmark state across the re-insert
            bookmarking = res2.getInt(res2.getColumnIndex(MARKER_BOOKMARK));
            db.delete(RESPONSE_TABLE_NAME, RESPONSE_ID +
                    " =?", new String[]{responseId});
            db.delete(MARKER_TABLE_NAME, MARKER_Id +
                    " =?", new String[]{String.valueOf(responseUploadImage.getMarker().getId())});
            // The delete goes by marker id, so it clears the modules of every duplicate marker row
            // with that id, not only those of the first row read above.
            db.delete(MODULE_ITEM_TABLE_NAME, MODULE_ITEM_MARKER_ID +
                    " =?", new String[]{String.valueOf(responseUploadImage.getMarker().getId())});
            // insertResponse calls getWritableDatabase again, which hands back the instance
            // already held open here, so the update below sees the newly inserted marker row.
            insertResponse(responseUploadImage);
            ContentValues cv = new ContentValues();
            // This must run after insertResponse, because that insert sets bookmarking from the
            // incoming object. Writing the value read before the delete restores the user's
            // earlier choice.
            cv.put(MARKER_BOOKMARK, bookmarking);

            db.update(MARKER_TABLE_NAME, cv, MARKER_Id + "=?",
                    new String[]{String.valueOf(responseUploadImage.marker.getId())});
            return true;
        } catch (Exception ex) {
            Log.d(TAG, "error on update task, " + ex.getMessage());
        } finally {
            // Closing in finally releases the cursor on the success path, on the early return and
            // on the error path alike.
            if (res2 != null) {
                res2.close();
            }
        }
        return true;


    }

    /**
     * Sets bookmarking to 1 or 0 on every marker row whose id matches. If no row matches, nothing
     * changes. Errors from opening the database or from the update are not caught here and reach
     * the caller.
     */
    public void addBookmark(String markerId, boolean isBookmark) {
        ContentValues markerNewValue = new ContentValues();
        markerNewValue.put(MARKER_BOOKMARK, isBookmark ? 1 : 0);
        ContentValues responseNewValue = new ContentValues();
        responseNewValue.put(MARKER_BOOKMARK, isBookmark ? 1 : 0);
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(MARKER_TABLE_NAME, markerNewValue, MARKER_Id + "=?", new String[]{String.valueOf(markerId)});

    }

    /**
     * Returns true when at least one marker row with this id has bookmarking equal to 1, found by
     * counting the rows of a filtered query. A query error is logged and gives false, as does a
     * marker saved through insertCategoryMarker, whose bookmarking is NULL.
     */
    public boolean checkBookmark(String id, boolean isBookmark) {
        int result = 0;
        SQLiteDatabase db = null;
        Cursor res2 = null;
        try {
            db = this.getWritableDatabase();
            res2 = db.rawQuery("select " + MARKER_RESPONSE_ID + " from " + MARKER_TABLE_NAME +
                            " where " + MARKER_Id +
                            " =?" + " and " + MARKER_BOOKMARK + " =1"
                    , new String[]{String.valueOf(id)});
            res2.moveToFirst();


            // getCount counts every matching row, so an id stored twice with the flag set gives 2,
            // which still reads as true.
            result = res2.getCount();

            if (result == 0)
                return false;
            else
                return true;


        } catch (Exception ex) {
            Log.d(TAG, "check bookmark error, " + ex.getMessage());
        } finally {
            if (res2 != null) {
                res2.close();
            }
        }
        return false;


    }

    /**
     * Writes the marker and module rows the same way as insertResponse, but without a response
     * row. The marker's response_id is set to -1, and bookmarking is not written, so that column
     * stays NULL until addBookmark or an update sets it. True is returned on every path, including
     * after a logged exception.
     */
    public boolean insertCategoryMarker(MarkerUploadResponse markerUploadResponse) {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues markerContent = new ContentValues();
            markerContent.put(MARKER_Id, markerUploadResponse.getId());
            markerContent.put(MARKER_USER_ID, markerUploadResponse.getUserId());
            markerContent.put(MARKER_PRODUCT_ID, markerUploadResponse.getProductId());
            markerContent.put(MARKER_CATEGORY_ID, markerUploadResponse.getCategoryId());
            markerContent.put(MARKER_TITLE, markerUploadResponse.getTitle());
            markerContent.put(MARKER_CAMPAIGN_TYPE, markerUploadResponse.getCampaignType());
            markerContent.put(MARKER_IMAGE_ADDRESS, markerUploadResponse.getImageAddress());
            markerContent.put(MARKER_STATUS, markerUploadResponse.getStatus());
            markerContent.put(MARKER_IMAGE_INDEX, markerUploadResponse.getImageIndexId());
            // The string "-1" goes into an integer column, and SQLite's integer affinity stores it
            // as the number -1.
            markerContent.put(MARKER_RESPONSE_ID, "-1");
            db.insert(MARKER_TABLE_NAME, null, markerContent);
            Log.d(TAG, "marker " + markerUploadResponse.getTitle() + " of response saved");

            List<ModuleItem> rawItems = markerUploadResponse.getModules();
            for (ModuleItem moduleItem : rawItems) {

                ContentValues moduleItemCV = new ContentValues();
                moduleItemCV.put(MODULE_ITEM_MODULE_ID, moduleItem.getModuleid());
                moduleItemCV.put(MODULE_ITEM_MODULE_TYPE, moduleItem.getModuletype());
                moduleItemCV.put(MODULE_ITEM_TITLE, moduleItem.getTitle());
                moduleItemCV.put(MODULE_ITEM_TOP, moduleItem.getTop());
                moduleItemCV.put(MODULE_ITEM_LEFT, moduleItem.getLeft());
                moduleItemCV.put(MODULE_ITEM_WIDTH, moduleItem.getWidth());
                moduleItemCV.put(MODULE_ITEM_HEIGHT, moduleItem.getHeight());
                moduleItemCV.put(MODULE_ITEM_Z_INDEX, moduleItem.getZ_index());
                moduleItemCV.put(MODULE_ITEM_BACKGROUND, moduleItem.getBackground());
                moduleItemCV.put(MODULE_ITEM_PAGE_ID, moduleItem.getPageId());
                moduleItemCV.put(MODULE_ITEM_OLD_ID, moduleItem.getOldId());
                moduleItemCV.put(MODULE_ITEM_MARKER_ID, markerUploadResponse.getId());

                moduleItemCV.put(MODULE_ITEM_CONTENT_COVER, moduleItem.getContent().getCover());
                moduleItemCV.put(MODULE_ITEM_CONTENT_HEADER, moduleItem.getContent().getHeader());
                moduleItemCV.put(MODULE_ITEM_CONTENT_SMS_TEXT, moduleItem.getContent().getSmstext());
                moduleItemCV.put(MODULE_ITEM_CONTENT_URL, moduleItem.getContent().getUrl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_PHONE, moduleItem.getContent().getPhone() != null
                        ? moduleItem.getContent().getPhone() : moduleItem.getContent().getMobile());
                moduleItemCV.put(MODULE_ITEM_CONTENT_VIDEO_URL, moduleItem.getContent().getVideourl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_PICTURE_URL, moduleItem.getContent().getPictureurl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_VOICE_URL, moduleItem.getContent().getVoiceurl());
                moduleItemCV.put(MODULE_ITEM_CONTENT_TITLE, moduleItem.getContent().getTitle());
                moduleItemCV.put(MODULE_ITEM_CONTENT_AUTO_PLAY, moduleItem.getContent().isAutoPlay() ? 1 : 0);
                moduleItemCV.put(MODULE_ITEM_CONTENT_IS_STRAM, moduleItem.getContent().isStream() ? 1 : 0);


                db.insert(MODULE_ITEM_TABLE_NAME, null, moduleItemCV);

                Log.d(TAG, moduleItem.getModuletype() + " module of " + markerUploadResponse.getTitle() + " saved");

            }
            Log.d(TAG, "8");

        } catch (Exception ex) {
            Log.d(TAG, "error on save task, " + ex.getMessage());
        }
        return true;


    }

    /**
     * Walks the list in order and inserts each marker that markerIsExist does not find, logging
     * its title. A marker that is already stored ends the walk and returns true, so later entries
     * are not visited in that call.
     */
    public boolean insertCategoryMarkerList(List<MarkerUploadResponse> markerUploadResponses) {
        for (MarkerUploadResponse s : markerUploadResponses) {

            if (!markerIsExist(s)) {
                if (insertCategoryMarker(s)) {
                    Log.d(TAG, s.getTitle() + " marker saved");
                } else {
                    Log.d(TAG, s.getTitle() + " save error");
                    return false;
                }
            }
            else
                return true;
        }
        return true;
    }

    /**
     * Runs count(*) over the marker rows with this id through a compiled statement.
     * simpleQueryForLong returns that single number, so an id stored twice gives 2, and any count
     * above 0 means the marker exists. Errors are not caught here.
     */
    public boolean markerIsExist(MarkerUploadResponse markerUploadResponse) {

        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("select count(*) from " + MARKER_TABLE_NAME + " where " + MARKER_Id
                + " =?" + ";");
        s.bindString(1, String.valueOf(markerUploadResponse.getId()));
        long count = s.simpleQueryForLong();
        Log.d(TAG, "count of " + markerUploadResponse.getId() + " is: " + count);

        return count > 0;
    }

    /**
     * Builds one ResponseUploadImage for each marker row whose bookmarking is 1, without reading
     * the response table. Only the marker and its modules are filled in on each result. For every
     * marker row, a second query loads the module rows with the same marker_id. On an error, the
     * items collected up to that point are returned.
     */
    public ArrayList<ResponseUploadImage> getAllResponse() {
        ArrayList<ResponseUploadImage> responseUploadImages = new ArrayList<>();
        Cursor res2 = null;
        Cursor res = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            res = db.rawQuery("select * from " + MARKER_TABLE_NAME + " where " + MARKER_BOOKMARK + " =1; ", null);
            res.moveToFirst();

            // On an empty result, moveToFirst leaves the cursor past the end, so isAfterLast is
            // true at once and an empty list is returned.
            while (!res.isAfterLast()) {

                ResponseUploadImage responseUploadImage = new ResponseUploadImage();

                MarkerUploadResponse markerUploadResponse = new MarkerUploadResponse();
                markerUploadResponse.setId(res.getString(res.getColumnIndex(MARKER_Id)));
                markerUploadResponse.setUserId(res.getString(res.getColumnIndex(MARKER_USER_ID)));
                markerUploadResponse.setProductId(res.getString(res.getColumnIndex(MARKER_PRODUCT_ID)));
                markerUploadResponse.setCategoryId(res.getString(res.getColumnIndex(MARKER_CATEGORY_ID)));
                markerUploadResponse.setTitle(res.getString(res.getColumnIndex(MARKER_TITLE)));
                // Only a stored 1 reads as bookmarked; the query has already limited the rows to
                // those values.
                markerUploadResponse.setBookmark(res.getInt(res.getColumnIndex(MARKER_BOOKMARK)) == 1);
                markerUploadResponse.setCampaignType(res.getString(res.getColumnIndex(MARKER_CAMPAIGN_TYPE)));
                markerUploadResponse.setImageAddress(res.getString(res.getColumnIndex(MARKER_IMAGE_ADDRESS)));
                markerUploadResponse.setStatus(res.getString(res.getColumnIndex(MARKER_STATUS)));
                markerUploadResponse.setImageIndexId(res.getInt(res.getColumnIndex(MARKER_IMAGE_INDEX)));


                // A fresh module cursor is opened for each marker, keyed by the id just read, so
                // the modules are matched to their own marker.
                res2 = db.rawQuery("select * from " + MODULE_ITEM_TABLE_NAME + " where " +
                        MODULE_ITEM_MARKER_ID + " =?" + " ; ", new String[]{String.valueOf(markerUploadResponse.getId())});
                res2.moveToFirst();

                ArrayList<ModuleItem> moduleItems = new ArrayList<>();
                while (!res2.isAfterLast()) {

                    ModuleItem moduleItem = new ModuleItem();
                    moduleItem.setModuleid(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_ID)));
                    moduleItem.setModuletype(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_TYPE)));
                    moduleItem.setTop(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_TOP)));
                    moduleItem.setLeft(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_LEFT)));
                    moduleItem.setWidth(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_WIDTH)));
                    moduleItem.setHeight(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_HEIGHT)));
                    moduleItem.setZ_index(res2.getInt(res2.getColumnIndex(MODULE_ITEM_Z_INDEX)));
                    moduleItem.setBackground(res2.getString(res2.getColumnIndex(MODULE_ITEM_BACKGROUND)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));
                    moduleItem.setOldId(res2.getString(res2.getColumnIndex(MODULE_ITEM_OLD_ID)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));

                    ModuleItem.Content moduleContent = moduleItem.getContent();
                    moduleContent.setCover(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_COVER)));
                    moduleContent.setHeader(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_HEADER)));
                    moduleContent.setSmstext(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_SMS_TEXT)));
                    moduleContent.setUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_URL)));
                    moduleContent.setPhone(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PHONE)));
                    moduleContent.setMobile(moduleContent.getPhone());
                    moduleContent.setVideourl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VIDEO_URL)));
                    moduleContent.setPictureurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PICTURE_URL)));
                    moduleContent.setVoiceurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VOICE_URL)));
                    moduleContent.setTitle(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_TITLE)));
                    // Restores the gallery array from its joined form. A NULL column gives a null
                    // array, while a stored empty string comes back as a one-element array.
                    moduleContent.setGalleryItems(convertStringToArray(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_GALLERY_ITEM))));
                    moduleContent.setModelUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_MODEL_URL)));
                    moduleContent.setMaterialUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_MATERIAL_URL)));
                    moduleContent.setTextureUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_TEXTURE_URL)));

                    // getInt reads a NULL column as 0, so a missing flag reads as false.
                    moduleContent.setAutoPlay(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_AUTO_PLAY)) == 1);
                    moduleContent.setStream(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_IS_STRAM)) == 1);

                    moduleItem.setContent(moduleContent);
                    moduleItems.add(moduleItem);


                    res2.moveToNext();
                }

                markerUploadResponse.setModules(moduleItems);
                res.moveToNext();
                responseUploadImage.setMarker(markerUploadResponse);
                responseUploadImages.add(responseUploadImage);

            }

        } catch (Exception ex) {
            Log.d(TAG, "get all response error, " + ex.getMessage());
        } finally {
            if (res != null) {
                res.close();
            }
            if (res2 != null) {
                res2.close();
            }
        }
        return responseUploadImages;
    }

    /**
     * Matches catId against the marker id column, not against categoryId. It therefore returns the
     * marker rows stored with that exact id, which is more than one if the id was saved twice,
     * each with its modules loaded by marker_id. An error is logged and the markers read so far
     * are returned. When useNumberSorting is set, the list is reordered after the cursors are
     * closed.
     */
    public ArrayList<MarkerUploadResponse> getAllMarkerInCategory(String catId, boolean useNumberSorting) {
        ArrayList<MarkerUploadResponse> markerUploadResponses = new ArrayList<>();
        Cursor res = null;
        Cursor res2 = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();


            res = db.rawQuery("select * from " + MARKER_TABLE_NAME +
                            " WHERE " + MARKER_Id + " =?  "
                    , new String[]{String.valueOf(catId)});
            res.moveToFirst();


            while (!res.isAfterLast()) {


                MarkerUploadResponse markerUploadResponse = new MarkerUploadResponse();
                markerUploadResponse.setId(res.getString(res.getColumnIndex(MARKER_Id)));
                markerUploadResponse.setUserId(res.getString(res.getColumnIndex(MARKER_USER_ID)));
                markerUploadResponse.setProductId(res.getString(res.getColumnIndex(MARKER_PRODUCT_ID)));
                markerUploadResponse.setCategoryId(res.getString(res.getColumnIndex(MARKER_CATEGORY_ID)));
                markerUploadResponse.setTitle(res.getString(res.getColumnIndex(MARKER_TITLE)));
                markerUploadResponse.setCampaignType(res.getString(res.getColumnIndex(MARKER_CAMPAIGN_TYPE)));
                markerUploadResponse.setImageAddress(res.getString(res.getColumnIndex(MARKER_IMAGE_ADDRESS)));
                markerUploadResponse.setStatus(res.getString(res.getColumnIndex(MARKER_STATUS)));
                markerUploadResponse.setImageIndexId(res.getInt(res.getColumnIndex(MARKER_IMAGE_INDEX)));


                // Loads each marker's modules with a separate query, in the same way as
                // getAllResponse.
                res2 = db.rawQuery("select * from " + MODULE_ITEM_TABLE_NAME + " where " +
                        MODULE_ITEM_MARKER_ID + " =?" + " ; ", new String[]{String.valueOf(markerUploadResponse.getId())});
                res2.moveToFirst();

                ArrayList<ModuleItem> moduleItems = new ArrayList<>();
                while (!res2.isAfterLast()) {

                    ModuleItem moduleItem = new ModuleItem();
                    moduleItem.setModuleid(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_ID)));
                    moduleItem.setModuletype(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_TYPE)));
                    moduleItem.setTop(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_TOP)));
                    moduleItem.setLeft(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_LEFT)));
                    moduleItem.setWidth(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_WIDTH)));
                    moduleItem.setHeight(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_HEIGHT)));
                    moduleItem.setZ_index(res2.getInt(res2.getColumnIndex(MODULE_ITEM_Z_INDEX)));
                    moduleItem.setBackground(res2.getString(res2.getColumnIndex(MODULE_ITEM_BACKGROUND)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));
                    moduleItem.setOldId(res2.getString(res2.getColumnIndex(MODULE_ITEM_OLD_ID)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));

                    ModuleItem.Content moduleContent = moduleItem.getContent();
                    moduleContent.setCover(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_COVER)));
                    moduleContent.setHeader(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_HEADER)));
                    moduleContent.setSmstext(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_SMS_TEXT)));
                    moduleContent.setUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_URL)));
                    moduleContent.setPhone(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PHONE)));
                    moduleContent.setMobile(moduleContent.getPhone());
                    moduleContent.setVideourl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VIDEO_URL)));
                    moduleContent.setPictureurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PICTURE_URL)));
                    moduleContent.setVoiceurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VOICE_URL)));
                    moduleContent.setTitle(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_TITLE)));
                    moduleContent.setAutoPlay(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_AUTO_PLAY)) == 1);
                    moduleContent.setStream(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_IS_STRAM)) == 1);


                    moduleItem.setContent(moduleContent);
                    moduleItems.add(moduleItem);


                    res2.moveToNext();
                }

                markerUploadResponse.setModules(moduleItems);

                markerUploadResponses.add(markerUploadResponse);


                res.moveToNext();

            }

        } catch (Exception ex) {
            Log.e(TAG, "error: message: " + ex.getMessage());
        } finally {
            if (res != null) {
                res.close();
            }
            if (res2 != null) {
                res2.close();
            }
        }

        if(useNumberSorting){
            // order by the number in the fourth "_"-separated part of the title
            Collections.sort(markerUploadResponses, new Comparator<MarkerUploadResponse>() {
                @Override
                public int compare(MarkerUploadResponse a1, MarkerUploadResponse a2) {
                    int value1=0;
                    try {
                        int number1 = Integer.parseInt(a1.getTitle().split("_")[3]);
                        int number2 = Integer.parseInt(a2.getTitle().split("_")[3]);
                        value1 = number1 - number2;
                    }catch (Exception ex){
                        value1=0;
                    }
                    return value1;
                }
            });

        }

        return markerUploadResponses;
    }
    /**
     * Same row-to-object mapping as getAllMarkerInCategory, but catId is matched against the
     * categoryId column. It returns every marker stored under that category, each with its
     * modules, and sorts them numerically when asked.
     */
    public ArrayList<MarkerUploadResponse> getAllMarkerInCategory2(String catId, boolean useNumberSorting) {
        ArrayList<MarkerUploadResponse> markerUploadResponses = new ArrayList<>();
        Cursor res = null;
        Cursor res2 = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();


            res = db.rawQuery("select * from " + MARKER_TABLE_NAME +
                            " WHERE " + MARKER_CATEGORY_ID + " =?  "
                    , new String[]{String.valueOf(catId)});
            res.moveToFirst();


            while (!res.isAfterLast()) {


                MarkerUploadResponse markerUploadResponse = new MarkerUploadResponse();
                markerUploadResponse.setId(res.getString(res.getColumnIndex(MARKER_Id)));
                markerUploadResponse.setUserId(res.getString(res.getColumnIndex(MARKER_USER_ID)));
                markerUploadResponse.setProductId(res.getString(res.getColumnIndex(MARKER_PRODUCT_ID)));
                markerUploadResponse.setCategoryId(res.getString(res.getColumnIndex(MARKER_CATEGORY_ID)));
                markerUploadResponse.setTitle(res.getString(res.getColumnIndex(MARKER_TITLE)));
                markerUploadResponse.setCampaignType(res.getString(res.getColumnIndex(MARKER_CAMPAIGN_TYPE)));
                markerUploadResponse.setImageAddress(res.getString(res.getColumnIndex(MARKER_IMAGE_ADDRESS)));
                markerUploadResponse.setStatus(res.getString(res.getColumnIndex(MARKER_STATUS)));
                markerUploadResponse.setImageIndexId(res.getInt(res.getColumnIndex(MARKER_IMAGE_INDEX)));


                res2 = db.rawQuery("select * from " + MODULE_ITEM_TABLE_NAME + " where " +
                        MODULE_ITEM_MARKER_ID + " =?" + " ; ", new String[]{String.valueOf(markerUploadResponse.getId())});
                res2.moveToFirst();

                ArrayList<ModuleItem> moduleItems = new ArrayList<>();
                while (!res2.isAfterLast()) {

                    ModuleItem moduleItem = new ModuleItem();
                    moduleItem.setModuleid(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_ID)));
                    moduleItem.setModuletype(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_TYPE)));
                    moduleItem.setTop(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_TOP)));
                    moduleItem.setLeft(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_LEFT)));
                    moduleItem.setWidth(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_WIDTH)));
                    moduleItem.setHeight(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_HEIGHT)));
                    moduleItem.setZ_index(res2.getInt(res2.getColumnIndex(MODULE_ITEM_Z_INDEX)));
                    moduleItem.setBackground(res2.getString(res2.getColumnIndex(MODULE_ITEM_BACKGROUND)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));
                    moduleItem.setOldId(res2.getString(res2.getColumnIndex(MODULE_ITEM_OLD_ID)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));

                    ModuleItem.Content moduleContent = moduleItem.getContent();
                    moduleContent.setCover(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_COVER)));
                    moduleContent.setHeader(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_HEADER)));
                    moduleContent.setSmstext(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_SMS_TEXT)));
                    moduleContent.setUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_URL)));
                    moduleContent.setPhone(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PHONE)));
                    moduleContent.setMobile(moduleContent.getPhone());
                    moduleContent.setVideourl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VIDEO_URL)));
                    moduleContent.setPictureurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PICTURE_URL)));
                    moduleContent.setVoiceurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VOICE_URL)));
                    moduleContent.setTitle(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_TITLE)));
                    moduleContent.setAutoPlay(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_AUTO_PLAY)) == 1);
                    moduleContent.setStream(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_IS_STRAM)) == 1);


                    moduleItem.setContent(moduleContent);
                    moduleItems.add(moduleItem);


                    res2.moveToNext();
                }

                markerUploadResponse.setModules(moduleItems);

                markerUploadResponses.add(markerUploadResponse);


                res.moveToNext();

            }

        } catch (Exception ex) {
            Log.e(TAG, "error: message: " + ex.getMessage());
        } finally {
            if (res != null) {
                res.close();
            }
            if (res2 != null) {
                res2.close();
            }
        }

        if(useNumberSorting){
            // order by the number in the fourth "_"-separated part of the title
            Collections.sort(markerUploadResponses, new Comparator<MarkerUploadResponse>() {
                @Override
                public int compare(MarkerUploadResponse a1, MarkerUploadResponse a2) {
                    int value1=0;
                    try {
                        int number1 = Integer.parseInt(a1.getTitle().split("_")[3]);
                        int number2 = Integer.parseInt(a2.getTitle().split("_")[3]);
                        value1 = number1 - number2;
                    }catch (Exception ex){
                        value1=0;
                    }
                    return value1;
                }
            });

        }

        return markerUploadResponses;
    }

    /**
     * Loads the marker whose id equals pageId, together with its modules. When no row matches or a
     * query fails, the freshly built MarkerUploadResponse is returned with no fields set from the
     * database, so the result is never null.
     */
    public MarkerUploadResponse getPagesMarker(String pageId) {

        Cursor res = null;
        Cursor res2 = null;
        MarkerUploadResponse markerUploadResponse = new MarkerUploadResponse();
        try {
            SQLiteDatabase db = this.getReadableDatabase();


            res = db.rawQuery("select * from " + MARKER_TABLE_NAME +
                            " WHERE " + MARKER_Id + " =?  "
                    , new String[]{String.valueOf(pageId)});



            // moveToFirst returns false for an empty result, which skips the fill. If the id is
            // stored more than once, only the first row is used.
            if (res.moveToFirst())
            {
                markerUploadResponse.setId(res.getString(res.getColumnIndex(MARKER_Id)));
                markerUploadResponse.setUserId(res.getString(res.getColumnIndex(MARKER_USER_ID)));
                markerUploadResponse.setProductId(res.getString(res.getColumnIndex(MARKER_PRODUCT_ID)));
                markerUploadResponse.setCategoryId(res.getString(res.getColumnIndex(MARKER_CATEGORY_ID)));
                markerUploadResponse.setTitle(res.getString(res.getColumnIndex(MARKER_TITLE)));
                markerUploadResponse.setCampaignType(res.getString(res.getColumnIndex(MARKER_CAMPAIGN_TYPE)));
                markerUploadResponse.setImageAddress(res.getString(res.getColumnIndex(MARKER_IMAGE_ADDRESS)));
                markerUploadResponse.setStatus(res.getString(res.getColumnIndex(MARKER_STATUS)));
                markerUploadResponse.setImageIndexId(res.getInt(res.getColumnIndex(MARKER_IMAGE_INDEX)));


                // The module query is keyed by the id read from the row, which equals pageId here.
                res2 = db.rawQuery("select * from " + MODULE_ITEM_TABLE_NAME + " where " +
                        MODULE_ITEM_MARKER_ID + " =?" + " ; ", new String[]{String.valueOf(markerUploadResponse.getId())});
                res2.moveToFirst();

                ArrayList<ModuleItem> moduleItems = new ArrayList<>();
                while (!res2.isAfterLast()) {

                    ModuleItem moduleItem = new ModuleItem();
                    moduleItem.setModuleid(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_ID)));
                    moduleItem.setModuletype(res2.getString(res2.getColumnIndex(MODULE_ITEM_MODULE_TYPE)));
                    moduleItem.setTop(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_TOP)));
                    moduleItem.setLeft(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_LEFT)));
                    moduleItem.setWidth(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_WIDTH)));
                    moduleItem.setHeight(res2.getFloat(res2.getColumnIndex(MODULE_ITEM_HEIGHT)));
                    moduleItem.setZ_index(res2.getInt(res2.getColumnIndex(MODULE_ITEM_Z_INDEX)));
                    moduleItem.setBackground(res2.getString(res2.getColumnIndex(MODULE_ITEM_BACKGROUND)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));
                    moduleItem.setOldId(res2.getString(res2.getColumnIndex(MODULE_ITEM_OLD_ID)));
                    moduleItem.setPageId(res2.getString(res2.getColumnIndex(MODULE_ITEM_PAGE_ID)));

                    ModuleItem.Content moduleContent = moduleItem.getContent();
                    moduleContent.setCover(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_COVER)));
                    moduleContent.setHeader(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_HEADER)));
                    moduleContent.setSmstext(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_SMS_TEXT)));
                    moduleContent.setUrl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_URL)));
                    moduleContent.setPhone(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PHONE)));
                    moduleContent.setMobile(moduleContent.getPhone());
                    moduleContent.setVideourl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VIDEO_URL)));
                    moduleContent.setPictureurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_PICTURE_URL)));
                    moduleContent.setVoiceurl(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_VOICE_URL)));
                    moduleContent.setTitle(res2.getString(res2.getColumnIndex(MODULE_ITEM_CONTENT_TITLE)));
                    moduleContent.setAutoPlay(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_AUTO_PLAY)) == 1);
                    moduleContent.setStream(res2.getInt(res2.getColumnIndex(MODULE_ITEM_CONTENT_IS_STRAM)) == 1);


                    moduleItem.setContent(moduleContent);
                    moduleItems.add(moduleItem);


                    res2.moveToNext();
                }

                markerUploadResponse.setModules(moduleItems);

            }

        } catch (Exception ex) {
            Log.e(TAG, "error: message: " + ex.getMessage());
        } finally {
            if (res != null) {
                res.close();
            }
            if (res2 != null) {
                res2.close();
            }
        }
        return markerUploadResponse;

    }

    /**
     * Looks up the category of the marker with this id, then passes that category to
     * getAllMarkerInCategory2 with number sorting on. If no marker is found, "" is passed.
     */
    public ArrayList<MarkerUploadResponse> getAllMarkerInCategoryWithPage(String pageId) {
        String catId = "";
        Cursor markerResult = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();

            // Only the first matching row's categoryId is used, even if the id appears in several
            // marker rows.
            markerResult = db.rawQuery("select * from " + MARKER_TABLE_NAME + " WHERE " + MARKER_Id + " =?" + ";",
                    new String[]{String.valueOf(pageId)});
            markerResult.moveToFirst();
            // isAfterLast right after moveToFirst is true only for an empty result, which leaves
            // catId at its starting value.
            if (!markerResult.isAfterLast())
                catId = markerResult.getString(markerResult.getColumnIndex(MARKER_CATEGORY_ID));


        } catch (Exception ex) {
            Log.e(TAG, "error: message: " + ex.getMessage());
        } finally {
            if (markerResult != null) {
                markerResult.close();
            }
        }
        // Runs after a caught error too, with whatever catId was reached, so the caller always
        // receives a list and the list is always number-sorted.
        return getAllMarkerInCategory2(catId, true);
    }
}
