/*
 * Checks that an exception nobody catches on a worker thread makes the app start TestActivity as a
 * new task. It then shows that activity with the started intent and checks that the exception's
 * message appears in its crash text view.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenrerix.bratatec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void uncaughtExceptionOpensTheCrashScreenWithItsMessage() throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // The uncaught-exception handler runs on the dying thread itself, so it has finished
        // before join returns.
        worker.join();

        // Returns the intent the application most recently asked to start. If nothing was started
        // it returns null, and the next line fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        // started from the application context, which a device allows only for a new task
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the activity from the same intent carries the message extra to the screen.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, started).setup().get();
        assertEquals("boom", ((TextView) activity.findViewById(R.id.crash_message)).getText().toString());
    }
}
