/*
 * Reply to a module creation: the new module's id and a status, read from JSON keys that match the
 * field names, including the all-lowercase moduleid.
 */
package com.zenrerix.bratatec.network.model;

public class CreateModuleResponse {
    String moduleid;
    String status;

    public CreateModuleResponse(String moduleid, String status) {
        this.moduleid = moduleid;
        this.status = status;
    }

    public String getModuleid() {
        return moduleid;
    }

    public String getStatus() {
        return status;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
