/*
 * Collects a first name, mobile number and password, checks them locally, and sends a registration
 * request only when every check passes. A valid form has its password run through MD5.crypt and
 * goes out in an asynchronous Retrofit call. The result appears in the message text, and a
 * successful registration also calls callback.login(). The login button skips validation and goes
 * straight to the callback.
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
import android.widget.Toast;

import com.zenrerix.bratatec.Model.ServiceResponse.RegisterRequest;
import com.zenrerix.bratatec.Model.ServiceResponse.RegisterResponse;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.service.UserService;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.FormValidation;
import com.zenrerix.bratatec.util.MD5;
import com.zenrerix.bratatec.view.callback.UserDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A dialog that registers a new user by mobile number and password.
 */
public class RegisterDialog extends Dialog {
    /**
     * Used for string resources and the Toast; the constructor only accepts an Activity.
     */
    public Context _context;
    private UserDialogCallback callback;
    /**
     * Sent as the source field of every registration request.
     */
    private static final String SOURCE="bratatec";

    // UI references.
    private AutoCompleteTextView mMobileView;
    private View mLoginFormView;
    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mPasswordView;
    private Button loginBtn;
    private Button moreInfoBtn;
    private TextView msgRegister;
    UserService apiService;

    public RegisterDialog(Activity context,UserDialogCallback call) {
        super(context);
        _context=context;
        callback=call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_dialog);

        // Views must be found here before any click, because attemptRegister reads them directly.
        mMobileView = (AutoCompleteTextView) findViewById(R.id.mobile);
        mFirstNameView = (EditText) findViewById(R.id.first_name);
        mPasswordView = (EditText) findViewById(R.id.password);
        Button loginBtn = (Button) findViewById(R.id.email_sign_in_button);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.login();
            }
        });

        Button registerBtn = (Button) findViewById(R.id.email_register_button);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        msgRegister=(TextView)findViewById(R.id.register_msg);
        mLoginFormView = findViewById(R.id.login_form);

    }

    /**
     * Validates the register form and submits the registration.
     * If there are form errors (invalid phone, missing fields, etc.), the
     * errors are presented and no registration attempt is made.
     */
    private void attemptRegister() {

        // Reset errors.
        mMobileView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the register attempt.
        String fName = mFirstNameView.getText().toString();
        String lName = "";
        String email = mMobileView.getText().toString()+"@mail.example";
        String mobile = mMobileView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        // Holds the first invalid field in check order (first name, mobile, password). The pattern
        // "cancel ? focusView : X" keeps an earlier field, so an empty name plus a bad phone
        // focuses the name.
        View focusView = null;

        // Check for a valid first name.
        if (TextUtils.isEmpty(fName)) {
            mFirstNameView.setError(_context.getString(R.string.error_field_required));
            focusView = cancel ? focusView : mFirstNameView;
            cancel = true;
        }else if (!isLengthValid(fName,4)) {
            mFirstNameView.setError(_context.getString(R.string.min_len_4));
            focusView = cancel ? focusView : mFirstNameView;
            cancel = true;
        }

        // Check for a valid mobile number.
        if (!isPhoneNumberValid(mobile)) {
            mMobileView.setError(_context.getString(R.string.error_invalid_phone));
            focusView = cancel ? focusView : mMobileView;
            cancel = true;
        }
        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(_context.getString(R.string.error_field_required));
            focusView = cancel ? focusView : mPasswordView;
            cancel = true;
        }
        // Also runs for an empty password, and its setError then replaces the required-field
        // message while the focus stays put.
        if (!FormValidation.isPasswordValid(password)) {
            mPasswordView.setError(_context.getString(R.string.error_invalid_password));
            focusView = cancel ? focusView : mPasswordView;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is never null here.
        if (cancel) {
            // There was an error; don't attempt registration and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            apiService = ClientConnection.getClient(_context).create(UserService.class);
            // The value returned by MD5.crypt replaces the typed password, and that value is what
            // goes into the request.
            password = MD5.crypt(password);
            RegisterRequest requestParam = new RegisterRequest(email,password,fName,lName,mobile,SOURCE);

            Call<RegisterResponse> call = apiService.doRegister(requestParam);

            call.enqueue(new Callback<RegisterResponse>() {

                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    // Only status 200 reaches successRegister. Any other code, including 201,
                    // shows its number, for example "onResponse - Status : 500".
                    if (response.code()==200)
                        successRegister(response.body());
                    else
                        msgRegister.setText("onResponse - Status : " + String.valueOf(response.code()));
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    // Network and response-conversion failures both show the no-connection
                    // message.
                    msgRegister.setText(_context.getString(R.string.message_no_connections));
                }
            });
        }
    }

    /**
     * A status of "OK" shows the success text and a Toast, then hands off to callback.login().
     * Otherwise an exact match on the server's duplicate message shows a local string, and any
     * other message is shown as sent.
     */
    public void successRegister(RegisterResponse response){
        if (response.getStatus().equals("OK")) {
            msgRegister.setText(_context.getString(R.string.register_ok));
            Toast.makeText(_context,_context.getString(R.string.register_ok), Toast.LENGTH_LONG).show();
            callback.login();
        } else if (response.getMessage().equals("you already register with this email")) {
            msgRegister.setText(_context.getString(R.string.tel_exist));
        } else {
            msgRegister.setText(response.getMessage());
        }
    }


    private boolean isPhoneNumberValid(String phone) {
        return AppUtil.validatePhoneNumber(phone);
    }

    /**
     * Inclusive lower bound on the string length.
     */
    private boolean isLengthValid(String text,int length) {
        return text.length()>=length;
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

}
