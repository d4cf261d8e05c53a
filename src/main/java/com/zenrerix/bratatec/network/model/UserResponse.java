/*
 * Gson-mapped user profile with identity, contact, location and national id fields, plus token,
 * token time and auth token. The JSON "_id" key fills id, which is kept separate from userId.
 */
package com.zenrerix.bratatec.network.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse implements IMarkerData {
    @SerializedName("_id")
    public String id;
    public String userId;
    public String fatherName;
    public String companyName;
    public String avatar;
    public String address;
    public String firstName;
    public String lastName;
    public int sex;
    public int type;
    public boolean confirm;
    public String confirmationKey;
    public String website;
    public String mobile;
    public String country;
    public String province;
    public String city;
    public String jobNumber;
    public String description;
    public String nationalCode;
    public String nationalId;
    public String token;
    /**
     * A long, so an absent value reads as 0.
     */
    public long tokenTime;
    public String authToken;
}
