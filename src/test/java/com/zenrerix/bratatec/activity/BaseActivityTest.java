/*
 * Robolectric tests of BaseActivity's login, session and register dialogs against a local
 * BackendServer, reached through the JVM's http proxy properties. Each test builds a Host
 * activity, opens a dialog, fills its fields and clicks. waitFor then pumps the main looper until
 * the network reply shows in the dialog or in the activity. goOffline points the proxy at a dead
 * port and drops pooled connections so the no-connection message can be checked.
 */
package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.util.PrefConstants;
import com.zenrerix.bratatec.view.RegisterDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * One server shared by every test in the class, started before the first and stopped after the
     * last.
     */
    private static BackendServer server;

    /** A screen with the fragment placeholder and no drawer. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout placeholder = new FrameLayout(this);
            placeholder.setId(R.id.fragment_placeholder);
            setContentView(placeholder);
            // The session lives in PrefManager's static store, which outlives one test.
            logout(false);
        }
    }

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take any free port, which port() then reports.
        server = BackendServer.start(0);
        // These are JVM-wide settings, so any client that follows the default proxy properties
        // sends its requests to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls condition for up to 15000 ms. Each round advances the main looper by 100 ms so posted
     * and delayed callbacks run, then sleeps 20 ms so background network threads make progress.
     * Once the deadline passes with condition still false, the assertion fails the test.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Cuts the network: the proxy setting points nowhere and no open connection is reused. */
    public static void goOffline(Context context) {
        // Nothing is expected to listen on port 1, so new connections fail. Evicting the pool
        // stops an already open connection from carrying the next request.
        System.setProperty("http.proxyPort", "1");
        ((OkHttpClient) ClientConnection.getClient(context).callFactory()).connectionPool().evictAll();
    }

    private static void fill(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void wrongPasswordKeepsLoginDialogWithMessage() throws Exception {
        final Host a = Robolectric.buildActivity(Host.class).setup().get();
        a.showUserLoginPopup();
        final Dialog login = ShadowDialog.getLatestDialog();
        fill(login, R.id.mobile, "09120000000");
        fill(login, R.id.password, "wrong");
        login.findViewById(R.id.email_sign_in_button).performClick();
        final TextView msg = (TextView) login.findViewById(R.id.login_msg);
        // The reply comes back asynchronously, and the message view stays empty until it does.
        waitFor(() -> msg.getText().length() > 0);
        assertEquals(a.getString(R.string.login_failed), msg.getText().toString());
        // A failed login leaves the dialog open and no session stored.
        assertTrue(login.isShowing());
        assertFalse(a.isLogin());

        // The register button in the login dialog closes it and opens a RegisterDialog in its
        // place.
        login.findViewById(R.id.email_register_button).performClick();
        assertFalse(login.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
    }

    @Test
    public void sessionKeepsUserAndFirstCategoryAndLogoutKeepsOtherPrefs() throws Exception {
        final Host a = Robolectric.buildActivity(Host.class).setup().get();
        PrefConstants.putAppPrefInt(a, "version_code", 7);
        a.showUserLoginPopup();
        Dialog login = ShadowDialog.getLatestDialog();
        fill(login, R.id.mobile, "09120000000");
        fill(login, R.id.password, "1234");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The default category is filled only after a successful login, so it turning non-empty
        // marks the end of the request.
        waitFor(() -> a.getDefaultCat().length() > 0);
        // The expected default is user1's first category in the server's list order.
        String first = server.categories().stream().filter(c -> "user1".equals(c.userId)).findFirst().get()._id;
        assertEquals(first, a.getDefaultCat());
        assertEquals("user1", a.getUserId_2());
        assertEquals(server.users().stream().filter(u -> "user1".equals(u.userId)).findFirst().get().token, a.getUserToken());

        // Logout clears the session values, while version_code, stored before login, must survive
        // it.
        a.logout(true);
        assertFalse(a.isLogin());
        assertEquals("", a.getDefaultCat());
        assertEquals(7, PrefConstants.getAppPrefInt(a, "version_code"));
    }

    @Test
    public void registerAsksForTheMobileAndSaysWhenOffline() throws Exception {
        final Host a = Robolectric.buildActivity(Host.class).setup().get();
        a.showUserRegisterPopup();
        Dialog register = ShadowDialog.getLatestDialog();
        fill(register, R.id.first_name, "سارا");
        fill(register, R.id.password, "secret123");
        register.findViewById(R.id.email_register_button).performClick();
        // With the mobile left empty, the click only sets an error on the mobile field.
        assertEquals(a.getString(R.string.error_invalid_phone),
                String.valueOf(((TextView) register.findViewById(R.id.mobile)).getError()));

        fill(register, R.id.mobile, "09351234567");
        // The mobile is valid now, so the next click passes validation and reaches the network,
        // which is cut.
        goOffline(a);
        try {
            register.findViewById(R.id.email_register_button).performClick();
            final TextView msg = (TextView) register.findViewById(R.id.register_msg);
            waitFor(() -> msg.getText().length() > 0);
            assertEquals(a.getString(R.string.message_no_connections), msg.getText().toString());
        } finally {
            // Restores the JVM-wide proxy port even when an assertion fails, so later tests can
            // still reach the server.
            System.setProperty("http.proxyPort", "" + server.port());
        }
    }
}
