/*
 * IntentService that asks the server whether a newer release exists and, if so, shows an update
 * dialog or notification. onHandleIntent reads this app's versionName into vNumber and sends it
 * with the package name through Retrofit's asynchronous enqueue. The response callback passes the
 * body to checkUpdateInfo, which compares vNumber with the server's version through isNewVersion.
 * vNumber is the state shared between the request step and the later callback, so it is set before
 * the call is enqueued.
 */
package io.bratatec;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.UpdateInfo;
import com.zenrerix.bratatec.network.model.UpdateRequest;
import com.zenrerix.bratatec.network.service.UtilService;
import com.zenrerix.bratatec.util.Helper;
import com.zenrerix.bratatec.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";

    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    String vNumber = "";

    public UpdateService() {
        super(UpdateService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Service Started!");
        PackageManager manager = this.getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 requests no extra package details; only versionName and packageName are read
            // from the result.
            info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        vNumber = info.versionName;
        UpdateRequest req = new UpdateRequest();
        req.versionName = info.versionName;
        req.applicationId = info.packageName;

        UtilService service = ClientConnection.getClient(this).create(UtilService.class);
        Call<UpdateInfo> call = service.getUpdateInfo(req);
        // enqueue returns at once; onResponse runs later on Retrofit's callback executor, which is
        // the main thread on Android by default.
        call.enqueue(new Callback<UpdateInfo>() {
            @Override
            public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                // body() is null for a non-2xx response; the catch in checkUpdateInfo then logs
                // the resulting exception.
                checkUpdateInfo(response.body());
            }

            // A network failure is ignored, so no update prompt appears and nothing is logged.
            @Override
            public void onFailure(Call<UpdateInfo> call, Throwable t) {
            }
        });

        Log.d(TAG, "Service Stopping!");
        this.stopSelf();
    }

    private void checkUpdateInfo(UpdateInfo info) {
        Log.d(TAG, "checkUpdateInfo");
        try {
            String cVersion = info.getVersion();
            // Only a strictly newer server version leads to a prompt; an equal or older version
            // does nothing.
            if (isNewVersion(vNumber, cVersion)) {
                // A forced update gets a dialog, any other only a notification; both receive the
                // link from the response.
                if (info.isForceUpdate()) {
                    Helper.getInstance().makeUpdateDialog(info.getLink());
                } else {
                    Helper.getInstance().showUpdateNotification(this.getApplicationContext(), getString(R.string.update_title_notification), info
                            .getLink());
                }
            }
        } catch (Exception e) {
            // Any exception, such as a malformed version part or a null body, is logged and no
            // prompt is shown.
            Logger.instance().e("Error in Check Update Info " + e);
        }

    }

    /**
     * Compares dot-separated numeric parts from left to right, treats missing parts as 0 and stops
     * at the first part that differs. For current 1.2 and new 1.10, 1 equals 1, then 10 beats 2,
     * so it returns true. For 1.2 against 1.2.0, 2 equals 2, then 0 equals 0, so it returns false.
     */
    public boolean isNewVersion(String current, String newVewiosn) {

        boolean isNew = false;

        String[] v1 = current.split("\\.");
        String[] v2 = newVewiosn.split("\\.");

        int max = Math.max(v1.length, v2.length);

        for (int i = 0; i < max; i++) {
            int currnet1 = 0;
            if (v1.length > i) {
                // Integer.parseInt throws NumberFormatException for a part such as 2-beta, and the
                // exception propagates to the caller.
                currnet1 = Integer.parseInt(v1[i]);
            }
            int currnet2 = 0;
            if (v2.length > i) {
                currnet2 = Integer.parseInt(v2[i]);
            }
            if (currnet2 > currnet1) {
                isNew = true;
                System.out.println("new version exist");
                break;
            } else if (currnet2 < currnet1) {
                // An older part ends the loop with false, so a larger later part cannot change the
                // result: for current 2.0 and new 1.9, 1 is less than 2, so it returns false.
                isNew = false;
                System.out.println("This is newset version");
                break;
            }
        }
        System.out.println("is new: " + isNew);
        return isNew;
    }
}
