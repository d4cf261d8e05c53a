/*
 * Turns one marker JSON object into a trackable page. It reads the marker's id and category, then
 * builds a PageModule for each entry of the "modules" array by looking up the entry's "moduletype"
 * in a type table and calling that class's (Activity, JSONObject) constructor. The finished object
 * is added to the shared MainARActivity.targets list while holding that list's lock. A type
 * missing from the table, or a constructor that throws, falls back to an Empty module, so the list
 * keeps one module per JSON object entry, in array order.
 */
package com.zenrerix.bratatec.mainClasses;

import android.app.Activity;
import android.util.Log;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.modules.Call;
import com.zenrerix.bratatec.mainClasses.modules.Empty;
import com.zenrerix.bratatec.mainClasses.modules.Gallery;
import com.zenrerix.bratatec.mainClasses.modules.Image;
import com.zenrerix.bratatec.mainClasses.modules.Location;
import com.zenrerix.bratatec.mainClasses.modules.Model3D;
import com.zenrerix.bratatec.mainClasses.modules.Panoroma;
import com.zenrerix.bratatec.mainClasses.modules.Shop;
import com.zenrerix.bratatec.mainClasses.modules.Sms;
import com.zenrerix.bratatec.mainClasses.modules.Social;
import com.zenrerix.bratatec.mainClasses.modules.Video;
import com.zenrerix.bratatec.mainClasses.modules.Voice;
import com.zenrerix.bratatec.mainClasses.modules.WebSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page the camera can track: the marker's id, category and dataset name, and its modules.
 * Building one adds it to MainARActivity.targets.
 */
public class TargetData {

    /**
     * Maps a module type string to its class. Each class needs a public (Activity, JSONObject)
     * constructor, because createModule looks it up with getConstructor.
     */
    private static final Map<String, Class<? extends PageModule>> MODULE_TYPES = new HashMap<>();

    static {
        MODULE_TYPES.put("vid", Video.class);
        MODULE_TYPES.put("pic", Image.class);
        MODULE_TYPES.put("voice", Voice.class);
        MODULE_TYPES.put("gallery", Gallery.class);
        MODULE_TYPES.put("mod3d", Model3D.class);
        MODULE_TYPES.put("call", Call.class);
        MODULE_TYPES.put("sms", Sms.class);
        MODULE_TYPES.put("url", WebSite.class);
        MODULE_TYPES.put("social", Social.class);
        MODULE_TYPES.put("shop", Shop.class);
        MODULE_TYPES.put("map", Location.class);
        MODULE_TYPES.put("panorama", Panoroma.class);
    }

    public String name;
    public String catId;
    public String imagename;
    public List<PageModule> modules = new ArrayList<>();
    private String markerId;

    public TargetData(String markerId, Activity act, int index, JSONObject markerJson, boolean a, String imagename, boolean b) {
        // The markerId parameter becomes name, while this field comes from the JSON "id"; with the
        // null fallback, getMarkerId returns null when "id" is absent.
        this.markerId = markerJson.optString("id", null);
        this.name = markerId;
        this.catId = markerJson.optString("categoryId");
        this.imagename = imagename;
        JSONArray items = markerJson.optJSONArray("modules");
        // A missing "modules" array leaves the list empty, and entries that are not JSON objects
        // are skipped rather than becoming Empty modules.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                modules.add(createModule(act, item));
            }
        }
        // The page is added only after all its modules are built, under the list's own monitor,
        // which code iterating targets should also hold.
        synchronized (MainARActivity.targets) {
            MainARActivity.targets.add(this);
        }
    }

    private static PageModule createModule(Activity act, JSONObject item) {
        // A missing moduletype reads as "", which finds no class and ends in Empty.
        Class<? extends PageModule> moduleClass = MODULE_TYPES.get(item.optString("moduletype"));
        try {
            if (moduleClass != null) {
                return moduleClass.getConstructor(Activity.class, JSONObject.class).newInstance(act, item);
            }
        } catch (Exception e) {
            // Reflection wraps constructor failures, so the logged cause may be an
            // InvocationTargetException around the module's own exception.
            Log.e("TargetData", "module " + item.optString("moduleid") + " cannot be built: " + e);
        }
        return new Empty(act, item);
    }

    public String getMarkerId() {
        return markerId;
    }
}
