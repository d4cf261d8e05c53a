/*
 * Request body for creating a page under a category. It holds a title, the caller's token and user
 * id, and an array of CreatePages entries, one per page image. Gson writes each field under its
 * own name.
 */
package com.zenrerix.bratatec.network.model;

import com.google.gson.annotations.SerializedName;

public class CreatePageRequest {
    String categoryId;
    /**
     * The annotation repeats the field's name, so the JSON key stays "pages" even if the field is
     * renamed.
     */
    @SerializedName("pages")
    CreatePages[] pages;
    String title;
    String token;
    String userId;

    public CreatePageRequest(String categoryId, CreatePages[] pages, String title, String token, String userId) {
        this.categoryId = categoryId;
        this.pages = pages;
        this.title = title;
        this.token = token;
        this.userId = userId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public CreatePages[] getPages() {
        return pages;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPages(CreatePages[] pages) {
        this.pages = pages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
