package com.zenrerix.bratatec.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of a publisher; the shape of CategoryResponse.
 */
public class Category {
    @SerializedName("_id")
    private String id;
    private String title;
    private String imageAddress;
    private String description;
    private String categoryParentId;
    private String userId;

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
