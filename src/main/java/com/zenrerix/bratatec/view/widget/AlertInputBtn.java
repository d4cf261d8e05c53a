/*
 * Dialog with a title, one text field and one button whose tap hands the field's text to an
 * AlertInputCallback. newInstance packs the title, button label and cancelable flag into the
 * arguments Bundle, and onCreateView unpacks them, fills the views and keeps the button and
 * message view in fields. setCallback has to be called before the button is tapped. setNotify and
 * setClickable only work after onCreateView has created the views they touch.
 */
package com.zenrerix.bratatec.view.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.view.callback.AlertInputCallback;

public class AlertInputBtn extends DialogFragment {
    private String title = "";
    private String btnLabel;
    private boolean cancalable;
    private AlertInputCallback callback;
    Button btn;
    TextView notifyTxt;

    /**
     * The values go into the arguments Bundle rather than fields, so the fragment framework keeps
     * them when it recreates the fragment.
     */
    public static AlertInputBtn newInstance(String title, String btnL, boolean can) {

        Bundle fragBundle = new Bundle();
        fragBundle.putString("text", title);
        fragBundle.putString("btnLabel", btnL);
        fragBundle.putBoolean("cancalable", can);
        AlertInputBtn frag = new AlertInputBtn();
        frag.setArguments(fragBundle);
        return frag;
    }

    public void setCallback(AlertInputCallback back){
        callback=back;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title bar is removed before the layout is inflated, because Window features must be
        // requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.alert_input_btn, container);

        // These are read here rather than in onViewCreated because onCreateView runs first, so the
        // cancelable flag is already set when onViewCreated applies it.
        title = getArguments().getString("text");
        btnLabel = getArguments().getString("btnLabel");
        cancalable = getArguments().getBoolean("cancalable");
        TextView msg = (TextView) v.findViewById(R.id.kgoo_title);
        msg.setText(title);

        notifyTxt = (TextView) v.findViewById(R.id.kgoo_message);
        notifyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }

        });


        btn = (Button) v.findViewById(R.id.return_back);
        btn.setText(btnLabel);

        final EditText input=(EditText) v.findViewById(R.id.input);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at tap time, so the callback gets whatever the field holds
                // then, which may be an empty string.
                String msg  = input.getText().toString();
                callback.returnBack(msg);
            }
        });

        return v;
    }


    /**
     * Shows a message in the dialog; notifyTxt is assigned only in onCreateView.
     */
    public void setNotify(String msg){
        notifyTxt.setText(msg);
    }

    /**
     * With false, taps on the button no longer reach returnBack until it is turned back on.
     */
    public void setClickable(boolean flag){
        btn.setClickable(flag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Applies the flag read in onCreateView; false keeps back presses and outside taps from
        // dismissing the dialog.
        setCancelable(cancalable);
    }



}
