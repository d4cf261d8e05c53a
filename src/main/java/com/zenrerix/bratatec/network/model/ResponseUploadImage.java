/*
 * Reply for an image upload. It carries the content type, location, category id and title, an
 * embedded MarkerUploadResponse, a user title, status, a count and next and pre strings.
 * contentType, location, catid, cattitle and usertitle start as empty strings, while marker,
 * status, next and pre start null. toString nests the marker's own toString.
 */
package com.zenrerix.bratatec.network.model;

import com.google.gson.annotations.SerializedName;

public class ResponseUploadImage {
    /**
     * The empty-string defaults survive only when a key is missing from the JSON. An explicit null
     * in the reply replaces them with null.
     */
    public String contentType="";
    public String location="";
    public String catid="";
    public String cattitle="";
    public MarkerUploadResponse marker;
    public String usertitle="";
    @SerializedName("status")
    public String status;
    /**
     * A primitive, so count reads as 0 when the key is absent.
     */
    public int count;
    /**
     * next and pre are private, unlike the other fields, but Gson still fills them by reflection.
     * Other code reads them through getNext and getPre.
     */
    private String next;
    private String pre;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setCattitle(String cattitle) {
        this.cattitle = cattitle;
    }

    public void setMarker(MarkerUploadResponse marker) {
        this.marker = marker;
    }

    public void setUsertitle(String usertitle) {
        this.usertitle = usertitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }





    public String getContentType() {
        return contentType;
    }

    public String getLocation() {
        return location;
    }

    public String getCatid() {
        return catid;
    }

    public String getCattitle() {
        return cattitle;
    }

    public MarkerUploadResponse getMarker() {
        return marker;
    }

    public String getUsertitle() {
        return usertitle;
    }

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public String getPre() {
        return pre;
    }



    @Override
    public String toString() {
        return "ResponseUploadImage{" +
                "contentType='" + contentType + '\'' +
                ", location='" + location + '\'' +
                ", catid='" + catid + '\'' +
                ", cattitle='" + cattitle + '\'' +
                ", marker=" + marker +
                ", usertitle='" + usertitle + '\'' +
                ", status='" + status + '\'' +
                ", count=" + count +
                ", next='" + next + '\'' +
                ", pre='" + pre + '\'' +
                '}';
    }
}
