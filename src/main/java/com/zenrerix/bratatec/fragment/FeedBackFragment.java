/*
 * Runs a feedback form screen that fills the email field from the device's accounts, lets the user
 * type a subject and message, and posts everything to the server. Pressing Done in the subject or
 * message field sets that field's flag, and checkEnableSendButton turns the Send text white only
 * when all three flags are true. A tap on Send builds a FeedBackInfo from the fields plus device,
 * locale and app version details, sends it through UtilService, and reports the result through the
 * host BaseActivity. showPopUp shows a radio list whose chosen label is copied into the subject
 * field.
 */
package com.zenrerix.bratatec.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.BaseActivity;
import com.zenrerix.bratatec.network.RestServiceGenerator;
import com.zenrerix.bratatec.network.model.FeedBackInfo;
import com.zenrerix.bratatec.network.model.FeedBackResponse;
import com.zenrerix.bratatec.network.service.UtilService;
import com.zenrerix.bratatec.util.Helper;
import com.zenrerix.bratatec.util.Logger;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment is its own click and focus listener, so onClick and onFocusChange tell their
 * sources apart by comparing the view against the stored widget fields.
 */
public class FeedBackFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener{

    /**
     * Holds the host cast once, so the network callbacks can show messages without calling
     * getActivity again.
     */
    BaseActivity activity;
    private TextView txtContentCount;
    private TextView txtFeedBackDesc;
    private TextView txtTitle;
    private TextView txtSend;
    private EditText etType;
    private EditText etContent;

    private TextView txtEmailtitle;
    private EditText etEmail;

    private RadioGroup radioGroup;
    private RadioButton rbCheckedType;

    private LinearLayout llMain;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        // The cast assumes the host extends BaseActivity; any other host throws ClassCastException
        // here.
        activity = (BaseActivity)getActivity();
        initWidgets(view);
        return view;
    }

    /**
     * Runs on every view creation, so widget fields and the email flag are reset each time the
     * view is rebuilt.
     */
    private void initWidgets (View view){
        llMain = (LinearLayout) view.findViewById(R.id.llSuggestionLayer);

        txtContentCount = (TextView)view.findViewById(R.id.txtViewFeedBackContentCount);
        txtTitle = (TextView)view.findViewById(R.id.txtViewFeedBackTitle);
        txtSend = (TextView) view.findViewById(R.id.txtViewFeedBackSend);
        txtEmailtitle = (TextView)view.findViewById(R.id.txtViewEmailTitle);
        txtFeedBackDesc = (TextView)view.findViewById(R.id.txtViewFeedBackDesc);
        etContent = (EditText)view.findViewById(R.id.etFeedBackContent);
        etEmail = (EditText)view.findViewById(R.id.etFeedBackEmail);
        etType = (EditText)view.findViewById(R.id.etFeedBackType);

        Helper.getInstance().setCustomFont(txtContentCount);
        Helper.getInstance().setCustomFont(txtFeedBackDesc);
        Helper.getInstance().setCustomFont(txtEmailtitle);
        Helper.getInstance().setCustomFont(txtTitle);
        Helper.getInstance().setCustomFont(txtSend);

        // Falls back to the hint string as the field's hint when no account name looks like an
        // email, and leaves isEmailEnable false so Send stays dimmed.
        String userEmail = getEmailAccount();
        if (TextUtils.isEmpty(userEmail)){
            etEmail.setHint(getActivity().getResources().getString(R.string.feedback_email_hint));
            isEmailEnable = false;
        } else {
            etEmail.setText(userEmail);
            isEmailEnable = true;
        }

        txtSend.setOnClickListener(this);
        etType.setOnClickListener(this);

        etType.setOnFocusChangeListener(this);
        etContent.setOnFocusChangeListener(this);

        // The flag reflects the field only as of the last Done press; text typed afterwards does
        // not update it until Done is pressed again. Returning true marks the action handled, so
        // the default Done behaviour of hiding the keyboard is skipped.
        etType.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (TextUtils.isEmpty(etType.getText())){
                        isTypeEnable = false;
                    } else {
                        isTypeEnable = true;
                    }
                    checkEnableSendButton();
                    return true;
                }
                return false;
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (TextUtils.isEmpty(etContent.getText())){
                        isMessageEnable = false;
                    } else {
                        isMessageEnable = true;
                    }
                    checkEnableSendButton();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Only the text colour changes; the click listener stays attached, so taps on Send still reach
     * onClick whatever the flags are.
     */
    private void checkEnableSendButton(){
        if (isTypeEnable && isEmailEnable && isMessageEnable){
            txtSend.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtSend.setTextColor(getResources().getColor(R.color.white_light));
        }

    }

    @Override
    public void onClick(View view) {
        if (view == txtSend){
            if (checkValidation()){
                // A new service proxy is created on each tap on Send.
                UtilService utilService = RestServiceGenerator.createService(UtilService.class);
                utilService.sendFeedBack(makeFeedbackObject(), new Callback<FeedBackResponse>() {
                    @Override
                    public void onResponse(Call<FeedBackResponse> call, Response<FeedBackResponse> response) {
                        // body() is the parsed payload only for a successful HTTP status; on an
                        // error status it is null and an error message is shown. The host activity
                        // is the one kept by onCreateView, as the user may have left this screen.
                        FeedBackResponse serverResponse = response.body();
                        // Gson serialises a null body as the text null, so the log line still
                        // appears when the request fails.
                        Logger.instance().v("Server Response is : " + new Gson().toJson(serverResponse));
                        activity.showMessage(serverResponse != null ? R.string.feedback_send_success : R.string.network_error_title);
                    }

                    @Override
                    public void onFailure(Call<FeedBackResponse> call, Throwable t) {
                        // Reached when no HTTP response was obtained, for example when there is no
                        // connection or the response cannot be parsed.
                        activity.showMessage(R.string.message_no_connections);
                    }
                });
            }

        }else if (view == etType){
        }
    }

    private boolean checkValidation(){
        if (TextUtils.isEmpty(txtTitle.getText())){

        }
        return true;
    }

    /**
     * Reads the fields at the moment Send is tapped. Display names are in the default locale, so a
     * device set to en-US sends English and United States. If reading the version code throws
     * NameNotFoundException, subject, body, email, model, language and country are already set.
     * The version fields stay unset, and the partly filled object is still returned.
     */
    private FeedBackInfo makeFeedbackObject(){
        FeedBackInfo feedBackInfo = new FeedBackInfo();
        try {

            feedBackInfo.setSubject(etType.getText().toString());
            feedBackInfo.setBody(etContent.getText().toString());
            feedBackInfo.setEmail(etEmail.getText().toString());
            feedBackInfo.setPhoneModel(Build.MODEL);
            feedBackInfo.setSysLang(Locale.getDefault().getDisplayLanguage());
            feedBackInfo.setCountry(Locale.getDefault().getDisplayCountry());
            feedBackInfo.setAppVersionCode(((BaseActivity)getActivity()).getVersionCode());
            feedBackInfo.setAppVersionName(((BaseActivity)getActivity()).getVersionName());
            // Built only for the log line below and never stored in the object sent to the server.
            String phoneModelInfo = Build.VERSION.CODENAME + " , "
                    + Build.VERSION.INCREMENTAL + " , "
                    + Build.VERSION.RELEASE + " , "
                    + Build.VERSION.SDK_INT + " , "
                    + Build.VERSION.SDK + " "
                    ;
            Logger.instance().i("info Message :\n" + new Gson().toJson(feedBackInfo) + "\n" + phoneModelInfo);

        } catch (PackageManager.NameNotFoundException e) {
            Logger.instance().e("Error in getting Application Package Name or Code" + e.getMessage());
        }
        return  feedBackInfo;
    }


    /**
     * All three start false, so Send is drawn in the dim colour until the email is found and Done
     * has been pressed in both text fields.
     */
    boolean isTypeEnable = false;
    boolean isMessageEnable = false;
    boolean isEmailEnable = false;

    @Override
    public String setToolbar() {
        return null;
    }


    public String getEmailAccount(){
        String emailAddress= null;
        try{
            ArrayList<String> emailMatchs = new ArrayList<String>();
            final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(getActivity()).getAccounts();
            for (android.accounts.Account account : accounts){
                if (emailPattern.matcher(account.name).matches()){
                    String possibleEmail = account.name;
                    emailMatchs.add(possibleEmail);
                }
            }
            Logger.instance().d("EMail Info : " + new Gson().toJson(emailMatchs));
            // With no matching account, get(0) throws IndexOutOfBoundsException. That exception is
            // caught below, as is any exception from the account lookup, so the method returns
            // null.
            emailAddress = emailMatchs.get(0);
        } catch (Exception e){
            Logger.instance().e("Error in Getting Email " + e.getMessage());
        }
        return emailAddress;
    }



    /**
     * Builds a new popup on every call, sized to its content and centred on the screen. It also
     * rebinds radioGroup and rbCheckedType to this popup's views.
     */
    public void showPopUp(Activity context, View anchorView) {

        LayoutInflater layoutInflater = context.getLayoutInflater();
        final View popupView = layoutInflater.inflate(R.layout.feedback_dialog_layout, null, false);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // If need to size this will popup scaled to screen size: set size to fill_parent.
        window.setOutsideTouchable(true);
        // Focusable lets the popup take key input such as Back. The background drawable is what
        // allows outside touches to dismiss it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        window.setAnimationStyle(R.style.dialogAnimation);
        radioGroup = (RadioGroup) popupView.findViewById(R.id.radioGroupSuggestionDialog);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Closes the popup as soon as any option is picked. The lookup below still works
                // because popupView stays in memory after dismissal.
                window.dismiss();
                rbCheckedType = (RadioButton) popupView.findViewById(checkedId);
                // Copies the option's label into the subject field, but isTypeEnable is not
                // updated here; only a Done press in that field changes it.
                etType.setText(rbCheckedType.getText());
            }
        });

        // The negative button only closes the popup, leaving the subject field as it was.
        Button b = (Button) popupView.findViewById(R.id.btnFeedBackNegativeButton);
        Helper.getInstance().setCustomFont(b);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // With no anchor, the view that currently has focus in the given activity supplies the
        // window token.
        window.showAtLocation(anchorView != null ? anchorView : context.getCurrentFocus(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == etType){

            etType.setHint("");
        }else if (v == etContent){
            etContent.setHint("");
        }
    }
}
