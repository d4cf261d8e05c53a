/*
 * Data for an uploaded marker image. It holds its ids, title, campaign type, image address, a
 * screen map keyed by integer, status, timestamps and the list of ModuleItem entries placed on it.
 * setModules sorts the modules in place by ascending z_index, so later code can walk them in layer
 * order. Gson fills fields directly by reflection and bypasses that setter, so deserialized lists
 * keep their JSON order. toString flattens every field, including each module's own text.
 */
package com.zenrerix.bratatec.network.model;

import com.zenrerix.bratatec.Model.ModuleItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerUploadResponse {
    public String id;
    public String userId;
    public String productId;
    public String categoryId;
    public String title;
    public String campaignType;
    public String imageAddress;
    /**
     * The field starts as an empty map, so it is non-null unless setScreen or deserialization
     * assigns null.
     */
    public Map<Integer,String> screen=new HashMap<>();
    public String status;
    public Date createdDate;
    public Date modifiedDate;
    public int imageIndexId;
    public List<ModuleItem> modules;
    /**
     * Defaults to false and is read and written through isBookmark and setBookmark.
     */
    public boolean isBookmark = false;
    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public Map<Integer,String> getScreen() {
        return screen;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public int getImageIndexId() {
        return imageIndexId;
    }


    public List<ModuleItem> getModules() {
        return modules;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public void setScreen(Map<Integer,String> screen) {
        this.screen = screen;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setImageIndexId(int imageIndexId) {
        this.imageIndexId = imageIndexId;
    }



    /**
     * Stores the caller's list and sorts it in place, so the caller sees the new order too.
     * Collections.sort throws on a null or unmodifiable list. The sort is stable, so modules with
     * equal z_index keep their relative order. Example: z_index values 3, 1, 2 end up ordered 1,
     * 2, 3.
     */
    public void setModules(List<ModuleItem> modules) {
        this.modules = modules;
        Collections.sort(this.modules, new Comparator<ModuleItem>() {
            @Override
            public int compare(ModuleItem a1, ModuleItem a2) {
                // The subtraction is negative, zero or positive as a1 sits below, level with or
                // above a2. This holds only while the difference fits in an int; values far apart
                // in sign and size overflow and flip the result.
                return a1.z_index-a2.z_index;
            }
        });
    }

    public void setBookmark(boolean bookmark) {
        isBookmark = bookmark;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    @Override
    public String toString() {
        // Joins each module's toString with no separator. A null list leaves this empty instead of
        // printing null.
        String ms="";
        if (modules != null)
        for (ModuleItem m : modules)
        {
            ms+=m.toString();
        }
        return "MarkerUploadResponse{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", productId='" + productId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", title='" + title + '\'' +
                ", campaignType='" + campaignType + '\'' +
                ", imageAddress='" + imageAddress + '\'' +
                ", screen=" + screen +
                ", status='" + status + '\'' +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", imageIndexId=" + imageIndexId +
                ", modules=" + ms +
                '}';
    }
}
