/*
 * Converts layout percentages into pixel sizes and margins for a marker image placed in a holder.
 * calcRatio scales a bitmap to fit the holder and records the result as the marker size, which
 * calcWidth, calcHeight and the margin methods then scale by; until it runs, the marker size is 0
 * and those methods return only the padding. Paddings are clamped to non-negative values and added
 * to the margins, and the dp/px helpers use the context's screen density.
 */
package com.zenrerix.bratatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class MarkerBound {

    Context mContext;

    public int imageW = 0;
    public int imageH = 0;
    public int markerW = 0;
    public int markerH = 0;
    public int markerHolderW = 0;
    public int markerHolderH = 0;
    public int paddingHorizontal = 0;
    public int paddingVertical = 0;

    public MarkerBound(Context ctx) {
        mContext = ctx;
    }

    public MarkerBound(Context ctx, int imageW, int imageH, int markerHolderW, int markerHolderH) {
        mContext = ctx;
        this.imageW = imageW;
        this.imageH = imageH;

        this.markerHolderW = markerHolderW;
        this.markerHolderH = markerHolderH;

        // Swaps the holder sides when it is wider than tall, so markerHolderW is never larger than
        // markerHolderH; a 1920 by 1080 holder is stored as 1080 by 1920.
        if (markerHolderW > markerHolderH) {
            this.markerHolderW = markerHolderH;
            this.markerHolderH = markerHolderW;
        } else {
            this.markerHolderW = markerHolderW;
            this.markerHolderH = markerHolderH;
        }


    }

    public int calcTop(float percentTop) {

        // Measured against the image height, not the marker: 10 percent of a 1200-high image gives
        // 120, and the cast truncates toward zero.
        return (int)(percentTop / 100 * getImageH());
    }

    public int calcWidth(float percentWidth) {
        float res = (percentWidth / 100) * markerW;
        return (int)res;
    }

    public int calcHeight(float percentHeight) {
        float res = (percentHeight / 100) * markerH;
        return (int)res;
    }

    public int calcTopMargin(float percentTop) {

        float res = (percentTop / 100) * markerH;
        return (int)res + paddingVertical;
    }

    public int calcLeftMargin(float percentLeft) {
        float res = (percentLeft / 100) * markerW;
        return (int)res + paddingHorizontal;
    }

    public int calcRigthMargin(float percentLeft, float percentWidth) {

        // Gives the space to the right of the marker: left 20 and width 30 leave 50 percent, so
        // 400 of an 800-wide marker, plus padding.
        float res = (100 - percentLeft - percentWidth) / 100 * markerW;
        return (int)res + paddingHorizontal;
    }

    public Bitmap calcRatio(Bitmap b) {

        Matrix m = new Matrix();
        // CENTER keeps the aspect ratio and scales by the smaller of the two side ratios, so a
        // 1000 by 500 bitmap in a 1080 by 1920 holder scales by 1.08 to about 1080 by 540.
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, markerHolderW, markerHolderH), Matrix.ScaleToFit.CENTER);
        Bitmap newImage = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

        // The scaled size becomes the marker size that all later percentage calculations use.
        setMarkerW(newImage.getWidth());
        setMarkerH(newImage.getHeight());

        return newImage;
    }

    public void setPaddingAndMarker() {

    }

    //================================================================================
    // Getters
    //================================================================================
    public int getImageW() {
        return imageW;
    }

    public int getImageH() {
        return imageH;
    }

    public int getMarkerW() {
        return markerW;
    }

    public int getMarkerH() {
        return markerH;
    }

    public int getMarkerHolderW() {
        return markerHolderW;
    }

    public int getMarkerHolderH() {
        return markerHolderH;
    }

    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }


    //================================================================================
    // Setters
    //================================================================================
    public void setImageW(int imageW) {
        this.imageW = imageW;
    }

    public void setImageH(int imageH) {
        this.imageH = imageH;
    }

    public void setMarkerW(int markerW) {
        this.markerW = markerW;
    }

    public void setMarkerH(int markerH) {
        this.markerH = markerH;
    }

    public void setMarkerHolderW(int markerHolderW) {
        this.markerHolderW = markerHolderW;
    }

    public void setMarkerHolderH(int markerHolderH) {
        this.markerHolderH = markerHolderH;
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        if (paddingHorizontal < 0)
            this.paddingHorizontal = 0;
        else
            this.paddingHorizontal = paddingHorizontal;
    }

    public void setPaddingVertical(int paddingVertical) {
        if (paddingVertical < 0)
            this.paddingVertical = 0;
        else
            this.paddingVertical = paddingVertical;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 10 dp gives 30 px.
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The inverse of dpToPx with rounding, so at non-integer densities a round trip can be off
        // by one pixel.
        return Math.round(px / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
