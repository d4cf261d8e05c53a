package com.zenrerix.bratatec.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A user (publisher) as the server sends it; same JSON keys as UserResponse.
 */
public class User {
    @SerializedName("_id")
    private String id;
    private String userId;
    private String firstName;
    private String lastName;
    private String avatar;
    private String mobile;
    private int type;

    public String getId() {
        return id;
    }

    public String fullName() {
        String name = firstName == null ? "" : firstName;
        if (lastName != null && !lastName.isEmpty())
            name += " " + lastName;
        return name;
    }
}
