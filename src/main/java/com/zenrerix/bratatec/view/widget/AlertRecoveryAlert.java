/*
 * Password recovery dialog with a title, two password fields and a button whose tap passes both
 * fields' texts to an AlertRecoveryPassword. newInstance stores the title, button label and
 * cancelable flag in the arguments Bundle, and onCreateView reads them back and builds the views.
 * setCallback must be set before the button is tapped. setNotify only works once onCreateView has
 * assigned notifyTxt.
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
import com.zenrerix.bratatec.view.callback.AlertRecoveryPassword;

public class AlertRecoveryAlert extends DialogFragment {
    private String title = "";
    private String btnLabel;
    private boolean cancalable;
    private AlertRecoveryPassword callback;
    TextView notifyTxt;

    /**
     * Storing the values in the arguments Bundle lets the fragment framework restore them when it
     * recreates the fragment.
     */
    public static AlertRecoveryAlert newInstance(String title, String btnL, boolean can) {

        Bundle fragBundle = new Bundle();
        fragBundle.putString("text", title);
        fragBundle.putString("btnLabel", btnL);
        fragBundle.putBoolean("cancalable", can);
        AlertRecoveryAlert frag = new AlertRecoveryAlert();
        frag.setArguments(fragBundle);
        return frag;
    }

    public void setCallback(AlertRecoveryPassword back){
        callback=back;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come before inflation, because a Window feature cannot be requested once content is
        // added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.alert_recovery_pass, container);

        // The cancelable flag is read here, since onCreateView runs before onViewCreated, which
        // uses it.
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


        // The button is a local variable here, so unlike the input dialog this class offers no way
        // to disable it later.
        Button btn = (Button) v.findViewById(R.id.return_back);
        btn.setText(btnLabel);

        final EditText pass1=(EditText) v.findViewById(R.id.pass1);
        final EditText pass2=(EditText) v.findViewById(R.id.pass2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts are sent as they are, empty or unequal; any comparison between them
                // is left to the callback.
                callback.submit(pass1.getText().toString(),pass2.getText().toString());
            }
        });

        return v;
    }


    /**
     * Updates the message view, for example to report a result after submit.
     */
    public void setNotify(String msg){
        notifyTxt.setText(msg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Uses the flag read in onCreateView; false blocks dismissal by back press or outside tap.
        setCancelable(cancalable);
    }



}
