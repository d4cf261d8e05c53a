/*
 * Stores the downloaded categories as one JSON array under a single preference key, reading it
 * back with Gson and rewriting the whole list after each change.
 */
package com.zenrerix.bratatec.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrerix.bratatec.Model.DownloadCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of downloaded categories in PrefManager as JSON.
 */
public class DownloadListManager {
    private static final String KEY_DOWNLOADED = "downloaded_categories";

    /**
     * Returns a new, modifiable list when nothing is stored or the JSON parses to null; the stored
     * text must be non-null here, since isEmpty is called on it.
     */
    private static List<DownloadCategory> getDownloadedList() {
        String json = PrefManager.getInstance().getValue(KEY_DOWNLOADED);
        List<DownloadCategory> list = null;
        if (!json.isEmpty())
            list = new Gson().fromJson(json, new TypeToken<ArrayList<DownloadCategory>>() {
            }.getType());
        return list == null ? new ArrayList<DownloadCategory>() : list;
    }

    /**
     * Adds a downloaded category, or updates the one with the same id.
     */
    public static void addItemOfDownloaded(String title, String id, String imageAddress) {
        List<DownloadCategory> list = getDownloadedList();
        // Walks backwards so a removal doesn't shift entries still to be checked; every entry with
        // the id goes, and a null id removes nothing.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(list.get(i).getId()))
                list.remove(i);
        }
        DownloadCategory item = new DownloadCategory(id, imageAddress == null ? "" : imageAddress);
        item.setCatName(title == null ? "" : title);
        // A new or updated entry always ends up last in the list.
        list.add(item);
        PrefManager.getInstance().putValue(KEY_DOWNLOADED, new Gson().toJson(list));
    }
}
