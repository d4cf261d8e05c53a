/*
 * Drives the picture through one Matrix that the view draws with: fitImage resets it to a centred
 * fit, zoom scales it about a focus point, and moveBy translates it. After every zoom or pan,
 * moveBy re-clamps the picture so that a smaller side is centred and a larger side leaves no gap
 * at the view's edges. mZoom tracks the zoom relative to the fit and is reset to 1 whenever a new
 * picture or view size arrives, so zoom and pan are lost at that point.
 */
package io.bratatec.naeem.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture, zooms it by pinch (up to 4 times) and by double tap (2.5
 * times, a second double tap fits it again), and pans a zoomed picture by drag.
 */
public class TouchImageView extends ImageView {

    /**
     * zoom clamps every result between 1 and this value.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * Holds fit, zoom and pan together; each change is posted onto it and then passed to
     * setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Last position of the dragging finger, the base for the next move's offset.
     */
    private final PointF mLast = new PointF();
    /**
     * Zoom relative to the fitted picture; 1 means fitted.
     */
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Pinch steps arrive as relative factors and are applied around the fingers' focus point.
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: from mZoom 3 the factor is 1/3, which returns to the fit, and
                // from the fit it is 2.5.
                zoom(mZoom > 1f ? 1f / mZoom : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture is refitted and its zoom reset.
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting needs the view's size, so it is redone once the view is laid out or resized.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan handling, so pinches and double taps are
        // tracked alongside drags.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, but mLast is still updated so the drag that
                // follows doesn't jump.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    moveBy(event.getX() - mLast.x, event.getY() - mLast.y);
                }
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                mLast.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Consumes all touches so the rest of each gesture arrives here.
        return true;
    }

    /**
     * Whether a zoomed picture has more to show in that direction (negative: to the left), so
     * ExtendedViewPager lets it scroll before turning the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // A fitted picture never scrolls, so the pager turns the page at once; the half pixel
        // absorbs float rounding at an edge.
        RectF image = imageRect();
        if (mZoom <= 1f || image == null) {
            return false;
        }
        return direction < 0 ? image.left < -0.5f : image.right > getWidth() + 0.5f;
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // There is nothing to fit without a picture or before the view has a size; this check also
        // stops calls made while the view is still being constructed from reaching mMatrix.
        if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mZoom = 1f;
        // CENTER scales uniformly until the picture fits inside the view, then centres it.
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // For example, mZoom 3 with a factor of 2 gives 6, which is clamped to 4, so the matrix is
        // scaled by 4/3.
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        mMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
        mZoom = zoom;
        // A zero move applies only the edge and centring correction, closing gaps that zooming out
        // near an edge leaves.
        moveBy(0, 0);
    }

    /**
     * Moves the picture, keeping it centred where it is smaller than the view and its edges
     * outside the view where it is larger.
     */
    private void moveBy(float dx, float dy) {
        RectF image = imageRect();
        if (image == null) {
            return;
        }
        // The rect is moved first so the correction is computed for where the picture would land.
        image.offset(dx, dy);
        mMatrix.postTranslate(dx + correction(image.left, image.right, getWidth()),
                dy + correction(image.top, image.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    /**
     * Returns the shift along one axis. A picture 300 wide in a 500 view with left 50 gets 50, so
     * it sits centred at 100. One 800 wide with left 20 gets -20, and with right 450 gets 50, so
     * no gap shows.
     */
    private static float correction(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < viewSize ? viewSize - end : 0;
    }

    /**
     * Maps the drawable's bounds through the current matrix into view coordinates, or gives null
     * without a drawable.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }
}
