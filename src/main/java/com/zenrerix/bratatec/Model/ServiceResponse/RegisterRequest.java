/*
 * All six fields are set once in the constructor and have no getters or setters, so they are read
 * only when the object is serialized by reflection as the register body.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

/**
 * Body of the register call.
 */
public class RegisterRequest {
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String mobile;
    private String source;

    public RegisterRequest(String email, String password, String firstName, String lastName, String mobile, String source) {
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobile = mobile;
        this.source = source;
    }
}
