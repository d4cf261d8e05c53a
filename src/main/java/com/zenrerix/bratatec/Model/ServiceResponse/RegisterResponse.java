/*
 * Models a registration reply of four strings, message, status, actionPerformed and action, each
 * tied to its JSON key by a Gson SerializedName, with constructors and accessors around them.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    /**
     * These fields have package access, so other classes in this package can read them without the
     * getters.
     */
    @SerializedName("message")
    String message;
    @SerializedName("status")
    String status;
    @SerializedName("actionPerformed")
    String actionPerformed;
    @SerializedName("action")
    String action;

    /**
     * Leaves all four fields null until they are set.
     */
    public RegisterResponse() {
    }

    public RegisterResponse(String message, String status, String actionPerformed, String action) {
        this.message = message;
        this.status = status;
        this.actionPerformed = actionPerformed;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getActionPerformed() {
        return actionPerformed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
