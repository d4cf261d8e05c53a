/*
 * Shows a single bitmap in a title-less dialog, in a zoomable TouchImageView taken from the dialog
 * layout.
 */
package com.zenrerix.bratatec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.zenrerix.bratatec.R;

import io.bratatec.naeem.ortiz.touch.TouchImageView;

public class ImageDialog extends Dialog {

    TouchImageView image;

    public ImageDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custome_image_dialog);
        image = (TouchImageView) findViewById(R.id.image5);

    }

    /**
     * Looks the view up on every call rather than trusting the field. If the layout is not yet
     * set, no view is found and the bitmap is dropped silently. The logs record whether the field
     * and the bitmap were null.
     */
    public void setImage(Bitmap myBitmap){
        Log.d("setImage","image: "+(image==null));
        Log.d("setImage","bitmap: "+(myBitmap==null));
        image = (TouchImageView) findViewById(R.id.image5);
        if (image!=null){
            image.setImageBitmap(myBitmap);
        }

    }

}
