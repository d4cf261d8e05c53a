package io.bratatec.naeem.ortiz.touch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that lets a zoomed TouchImageView scroll to its edge before the page turns.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Checked before super, so a zoomed TouchImageView child keeps the drag; other views use
        // the default test.
        if (v instanceof TouchImageView) {
            // dx > 0 is a drag to the right, which shows what lies to the left.
            return ((TouchImageView) v).canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
