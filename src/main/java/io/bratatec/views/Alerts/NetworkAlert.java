/*
 * A title-less dialog fragment offers two buttons that forward to the target fragment's
 * NetworkAlertCallback, one to retry the connection and one to cancel it. It takes no arguments,
 * and the callback is looked up each time the view is created.
 */
package io.bratatec.views.Alerts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenrerix.bratatec.Interface.NetworkAlertCallback;
import com.zenrerix.bratatec.R;

public class NetworkAlert extends DialogFragment {

    private Button tryBtn;
    private Button cancelBtn;
    private NetworkAlertCallback callback;
    public static NetworkAlert newInstance() {
        return new NetworkAlert();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the layout is inflated, since a window feature can't be
        // requested once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.network_alert, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The target fragment set by the caller receives both buttons' clicks; a target of
            // another type makes the cast throw here instead of at the first tap.
            callback = (NetworkAlertCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement NetworkAlertCallback interface");
        }
        this.tryBtn = view.findViewById(R.id.try_network_btn);
        this.tryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.tryConnection();
            }
        });
        this.cancelBtn = view.findViewById(R.id.cancel_network_btn);
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.cancelConnection();
            }
        });
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
