/*
 * Holds a type plus image, video and voice locations, all null until their setters run, since no
 * constructor sets them.
 */
package com.zenrerix.bratatec.Model.steps;

public class StepModuleContent {
    private String iamgeUri;
    private String type;
    private String videoUrl;
    private String voiceUrl;

    public String getType() {
        return type;
    }

    /**
     * getIamgeUrl and getIamgeUri, like setIamgeUrl and setIamgeUri, all use the single iamgeUri
     * field, so each pair sees values written through the other.
     */
    public String getIamgeUrl() {
        return iamgeUri;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIamgeUrl(String iamgeUrl) {
        this.iamgeUri = iamgeUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIamgeUri() {
        return iamgeUri;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setIamgeUri(String iamgeUri) {
        this.iamgeUri = iamgeUri;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
