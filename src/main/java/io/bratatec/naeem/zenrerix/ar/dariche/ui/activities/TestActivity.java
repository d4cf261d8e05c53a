/*
 * Inflates activity_test and copies the launching intent's "message" string extra into the
 * crash_message text view.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrerix.bratatec.R;

/**
 * Crash screen that ExceptionHandler starts, showing the error's extra "message".
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or the crash_message lookup finds no view.
        setContentView(R.layout.activity_test);
        ((TextView) findViewById(R.id.crash_message)).setText(getIntent().getStringExtra("message"));
    }
}
