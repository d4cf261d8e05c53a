/*
 * Serializable description of one placed module: ids, a type and title, a float position and size,
 * a stacking index, a background, the owning page id, and a nested Content holding the media,
 * contact, location and 3D-asset values it shows. Every field is public and also has a plain
 * getter and setter, so callers may use either path. Each ModuleItem starts with its own empty
 * Content, and toString renders both objects into one line.
 */
package com.zenrerix.bratatec.Model;

import java.io.Serializable;

public class ModuleItem implements Serializable {

    /**
     * Fixed stream version; changing it makes objects serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2105061907470198595L;
    public String moduleid, moduletype, title;
    public float top, left, width, height;
    public int z_index;
    public String background, pageId, oldId;
    /**
     * Created together with the item, so content is non-null unless setContent is given null, in
     * which case toString throws NullPointerException.
     */
    public Content content = new Content();

    /**
     * Static accessor for the class constant above; the value does not vary per instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getModuleid() {
        return moduleid;
    }

    public String getModuletype() {
        return moduletype;
    }

    public String getTitle() {
        return title;
    }

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getZ_index() {
        return z_index;
    }

    public String getBackground() {
        return background;
    }

    public String getPageId() {
        return pageId;
    }

    public String getOldId() {
        return oldId;
    }

    public Content getContent() {
        return content;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setZ_index(int z_index) {
        this.z_index = z_index;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    /**
     * Content is a non-static inner class, so a Content built under another ModuleItem keeps its
     * reference to that other outer instance, and serializing this item then also writes that
     * instance.
     */
    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Strings are wrapped in single quotes and nulls print as null; the nested content is expanded
     * through Content.toString.
     */
    @Override
    public String toString() {
        return "ModuleItem{" +
                "moduleid='" + moduleid + '\'' +
                ", moduletype='" + moduletype + '\'' +
                ", title='" + title + '\'' +
                ", top=" + top +
                ", left=" + left +
                ", width=" + width +
                ", height=" + height +
                ", z_index=" + z_index +
                ", background='" + background + '\'' +
                ", pageId='" + pageId + '\'' +
                ", oldId='" + oldId + '\'' +
                ", content=" + content.toString() +
                '}';
    }

    /**
     * Inner, not static: creating one needs an enclosing ModuleItem, and serializing it also
     * serializes that enclosing item. The string fields stay null until set, galleryItems is a
     * String array, and both flags default to false.
     */
    public class Content implements Serializable {
        /**
         * Separate stream version for Content; changing it breaks reading Content objects
         * serialized earlier.
         */
        private static final long serialVersionUID = 2235061907470199885L;
        public String cover, header, smstext, url, phone, mobile, videourl, pictureurl,voiceurl, latitude, longitude,materialUrl,textureUrl,modelUrl,title;
        public boolean autoPlay;
        /**
         * The explicit false matches the boolean default; setStream and isStream read and write
         * this same field.
         */
        public boolean isStream = false;
        /**
         * The setter and getter pass the same array reference through, so a caller changing the
         * array's elements changes this object's gallery too.
         */
        public String[] galleryItems;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public String getHeader() {
            return header;
        }

        public String getSmstext() {
            return smstext;
        }

        public String getUrl() {
            return url;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getPictureurl() {
            return pictureurl;
        }

        public String getVoiceurl() {
            return voiceurl;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public boolean isStream() {
            return isStream;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setSmstext(String smstext) {
            this.smstext = smstext;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public void setPictureurl(String pictureurl) {
            this.pictureurl = pictureurl;
        }

        public void setVoiceurl(String voiceurl) {
            this.voiceurl = voiceurl;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public void setStream(boolean stream) {
            isStream = stream;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String[] getGalleryItems() {
            return galleryItems;
        }

        public void setGalleryItems(String[] galleryItems) {
            this.galleryItems = galleryItems;
        }

        public String getModelUrl() {
            return modelUrl;
        }

        public void setModelUrl(String modelUrl) {
            this.modelUrl = modelUrl;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public void setMaterialUrl(String materialUrl) {
            this.materialUrl = materialUrl;
        }

        public String getTextureUrl() {
            return textureUrl;
        }

        public void setTextureUrl(String textureUrl) {
            this.textureUrl = textureUrl;
        }

        /**
         * Leaves out latitude, longitude, materialUrl and textureUrl. It prints modelUrl under the
         * label moduleUrl and galleryItems as the array's identity text, not its elements.
         */
        @Override
        public String toString() {
            return "Content{" +
                    "cover='" + cover + '\'' +
                    ", header='" + header + '\'' +
                    ", smstext='" + smstext + '\'' +
                    ", url='" + url + '\'' +
                    ", phone='" + phone + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", videourl='" + videourl + '\'' +
                    ", pictureurl='" + pictureurl + '\'' +
                    ", voiceurl='" + voiceurl + '\'' +
                    ", title='" + title + '\'' +
                    ", autoPlay=" + autoPlay +
                    ", isStream=" + isStream +
                    ", galleryItems=" + galleryItems +
                    ", moduleUrl=" + modelUrl +
                    '}';
        }
    }
}
