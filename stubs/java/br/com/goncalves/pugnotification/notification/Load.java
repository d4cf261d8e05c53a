/*
 * Small replacement of PugNotification's Load: collects what the notification shows.
 */
package br.com.goncalves.pugnotification.notification;

import android.app.PendingIntent;
import android.content.Context;

public class Load {
    final Context context;
    String title;
    String message;
    int smallIcon;
    int largeIcon;
    int flags;
    boolean autoCancel;
    PendingIntent click;

    Load(Context context) {
        this.context = context;
    }

    public Load title(String title) {
        this.title = title;
        return this;
    }

    public Load message(String message) {
        this.message = message;
        return this;
    }

    public Load smallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public Load largeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public Load flags(int flags) {
        this.flags = flags;
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Load click(PendingIntent click) {
        this.click = click;
        return this;
    }

    public Simple simple() {
        return new Simple(this);
    }
}
