/*
 * Small replacement of the PugNotification library (br.com.goncalves.pugnotification): the entry
 * point of the builder chain with(context).load()...simple().build(), which posts a real Android
 * notification. Only the members the app calls.
 */
package br.com.goncalves.pugnotification.notification;

import android.content.Context;

public class PugNotification {
    private final Context context;

    private PugNotification(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load(context);
    }
}
