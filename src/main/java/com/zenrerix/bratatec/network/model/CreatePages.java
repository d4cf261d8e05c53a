/*
 * One image entry in a CreatePageRequest, holding the image's address and its index id, both as
 * strings and written under the field names.
 */
package com.zenrerix.bratatec.network.model;

public class CreatePages {
    String imageAddress;
    String imageIndexId;

    public CreatePages(String imageAddress, String imageIndexId) {
        this.imageAddress = imageAddress;
        this.imageIndexId = imageIndexId;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public void setImageIndexId(String imageIndexId) {
        this.imageIndexId = imageIndexId;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public String getImageIndexId() {
        return imageIndexId;
    }
}
