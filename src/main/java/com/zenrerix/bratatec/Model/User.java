package com.zenrerix.bratatec.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A user (publisher): the keys of UserResponse the app reads.
 */
public class User {
    @SerializedName("_id")
    private String id;
    private String firstName;
    private String lastName;

    public String getId() {
        return id;
    }

    /**
     * A null first name gives "". A last name is appended after a space only when non-empty, e.g.
     * "A" and "" give "A", and both null give "".
     */
    public String fullName() {
        String name = firstName == null ? "" : firstName;
        if (lastName != null && !lastName.isEmpty())
            name += " " + lastName;
        return name;
    }
}
