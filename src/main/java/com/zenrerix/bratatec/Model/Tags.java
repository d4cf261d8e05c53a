/*
 * Plain holder for a label, a slug and an int value, each with a getter and setter.
 */
package com.zenrerix.bratatec.Model;

public class Tags {
    private String label,slug;
    private int value;

    public Tags(){}
    /**
     * Argument order is value, slug, label, unlike the order in which the fields are declared.
     */
    public Tags(int value ,String slug,String label){
        this.value=value;this.slug=slug;this.label=label;
    }

    public String getLabel() {
        return label;
    }

    public String getSlug() {
        return slug;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
