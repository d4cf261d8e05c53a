/*
 * Holds process-wide statics that are set once when the app process starts. onCreate stores the
 * instance and the application context, then sets up downloads, image loading, the crash handler
 * and the update service before any screen runs. Other code passes the current activity in through
 * setActivity. The session flag starts true and changes only through its setter.
 */
package com.zenrerix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.bratatec.UpdateService;
import io.bratatec.naeem.zenrerix.ar.dariche.ExceptionHandler;

/**
 * The application: keeps the app context, the current activity and the AR session flag.
 */
public class ApplicationService extends Application {
    /**
     * instance and context are assigned only in onCreate, so any getter called before then returns
     * null.
     */
    private static ApplicationService instance;
    private static Context context;
    /**
     * Stays null until a caller passes an activity to setActivity; nothing in this class clears it
     * when that activity ends.
     */
    private static Activity activity;

    private boolean sessionDestroyed = true;

    public static ApplicationService getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the same application context as getContext.
     */
    public static Context getDarichehContext() {
        return context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        FileDownloader.setup(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Applies to every thread that has no uncaught-exception handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        startService(new Intent(this, UpdateService.class));
    }

    public boolean isSessionDestroyed() {
        return sessionDestroyed;
    }

    public void setSessionDestroyed(boolean sessionDestroyed) {
        this.sessionDestroyed = sessionDestroyed;
    }

    /**
     * Fills a new Point with the pixel size that Display.getSize reports for the given activity's
     * default display.
     */
    public Point screenPoint(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
