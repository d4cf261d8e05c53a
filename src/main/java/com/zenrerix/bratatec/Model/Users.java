/*
 * Value object handed to doLogin, doRegister and doUpdateUser in BaseActivity. The two-argument
 * constructor leaves both names null, which is enough for login; register and the profile update
 * read the names.
 */
package com.zenrerix.bratatec.Model;

/**
 * What login and register send: mobile and password (MD5 hex), and the names for register.
 */
public class Users {
    private String mobile;
    private String password;
    private String firstName;
    private String lastName;

    /**
     * Leaves firstName and lastName null; if this object reaches doRegister, those nulls go into
     * RegisterRequest.
     */
    public Users(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public Users(String mobile, String password, String firstName, String lastName) {
        this.mobile = mobile;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
