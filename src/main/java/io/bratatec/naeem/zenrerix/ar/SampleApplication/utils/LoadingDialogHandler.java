/*
 * Shows or hides a loading view when messages are posted to this handler. The activity is held
 * weakly, so a queued message does not keep it reachable. mLoadingDialogContainer must be assigned
 * before messages arrive, or they are ignored.
 */
package io.bratatec.naeem.zenrerix.ar.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public final class LoadingDialogHandler extends Handler {
    // These members are for the Loading Dialog

    public View mLoadingDialogContainer;
    public static final int SHOW_LOADING_DIALOG = 1;
    public static final int HIDE_LOADING_DIALOG = 0;
    private final WeakReference<Activity> mActivity;


    public LoadingDialogHandler(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }


    /**
     * A what other than 1 or 0 changes nothing, and so does any message after the activity has
     * been collected.
     */
    public void handleMessage(Message msg) {
        if (mLoadingDialogContainer != null) {
            Activity activity = mActivity.get();
            if (activity == null) {
                return;

            } else {
                if ((msg.what == SHOW_LOADING_DIALOG)) {
                    mLoadingDialogContainer.setVisibility(View.VISIBLE);

                } else if (msg.what == HIDE_LOADING_DIALOG) {
                    mLoadingDialogContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
