/*
 * Exercises the feedback and about fragments inside BaseActivityTest.Host against a local
 * BackendServer that the app reaches through the HTTP proxy system properties. One server is
 * started for the whole class and shared by every test, so a test that changes the proxy port puts
 * it back. The feedback tests wait for the server's records and the latest toast; the about test
 * checks the version label and the website intent.
 */
package com.zenrerix.bratatec.fragment;

import static com.zenrerix.bratatec.activity.BaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.BaseActivityTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackAboutTest {
    /**
     * Shared by all tests in the class, which is why it is static and managed by the class-level
     * hooks.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 asks for any free port; port() gives the one chosen, which the proxy setting
        // below uses.
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Idling the main looper lets the fragment change take effect, so its views exist before a
     * test looks them up.
     */
    private BaseActivityTest.Host host(BaseFragment fragment) {
        BaseActivityTest.Host a = Robolectric.buildActivity(BaseActivityTest.Host.class).setup().get();
        a.changeFragment(fragment, false);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void feedbackReachesServerAndSaysSo() throws Exception {
        BaseActivityTest.Host a = host(new FeedBackFragment());
        ((TextView) a.findViewById(R.id.etFeedBackType)).setText("پیشنهاد");
        ((TextView) a.findViewById(R.id.etFeedBackContent)).setText("صفحه ۱۲ ویدیو ندارد");
        a.findViewById(R.id.txtViewFeedBackSend).performClick();
        // The send finishes asynchronously, so the test waits for both the server's record and the
        // toast that follows the reply.
        waitFor(() -> server.feedbacks().size() == 1 && ShadowToast.getLatestToast() != null);
        assertEquals("صفحه ۱۲ ویدیو ندارد", server.feedbacks().get(0).body);
        assertEquals("پیشنهاد", server.feedbacks().get(0).subject);
        // The server records the app's version name with each feedback; the test build reports
        // 1.0.
        assertEquals("1.0", server.feedbacks().get(0).appVersionName);
        assertEquals(a.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithoutServerSaysNoConnection() throws Exception {
        BaseActivityTest.Host a = host(new FeedBackFragment());
        // Nothing listens on port 1, so the request fails to connect; the finally restores the
        // shared server's port for the other tests.
        System.setProperty("http.proxyPort", "1");
        try {
            a.findViewById(R.id.txtViewFeedBackSend).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("http.proxyPort", "" + server.port());
        }
        assertEquals(a.getString(R.string.message_no_connections), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusedByServer_saysSoEvenAfterTheUserLeftTheForm() throws Exception {
        BaseActivityTest.Host a = host(new FeedBackFragment());
        // The next request to api/feedback is answered with status 500.
        server.failNext("api/feedback", 500);
        a.findViewById(R.id.txtViewFeedBackSend).performClick();
        // Leaving the form before the reply checks that the error toast still appears once the
        // fragment is gone.
        a.changeFragment(new AboutUsFragment(), false);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.network_error_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndOpensWebsite() {
        BaseActivityTest.Host a = host(new AboutUsFragment());
        // The label is the about_us_version string, a space, then the version name.
        assertEquals(a.getString(R.string.about_us_version) + " 1.0",
                ((TextView) a.findViewById(R.id.txtViewAboutUsVersion)).getText().toString());
        a.findViewById(R.id.llWebSite).performClick();
        // The website row should fire an ACTION_VIEW intent at the website string.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(a.getString(R.string.website), web.getDataString());
    }
}
