/*
 * Holds a token, user id and four profile values as public fields without accessors.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

public class UpdateProfileRequest {
    public String token;
    public String userId;
    public String fName;
    public String grade;
    public String school;
    public String email;
}
