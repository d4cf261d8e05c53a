/*
 * Describes one step by a key, an image, a label and an enabled flag.
 */
package com.zenrerix.bratatec.Model.steps;

public class ModuleStep {
    private String key;
    private String image;
    private String label;
    private boolean isEnable;

    /**
     * isEnable is set only here, because the class has no setter for it, unlike key, image and
     * label; a step's enabled state is therefore fixed at construction.
     */
    public ModuleStep(String key,String image, String label, boolean isEnable) {
        this.key = key;
        this.image = image;
        this.label = label;
        this.isEnable = isEnable;
    }

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
