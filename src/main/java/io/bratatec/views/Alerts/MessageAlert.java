/*
 * Carries the title and description through the fragment's arguments bundle. newInstance stores
 * them under TITLE and DESCRIPTION, and onCreate reads them back into fields. onCreateView drops
 * the dialog window's own title bar and inflates message_alert, then onViewCreated fills its two
 * text views and wires the button. Because the values live in the arguments, the framework hands
 * them back when it recreates the fragment.
 */
package io.bratatec.views.Alerts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenrerix.bratatec.R;

/**
 * One-button dialog with a title and a description; the button only dismisses it.
 */
public class MessageAlert extends DialogFragment {
    /**
     * Stays as these defaults when onCreate finds no arguments bundle, for example when the
     * fragment is built without newInstance.
     */
    private String title = "";
    private String desc = "";

    public static final String TITLE = "title";
    public static final String DESCRIPTION = "desc";

    public static MessageAlert newInstance(String title, String desc) {
        Bundle fragBundle = new Bundle();
        fragBundle.putString(TITLE, title);
        fragBundle.putString(DESCRIPTION, desc);
        MessageAlert frag = new MessageAlert();
        frag.setArguments(fragBundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE);
            desc = bundle.getString(DESCRIPTION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only works before the window's content is set, so it runs here, ahead of
        // the inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.message_alert, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTxt = view.findViewById(R.id.msg_alert_title);
        titleTxt.setText(title);
        TextView descTxt = view.findViewById(R.id.msg_alert_desc);
        descTxt.setText(desc);
        Button okButton = view.findViewById(R.id.alert_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sending any result back to the caller.
                dismiss();
            }
        });
    }
}
