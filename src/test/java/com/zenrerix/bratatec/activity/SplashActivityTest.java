package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.util.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's way to the AR screen, through the tour on the first start of a version. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheTourWhoseButtonOpensTheARScreenAndASecondStartGoesStraightThere() {
        // PrefManager keeps the first test application's preferences for the whole run
        PrefManager.getInstance().putValue("version_code", "");
        // The first start must open the tour.
        Intent tour = start();
        assertEquals(ProductTourActivity.class.getName(), tour.getComponent().getClassName());

        ProductTourActivity tourActivity = Robolectric.buildActivity(ProductTourActivity.class, tour).setup().get();
        tourActivity.findViewById(R.id.tour_start_btn).performClick();
        // The tour's button opens the AR screen on its camera fragment and finishes the tour, so
        // back does not return to it.
        assertAR(shadowOf(tourActivity).getNextStartedActivity());
        assertTrue(tourActivity.isFinishing());

        // A second start uses the same preferences and must skip the tour.
        assertAR(start());
    }

    /** Launches the splash as the launcher does and gives the screen it opens. */
    private static Intent start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the splash queued on the main thread. Without it the splash has not moved
        // on yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The AR screen has to open on its camera fragment, given by the "fragment_code" extra.
     */
    private static void assertAR(Intent intent) {
        assertEquals(MainARActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("camera", intent.getStringExtra("fragment_code"));
    }
}
