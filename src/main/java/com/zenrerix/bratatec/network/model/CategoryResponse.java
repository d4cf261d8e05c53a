/*
 * Gson-mapped category record; the JSON "_id" key fills id, and the other fields match keys of
 * their own names.
 */
package com.zenrerix.bratatec.network.model;

import com.google.gson.annotations.SerializedName;

public class CategoryResponse implements IMarkerData {
    public String categoryParentId;
    public String description;
    public String imageAddress;
    public String title;
    public String userId;
    @SerializedName("_id")
    public String id;
}
