/*
 * A BroadcastReceiver subclass whose onReceive override throws UnsupportedOperationException for
 * every intent delivered to it, so it handles no broadcast.
 */
package com.zenrerix.bratatec.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationBroadcastManager extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
