/*
 * Reply to an upload: the image's numeric index id, a status, a message and the stored location,
 * all filled from JSON keys of the same names.
 */
package com.zenrerix.bratatec.network.model;

public class UploadResponse {
    /**
     * A primitive int, so an absent key leaves it at 0 rather than null.
     */
    int imageIndexId;
    String status;
    String message;
    String location;

    public UploadResponse(int imageIndexId, String status, String message, String location) {
        this.imageIndexId = imageIndexId;
        this.status = status;
        this.message = message;
        this.location = location;
    }

    public int getImageIndexId() {
        return imageIndexId;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getLocation() {
        return location;
    }

    public void setImageIndexId(int imageIndexId) {
        this.imageIndexId = imageIndexId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * imageIndexId is quoted like the string fields even though it is an int, so the value 7
     * prints as imageIndexId='7'.
     */
    @Override
    public String toString() {
        return "UploadResponse{" +
                "imageIndexId='" + imageIndexId + '\'' +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
