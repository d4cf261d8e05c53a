/*
 * Shows a title-less login form for a mobile number and a password and checks both fields locally.
 * When they pass, it hands the activity it was created with a Users holding the number and the MD5
 * of the password. The register button is passed on to the UserDialogCallback, and showError puts
 * a message from the host under the form once the dialog has been created.
 */
package com.zenrerix.bratatec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrerix.bratatec.Interface.UserAuth;
import com.zenrerix.bratatec.Model.Users;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.MD5;
import com.zenrerix.bratatec.view.callback.UserDialogCallback;

/**
 * A dialog that logs a user in by mobile number and password; the host activity (UserAuth) sends
 * the login and keeps the session.
 */
public class LoginDialog extends Dialog {
    /**
     * Holds the Activity given to the constructor; it supplies the error strings and is cast to
     * UserAuth on login, which throws ClassCastException if the activity doesn't implement it.
     */
    public Context _context;
    private UserDialogCallback callback;

    // UI references.
    private AutoCompleteTextView mMobileView;
    private EditText mPasswordView;
    private TextView msgLogin;

    public LoginDialog(Activity context, UserDialogCallback call) {
        super(context);
        _context = context;
        callback = call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog);

        mMobileView = (AutoCompleteTextView) findViewById(R.id.mobile);
        mPasswordView = (EditText) findViewById(R.id.password);
        msgLogin = (TextView) findViewById(R.id.login_msg);

        Button loginBtn = (Button) findViewById(R.id.email_sign_in_button);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        Button registerBtn = (Button) findViewById(R.id.email_register_button);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.register();
            }
        });
    }

    private void attemptLogin() {
        // Clears the marks from an earlier attempt so only this attempt's problems show.
        mMobileView.setError(null);
        mPasswordView.setError(null);
        msgLogin.setText("");

        String mobile = mMobileView.getText().toString();
        String password = mPasswordView.getText().toString();

        View focusView = null;
        // The mobile field is checked after the password, so when both fail the focus lands on the
        // mobile field; an empty mobile skips the format check.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(_context.getString(R.string.error_field_required));
            focusView = mPasswordView;
        }
        if (TextUtils.isEmpty(mobile)) {
            mMobileView.setError(_context.getString(R.string.error_field_required));
            focusView = mMobileView;
        } else if (!AppUtil.validatePhoneNumber(mobile)) {
            mMobileView.setError(_context.getString(R.string.error_invalid_phone));
            focusView = mMobileView;
        }

        // A non-null focusView means a field failed; otherwise the password is hashed before it
        // leaves the dialog.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            ((UserAuth) _context).doLogin(new Users(mobile, MD5.crypt(password)));
        }
    }

    /**
     * msgLogin is set only in onCreate, so this must not be called before the dialog has been
     * shown.
     */
    public void showError(String msg) {
        msgLogin.setText(msg);
    }
}
