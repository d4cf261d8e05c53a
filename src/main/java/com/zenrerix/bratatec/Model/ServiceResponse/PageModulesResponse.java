/*
 * Models a page-modules reply whose Gson SerializedName annotations fix the JSON key of each
 * field: status, a list of ModuleItem contents, next and previous values, a title, an image url
 * and a marker status. The getters return the stored values themselves, and the setters replace
 * them outright.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

import com.google.gson.annotations.SerializedName;
import com.zenrerix.bratatec.Model.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public class PageModulesResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("contents")
    private ArrayList<ModuleItem> contents;
    @SerializedName("next")
    private String next;
    @SerializedName("previous")
    private String previous;
    @SerializedName("title")
    private String title;
    @SerializedName("imageurl")
    private String imageurl;
    @SerializedName("markerStatus")
    private String markerStatus;

    public PageModulesResponse() {
    }

    /**
     * Sets only status and contents; next, previous, title, imageurl and markerStatus stay null
     * until they are set.
     */
    public PageModulesResponse(String status, ArrayList<ModuleItem> contents) {
        this.status = status;
        this.contents = contents;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored ArrayList typed as List, so changes made through the returned list change
     * this response's contents.
     */
    public List<ModuleItem> getContents() {
        return contents;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getMarkerStatus() {
        return markerStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setContents(ArrayList<ModuleItem> contents) {
        this.contents = contents;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setMarkerStatus(String markerStatus) {
        this.markerStatus = markerStatus;
    }
}
