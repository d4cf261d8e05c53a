/*
 * Request body for adding a module to a page. It pairs one ModuleItem with the target page id and
 * the caller's token and user id. Gson writes the package-private fields under their own names, so
 * renaming a field changes the JSON key that is sent.
 */
package com.zenrerix.bratatec.network.model;

import com.zenrerix.bratatec.Model.ModuleItem;

public class CreateModuleRequest {
    ModuleItem module;
    String pageId;
    String token;
    String userId;



    public CreateModuleRequest(ModuleItem module, String pageId, String token, String userId) {
        this.module = module;
        this.pageId = pageId;
        this.token = token;
        this.userId = userId;
    }

    public ModuleItem getModule() {
        return module;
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

    public void setModule(ModuleItem module) {
        this.module = module;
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
