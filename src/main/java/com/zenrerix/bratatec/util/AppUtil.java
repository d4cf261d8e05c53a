/*
 * Reads the app's package name and version from the package manager, falling back to empty text or
 * 0 when the package info can't be found. It also offers static helpers for checking a mobile
 * number and for the image loader's display options, while instance methods go through the single
 * eagerly created instance.
 */
package com.zenrerix.bratatec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Application facts (id, version) and small shared helpers.
 */
public class AppUtil {
    private static final AppUtil ourInstance = new AppUtil();

    public static AppUtil getInstance() {
        return ourInstance;
    }

    private AppUtil() {
    }

    public String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives empty text, not null, when the package info is missing or has no version name, so
        // callers can display or concatenate it directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app's own package with no flags; a lookup failure is logged and turned into
     * null, which both version getters handle.
     */
    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.instance().e("package info not found " + e.getMessage());
            return null;
        }
    }

    /**
     * An Iranian mobile number: 09 and nine more digits (Persian digits are read as digits).
     */
    public static boolean validatePhoneNumber(String phone) {
        if (phone == null)
            return false;
        StringBuilder digits = new StringBuilder();
        // The text is trimmed, then each Extended Arabic-Indic (U+06F0 to U+06F9) or Arabic-Indic
        // (U+0660 to U+0669) digit becomes the ASCII digit of the same value; any other character
        // passes through unchanged.
        for (char c : phone.trim().toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));
            digits.append(c);
        }
        // The whole text must match, so " 09123456789 " passes after trimming, while
        // "+989123456789" or a number with spaces or dashes inside fails.
        return digits.toString().matches("09\\d{9}");
    }

    public static DisplayImageOptions loadingImageOption() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
