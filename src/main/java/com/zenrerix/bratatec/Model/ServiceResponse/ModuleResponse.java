/*
 * Pairs a status string with a list of ModuleItem entries, exposing the list under module-item
 * accessor names and adding a size count and a short text summary.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

import com.zenrerix.bratatec.Model.ModuleItem;

import java.util.List;

public class ModuleResponse {
    private String status;
    private List<ModuleItem> contents;

    public ModuleResponse() {
    }

    public ModuleResponse(String status, List<ModuleItem> moduleItems) {
        this.status = status;
        this.contents = moduleItems;
    }

    public String getStatus() {
        return status;
    }

    public List<ModuleItem> getModuleItems() {
        return contents;
    }

    /**
     * Calls size on the list directly, so this throws NullPointerException when no list was set,
     * whereas toString checks for that case first.
     */
    public int getModuleItemsCount() {
        return contents.size();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setModuleItems(List<ModuleItem> moduleItems) {
        this.contents = moduleItems;
    }

    @Override
    public String toString() {
        String str = "";

        str += "content module item size: ";
        // A null list yields "content module item size: null____"; a list of three items yields
        // "content module item size: 3".
        if (contents == null){
            str += "null____";
        }else {
            str += contents.size();
        }

        return str;
    }
}
