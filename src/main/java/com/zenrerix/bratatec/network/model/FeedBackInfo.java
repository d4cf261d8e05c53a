/*
 * Write-only feedback record: fields are set through setters and have no getters, so they leave
 * the object by field serialisation, such as the Gson converter's, under these field names.
 */
package com.zenrerix.bratatec.network.model;

/**
 * Body of the feedback call.
 */
public class FeedBackInfo {
    private String subject;
    private String body;
    private String email;
    private String phoneModel;
    private String sysLang;
    private String country;
    /**
     * Left unset, this stays 0 and the string fields stay null; Gson omits null fields by default
     * but always sends the 0.
     */
    private int appVersionCode;
    private String appVersionName;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSysLang(String sysLang) {
        this.sysLang = sysLang;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
