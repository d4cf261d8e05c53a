/*
 * A title-less dialog fragment shows a title, a description and two buttons, with all labels taken
 * from its arguments. onCreate copies the arguments into fields, and onCreateView inflates the
 * layout. onViewCreated then fills the views and wires each button to the target fragment's
 * AlertMessageCallback, passing the tag string so one fragment can tell several dialogs apart.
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

import com.zenrerix.bratatec.Interface.AlertMessageCallback;
import com.zenrerix.bratatec.R;

public class MessageAlertWithCallback extends DialogFragment {
    /**
     * These fields keep their empty defaults only when the fragment has no arguments; with
     * arguments, each takes the bundled value, which is null if newInstance was given null.
     */
    private String title = "";
    private String desc = "";
    private String okLabel = "";
    private String cancelLabel = "";
    private String tag = "";

    private Button tryBtn;
    private Button cancelBtn;

    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side alone leaves that field
     * null.
     */
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "desc";
    public static final String OK_BTN_LEBEL = "ok_btn";
    public static final String CANCEL_BTN_LABEL = "cancel_btn";
    public static final String TAG_LABEL = "tag";

    private AlertMessageCallback callback;

    public static MessageAlertWithCallback newInstance(String title, String desc , String okBtnLabel ,String cancelBtnLabel, String tag) {
        Bundle fragBundle = new Bundle();
        fragBundle.putString(TITLE,title);
        fragBundle.putString(DESCRIPTION,desc);
        fragBundle.putString(OK_BTN_LEBEL,okBtnLabel);
        fragBundle.putString(CANCEL_BTN_LABEL,cancelBtnLabel);
        fragBundle.putString(TAG_LABEL,tag);
        MessageAlertWithCallback frag = new MessageAlertWithCallback();
        frag.setArguments(fragBundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString(TITLE);
            desc = bundle.getString(DESCRIPTION);
            okLabel = bundle.getString(OK_BTN_LEBEL);
            cancelLabel = bundle.getString(CANCEL_BTN_LABEL);
            tag = bundle.getString(TAG_LABEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.message_alert_with_callback, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The receiving fragment is the one the caller set as target; the cast fails here, at
            // view creation, when it doesn't implement AlertMessageCallback.
            callback = (AlertMessageCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement NetworkAlertCallback interface");
        }
        // A final local copy lets the anonymous listeners below capture the tag; it shadows the
        // field of the same name.
        final String tag = this.tag;
        TextView titleTxt  = view.findViewById(R.id.msg_alert_title);
                 titleTxt.setText(title);
        TextView descTxt  = view.findViewById(R.id.msg_alert_desc);
                 descTxt.setText(desc);
        Button okButton  = view.findViewById(R.id.alert_ok_btn);
               okButton.setText(okLabel);
               okButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // okBtn and cancelBtn get the same tag, so the callback tells dialogs apart
                       // by tag and buttons by which method is called.
                       callback.okBtn(tag);
                   }
               });
        Button cancelBtn = view.findViewById(R.id.alert_cancel_btn);
               cancelBtn.setText(cancelLabel);
               cancelBtn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       callback.cancelBtn(tag);
                   }
               });
    }
}
