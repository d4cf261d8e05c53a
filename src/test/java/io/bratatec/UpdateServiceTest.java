/*
 * Runs UpdateService's version check against a local BackendServer whose advertised version each
 * test sets, and checks the outcome. A newer optional version posts one notification, a forced one
 * shows a dialog that cannot be cancelled, and the same version shows neither. Each test starts
 * its own server and points the HTTP proxy properties at it. The service is built from the start
 * request the application itself made, and its handler is then called directly.
 */
package io.bratatec;

import static com.zenrerix.bratatec.activity.BaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.zenrerix.ApplicationService;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * A fresh server for each test, so an update set by one test does not reach the next.
     */
    private BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void runUpdateCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // The app starts the check itself when it starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called on the test thread; its visible results arrive later, so the
        // tests wait for them.
        Robolectric.buildService(UpdateService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void newerVersionPostsNotification() throws Exception {
        // Version 1.1, not forced.
        server.setUpdate("1.1", false);
        runUpdateCheck();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification has been posted.
        waitFor(() -> shadowOf(nm).size() == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_title_notification),
                shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void forcedUpdateShowsBlockingDialog() throws Exception {
        // The forced dialog is shown on the activity registered with ApplicationService, so one is
        // set before the check.
        ApplicationService.setActivity(Robolectric.buildActivity(MainActivity.class).setup().get());
        server.setUpdate("2.0", true);
        runUpdateCheck();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so the user cannot dismiss it with back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(dialog.getContext().getString(R.string.update_close_app_button),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void sameVersionDoesNothing() throws Exception {
        // No update is set, so the server answers with the app's own version; the 1.5 s real sleep
        // and the idle let any late reply and its main-thread work land before checking that
        // nothing appeared.
        runUpdateCheck();
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
