package com.zenrerix.bratatec.view.widget;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video view page modules and the chapter pages place over a module's rectangle.
 */
public class VideoViewCustom extends VideoView {

    /**
     * With only this constructor the view is created in code, not from layout XML.
     */
    public VideoViewCustom(Context context) {
        super(context);
    }
}
