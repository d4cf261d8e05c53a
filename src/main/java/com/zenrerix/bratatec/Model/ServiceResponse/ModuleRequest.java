/*
 * Bundles a token, user id, page name and category id into one mutable request object. It can be
 * built empty, with the three ids, or with all four values, and then changed through plain getters
 * and setters.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

public class ModuleRequest {
    private String token;
    private String userId;
    private String pageName;
    private String categoryId;

    /**
     * Leaves every field null until a setter runs.
     */
    public ModuleRequest() {
    }

    /**
     * Leaves token null, so setToken has to fill it in afterwards if the token is wanted.
     */
    public ModuleRequest(String userId, String pageName, String categoryId) {
        this.userId = userId;
        this.pageName = pageName;
        this.categoryId = categoryId;
    }

    public ModuleRequest(String token, String userId, String pageName, String categoryId) {
        this.token = token;
        this.userId = userId;
        this.pageName = pageName;
        this.categoryId = categoryId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
