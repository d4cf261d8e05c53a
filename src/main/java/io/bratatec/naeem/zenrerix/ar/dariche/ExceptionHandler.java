/*
 * Handles uncaught exceptions by logging them and then opening TestActivity, with the exception's
 * message in the "message" extra.
 */
package io.bratatec.naeem.zenrerix.ar.dariche;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrerix.ApplicationService;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.TestActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("Error Madariiiiiiii", "", e);


        Context context = ApplicationService.getDarichehContext();
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("message", e.getMessage());
        // A context that is not an Activity can only start an activity when this flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
