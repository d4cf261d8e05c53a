package com.zenrerix.bratatec.util;

import android.content.Context;

import com.zenrerix.util.Utils;

/**
 * Int preferences, kept as text with PrefManager.
 */
public class PrefConstants {

    /**
     * The stored number, 0 when the key is absent or not a number.
     */
    public static int getAppPrefInt(Context context, String key) {
        int value = Utils.tryParse(PrefManager.getInstance().getValue(key));
        // tryParse gives -1 for text that is no number; that and any stored negative number both
        // read as 0.
        return value < 0 ? 0 : value;
    }

    public static void putAppPrefInt(Context context, String key, int value) {
        PrefManager.getInstance().putValue(key, "" + value);
    }
}
