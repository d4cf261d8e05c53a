package com.zenrerix.bratatec.Model;

/**
 * What login sends: mobile and password (MD5 hex).
 */
public class Users {
    private String mobile;
    private String password;

    public Users(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
