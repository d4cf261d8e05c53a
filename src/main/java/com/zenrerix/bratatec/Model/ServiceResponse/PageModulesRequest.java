/*
 * Holds the page id, token and user id for a page-modules request. They are set either together
 * through the three-argument constructor or one at a time through setters on an empty instance.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

public class PageModulesRequest {
    private String pageId;
    private String token;
    private String userId;

    public PageModulesRequest() {
    }

    public PageModulesRequest(String pageId, String token, String userId) {
        this.pageId = pageId;
        this.token = token;
        this.userId = userId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
