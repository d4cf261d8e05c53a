package com.zenrerix.bratatec.mainClasses;

import android.util.Log;

import com.zenrerix.bratatec.network.RestServiceGenerator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking GETs of the JSON lists the magazine dialogs show, from the same backend endpoints the
 * Retrofit services use. Each call returns the response body, or null when the request fails, so
 * it must run off the UI thread (the tasks call it from doInBackground).
 */
public class JsonHttpClient {

    /**
     * Publisher type sent by getJsonMagazineData. It is the same filter UserService.getUsersByType
     * takes as its type argument.
     */
    private static final int MAGAZINE_USER_TYPE = 103;

    /**
     * The publishers of magazines (users of type 103, the drawer's magazine group).
     */
    public String getJsonMagazineData() {
        return get("api/users?type=" + MAGAZINE_USER_TYPE);
    }

    /**
     * The top-level categories of one publisher.
     */
    public String getJsonMagazineCategoriesData(String userId) {
        // The id is URL-encoded so that a space or slash cannot change the path: "a b/c" becomes
        // "a+b%2Fc". The parent value is sent empty.
        return get("api/users/" + encode(userId) + "/categories?parent=");
    }

    /**
     * The markers (pages) of a category.
     */
    public String getMarkersJsonData(String categoryId) {
        return get("api/categories/" + encode(categoryId) + "/markers");
    }

    private String get(String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(RestServiceGenerator.BASE_URL + "/" + path).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 20 s per read.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(20 * 1000);
            // Any status but 200 yields null, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("JsonHttpClient", "HTTP " + connection.getResponseCode() + " for " + path);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("JsonHttpClient", "" + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
