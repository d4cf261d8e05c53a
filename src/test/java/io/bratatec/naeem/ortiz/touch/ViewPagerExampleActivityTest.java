/*
 * Checks, under Robolectric, that the panorama test activity shows one pager page per picture
 * named in its "pics" extra. It also checks that a double tap on a page's image lets that image
 * take horizontal scrolls in both directions. Setup runs before each test: it writes two small PNG
 * files, starts the activity with their names, and looks up the pager that both tests then
 * inspect.
 */
package io.bratatec.naeem.ortiz.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import com.zenrerix.bratatec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.PanoromaTestActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerExampleActivityTest {

    /**
     * Pager of the activity built in setup; each test gets a fresh one.
     */
    private ExtendedViewPager pager;

    @Before
    public void openPanoramaWithTwoPictures() throws IOException {
        // The test relies on the activity finding the named pictures in this folder under the
        // app's files directory. mkdirs does no harm when the folder already exists.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dariche");
        dir.mkdirs();
        for (String name : new String[]{"p1.png", "p2.png"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // Each picture is 40 by 20 pixels; the width of 40 is what showsOnePagePerPicture
            // checks on the first page.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // The extra lists both file names, comma-separated, matching the two files written above.
        // setup() takes the activity through creation and resume.
        PanoromaTestActivity activity = Robolectric.buildActivity(PanoromaTestActivity.class,
                new Intent().putExtra("pics", "p1.png,p2.png")).setup().get();
        // Runs the tasks posted to the main looper during startup, so the pager and its pages
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        pager = activity.findViewById(R.id.view_pager);
    }

    @Test
    public void showsOnePagePerPicture() {
        assertEquals(2, pager.getAdapter().getCount());
        // The cast assumes the pager's first child is the page for the first picture.
        TouchImageView first = (TouchImageView) pager.getChildAt(0);
        assertNotNull(first.getDrawable());
        assertEquals(40, first.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void doubleTapZoomsSoThePictureScrollsBeforeThePager() {
        TouchImageView image = (TouchImageView) pager.getChildAt(0);
        // At normal zoom the image refuses a horizontal scroll of 10 at point (5, 5), so a swipe
        // would go to the pager.
        assertFalse(pager.canScroll(image, true, 10, 5, 5));
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // Two taps at the image centre: down at 0 ms and up at 50 ms, then down at 150 ms and up
        // at 200 ms. The second down comes 100 ms after the first up, well inside the platform's
        // 300 ms double-tap timeout.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(150, 150, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(150, 200, MotionEvent.ACTION_UP, x, y, 0));

        // Zooming at the centre leaves the picture room to move both ways, so both a positive and
        // a negative dx are now taken by the image.
        assertTrue(pager.canScroll(image, true, 10, 5, 5));
        assertTrue(pager.canScroll(image, true, -10, 5, 5));
    }
}
