package com.zenrerix.bratatec.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of a publisher: the keys of CategoryResponse the app reads.
 */
public class Category {
    /**
     * The server sends the id under "_id". Any key missing from the JSON leaves its field null.
     */
    @SerializedName("_id")
    private String id;
    private String title;
    private String imageAddress;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageAddress() {
        return imageAddress;
    }
}
