/*
 * Stand-in for the Pushe push-notification service (co.ronash.pushe), which is not on Maven
 * Central. Only the member the app calls; initialising does nothing else.
 */
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {

    /**
     * Only logs here; the real Pushe registers the device with its push service and ignores no
     * arguments.
     */
    public static void initialize(Context context, boolean showDialog) {
        Log.d("Pushe", "push service stand-in initialised");
    }
}
