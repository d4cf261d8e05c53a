/*
 * Shows the splash layout, starts the push service and registers this activity with
 * ApplicationService, then posts the routing step to the main-thread handler. Routing compares the
 * version code saved in preferences with the installed one. If the installed version is newer it
 * opens the product tour and saves the new code; otherwise it opens MainARActivity. The splash
 * finishes on either path.
 */
package com.zenrerix.bratatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import co.ronash.pushe.Pushe;

import com.zenrerix.ApplicationService;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.Constants;
import com.zenrerix.bratatec.util.PrefConstants;

public class SplashActivity extends Activity implements Constants {

    Activity activity;
    /**
     * A zero delay still runs checkShowTutorial on a later pass of the message loop, after
     * onCreate has returned and the layout has been set.
     */
    private static final int SPLASH_DELAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash_screen);

        //pushe
        Pushe.initialize(this, true);

        this.activity = this;
        ApplicationService.setActivity(this);

        // The Handler uses the current thread's looper, which is the main thread in onCreate, so
        // the Runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkShowTutorial();
            }
        }, SPLASH_DELAY);
    }

    // show the product tour once after each app update, otherwise go straight to the main screen
    private void checkShowTutorial() {
        int oldVersionCode = PrefConstants.getAppPrefInt(this,
                "version_code");
        int currentVersionCode = AppUtil.getInstance().getAppVersionCode(this);
        // The comparison is strict: a stored code of 4 with 5 installed opens the tour, but a
        // stored 5 with 5 installed, or a downgrade, goes to the main screen.
        if (currentVersionCode > oldVersionCode) {
            Intent tourIntent = new Intent(this, ProductTourActivity.class);
            startActivity(tourIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // The new code is saved only on the tour path, so the tour appears once per version
            // code.
            PrefConstants.putAppPrefInt(this, "version_code", currentVersionCode);
            finish();
        } else {
            goToActivity();
        }

    }

    public void goToActivity() {
        Log.d("debug", "goToActivity: ");
        Intent intent = new Intent(this, MainARActivity.class);
        intent.putExtra("fragment_code","camera");
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

}
