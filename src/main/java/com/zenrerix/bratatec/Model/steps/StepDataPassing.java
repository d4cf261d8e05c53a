/*
 * Keeps one image URI string in a single shared instance, so whatever one caller sets through
 * setImageUri is what every later getImageUri call returns.
 */
package com.zenrerix.bratatec.Model.steps;

public class StepDataPassing {
    private static final StepDataPassing ourInstance = new StepDataPassing();

    private String imageUri;

    public static StepDataPassing getInstance() {
        return ourInstance;
    }


    private StepDataPassing() {
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
