/*
 * Wraps one string, code, which the mobile-named accessors read and write.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

public class RecoveryPasswordRequest {
    private String code;

    public RecoveryPasswordRequest() {
    }

    /**
     * Stores its argument in code, which getMobile then returns.
     */
    public RecoveryPasswordRequest(String code) {
        this.code = code;
    }

    public String getMobile() {
        return code;
    }

    public void setMobile(String mobile) {
        this.code = mobile;
    }
}
