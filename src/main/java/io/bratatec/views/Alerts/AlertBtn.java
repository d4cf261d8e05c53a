/*
 * A dialog fragment shows one line of text, passed through its arguments, and a single button; it
 * has no title bar and can't be cancelled. Tapping the button hands control to the callback set
 * with setCallback, or just closes the dialog when none is set.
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
import android.widget.TextView;

import com.zenrerix.bratatec.Interface.AlertBtnCallback;
import com.zenrerix.bratatec.R;

public class AlertBtn extends DialogFragment {
    private String title = "";
    private AlertBtnCallback callback;
    /**
     * The text travels in the arguments bundle under the key "text", so it survives the fragment
     * being recreated, unlike the callback field.
     */
    public static AlertBtn newInstance(String titleTxt){
        Bundle fragBundle = new Bundle();
        fragBundle.putString("text",titleTxt);
        AlertBtn frag = new AlertBtn();
        frag.setArguments(fragBundle);
        return frag;
    }

    public void setCallback(AlertBtnCallback back){
        this.callback = back;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content, so it comes before inflating
        // the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.alert_btn, container);
        title =  getArguments().getString("text");

        TextView msg = v.findViewById(R.id.kgoo_title);
                 msg.setText(title);
        Button btn = v.findViewById(R.id.return_back);
               btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The callback comes only from setCallback; a fragment the system
                       // recreated has none, and the tap then only closes the dialog.
                       if (callback != null) callback.returnBack(); else dismiss();
                   }
               });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second call sets the state last, so the window asks for the soft keyboard to stay
        // hidden.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Back presses and outside taps no longer close it; only the button path does.
        setCancelable(false);
    }
}
