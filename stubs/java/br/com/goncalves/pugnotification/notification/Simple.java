/*
 * Small replacement of PugNotification's Simple: builds the notification from Load and posts it
 * with NotificationManager (in a channel on API 26+).
 */
package br.com.goncalves.pugnotification.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

public class Simple {
    static final String CHANNEL_ID = "pugnotification";
    private static int nextId = 1;
    private final Load load;

    Simple(Load load) {
        this.load = load;
    }

    public void build() {
        Context context = load.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(load.title)
                .setContentText(load.message)
                .setSmallIcon(load.smallIcon)
                .setAutoCancel(load.autoCancel)
                .setDefaults(load.flags);
        if (load.click != null)
            builder.setContentIntent(load.click);
        if (load.largeIcon != 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), load.largeIcon));
        manager.notify(nextId++, builder.build());
    }
}
