package io.bratatec.naeem.zenrerix.ar.SampleApplication.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.zenrerix.model3D.controller.TouchController;

/**
 * The OpenGL ES 2.0 view the camera picture and the AR content are drawn in. Once reloadTouch has
 * made its TouchController, touches go to it (they turn and scale the 3D object).
 */
public class SampleApplicationGLView extends GLSurfaceView {

    /**
     * Null until reloadTouch. Until then touches get GLSurfaceView's default handling.
     */
    private TouchController mTouchController;

    public SampleApplicationGLView(Context context) {
        super(context);
    }

    /** Sets up the surface: translucent (RGBA 8888) or opaque (RGB 565), with the given depth and stencil bits. */
    public void init(boolean translucent, int depth, int stencil) {
        // A translucent surface lets what lies behind it show where nothing is drawn. The 8-bit
        // alpha config below goes with it.
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        // OpenGL ES 2.0 context, which shaders need.
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
    }

    /** Makes the TouchController that turns and scales the 3D objects. */
    public void reloadTouch() {
        mTouchController = new TouchController(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchController == null) {
            return super.onTouchEvent(event);
        }
        return mTouchController.onTouchEvent(event);
    }
}
