/*
 * Singleton over the app's default SharedPreferences that stores and reads string values and can
 * clear them all.
 */
package com.zenrerix.bratatec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zenrerix.ApplicationService;

public class PrefManager {
    private static PrefManager ourInstance = new PrefManager();
    /**
     * These fields are set when the class loads, so ApplicationService must already hold a context
     * before PrefManager is first used.
     */
    private Context context = ApplicationService.getContext();
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


    public static String CURRENT_LUNCH_CAMERA = "curent_lunch_camera";


    public static PrefManager getInstance() {
        return ourInstance;
    }

    private PrefManager() {
    }


    public String getValue(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public void putValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes in the background from API 9 on, while commit writes synchronously on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else {
            editor.commit();
        }
    }


    public void removesharedpref(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
