/*
 * Reply to a page creation: the new page id, a status, the action performed and the ids of modules
 * created with it. The fields are filled from JSON keys of the same names, and any field whose key
 * is absent stays null.
 */
package com.zenrerix.bratatec.network.model;

public class CreatePageResponse {
    String pageId;
    String status;
    String actionPerformed;
    String[] modulesId;

    public CreatePageResponse(String pageId, String status, String actionPerformed, String[] modulesId) {
        this.pageId = pageId;
        this.status = status;
        this.actionPerformed = actionPerformed;
        this.modulesId = modulesId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getStatus() {
        return status;
    }

    public String getActionPerformed() {
        return actionPerformed;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show in this object.
     */
    public String[] getModulesId() {
        return modulesId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public void setModulesId(String[] modulesId) {
        this.modulesId = modulesId;
    }
}
