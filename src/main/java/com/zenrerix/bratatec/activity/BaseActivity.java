/*
 * Shared activity base that keeps the user's session in PrefManager as UserResponse JSON under
 * SESSION_USER. Login state, user id and token are worked out by parsing that JSON again on each
 * call. Login stores the response, then asynchronously fetches the user's categories and stores
 * the first one's id under SESSION_DEFAULT_CAT; logout empties both keys. Each network call is an
 * enqueued Retrofit callback, and each successful session change is followed by
 * showUserInformation so the drawer matches the stored session. The class also swaps fragments
 * into fragment_placeholder and shows one reused progress dialog.
 */
package com.zenrerix.bratatec.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenrerix.bratatec.Interface.FragmentChange;
import com.zenrerix.bratatec.Model.Category;
import com.zenrerix.bratatec.Model.ServiceResponse.ProfileResponse;
import com.zenrerix.bratatec.Model.ServiceResponse.RegisterRequest;
import com.zenrerix.bratatec.Model.ServiceResponse.RegisterResponse;
import com.zenrerix.bratatec.Model.User;
import com.zenrerix.bratatec.Model.ServiceResponse.UpdateProfileRequest;
import com.zenrerix.bratatec.Model.Users;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.fragment.BaseFragment;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.UserResponse;
import com.zenrerix.bratatec.network.service.CategoryService;
import com.zenrerix.bratatec.network.service.UserService;
import com.zenrerix.bratatec.util.PrefManager;
import com.zenrerix.bratatec.view.LoginDialog;
import com.zenrerix.bratatec.view.RegisterDialog;
import com.zenrerix.bratatec.view.callback.UserDialogCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: messages, version, fragments in the placeholder, and the user's
 * session (login, register, logout) kept with PrefManager.
 */
public class BaseActivity extends AppCompatActivity implements FragmentChange {
    private static final String TAG = "BaseActivity";

    /** The logged-in user as UserResponse JSON. */
    public static final String SESSION_USER = "session_user";
    /** Id of the logged-in user's first category. */
    public static final String SESSION_DEFAULT_CAT = "session_default_cat";
    /**
     * Sent as the source field of every register request.
     */
    private static final String SOURCE = "bratatec";

    private ProgressDialog progressDialog;
    private LoginDialog loginDialog;
    /**
     * Zero until the first computeProcessTime call, which therefore only records the time and logs
     * nothing.
     */
    private long lastProcessTime;
    private RegisterDialog registerDialog;

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * Debug log of the time passed since the previous call.
     */
    public void computeProcessTime(Activity activity) {
        long now = getTime();
        // For example, calls at 1000 ms and 1250 ms log 250 ms on the second call. Each call
        // measures from the previous one, whichever activity was passed.
        if (lastProcessTime > 0)
            Log.d(TAG, activity.getClass().getSimpleName() + " process time: " + (now - lastProcessTime) + " ms");
        lastProcessTime = now;
    }

    // ---------------------------------------------------------------- session

    private UserResponse getSessionUser() {
        String json = PrefManager.getInstance().getValue(SESSION_USER);
        // An empty or missing value means there is no session. Otherwise the stored JSON is parsed
        // again on each call, so callers never share one object.
        if (TextUtils.isEmpty(json))
            return null;
        return new Gson().fromJson(json, UserResponse.class);
    }

    public boolean isLogin() {
        UserResponse user = getSessionUser();
        // Both token and user id must be non-empty, so a stored response that lacks either one
        // reads as logged out.
        return user != null && !TextUtils.isEmpty(user.token) && !TextUtils.isEmpty(user.userId);
    }

    public void checkLogin() {
        if (isLogin()) {
            showMessage(R.string.already_login);
        } else {
            showUserLoginPopup();
        }
    }

    public String getUserId_2() {
        UserResponse user = getSessionUser();
        return user == null ? null : user.userId;
    }

    public String getUserToken() {
        UserResponse user = getSessionUser();
        return user == null ? null : user.token;
    }

    public String getDefaultCat() {
        return PrefManager.getInstance().getValue(SESSION_DEFAULT_CAT);
    }

    /**
     * Empties the session keys only; the app's other preferences stay.
     */
    public void logout(boolean showMsg) {
        // Empty strings mark the keys as unset; getSessionUser and isLogin treat an empty value as
        // no session.
        PrefManager.getInstance().putValue(SESSION_USER, "");
        PrefManager.getInstance().putValue(SESSION_DEFAULT_CAT, "");
        // Refreshes the drawer so login and register reappear and the header falls back to the
        // guest name.
        showUserInformation(true);
        if (showMsg)
            showMessage(R.string.logout_ok);
    }

    /**
     * Shows the logged-in user's name in the drawer header and which of login, register and
     * logout the drawer offers. Screens without the drawer are left alone.
     */
    public void showUserInformation(boolean visible) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView == null)
            return;
        // Login state is read once and used for all three menu items and the header, so they agree
        // within this call.
        boolean login = isLogin();
        Menu menu = navigationView.getMenu();
        // When visible is false, all three items are hidden whatever the login state.
        setItemVisible(menu, R.id.nav_login, visible && !login);
        setItemVisible(menu, R.id.nav_register, visible && !login);
        setItemVisible(menu, R.id.nav_logout, visible && login);

        if (navigationView.getHeaderCount() > 0) {
            TextView name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_name);
            if (name != null) {
                // The session JSON has the keys of User, whose fullName the library's screens use too.
                User user = new Gson().fromJson(PrefManager.getInstance().getValue(SESSION_USER), User.class);
                // user is dereferenced only when isLogin was true, which requires a non-empty
                // stored JSON.
                name.setText(login ? user.fullName() : getString(R.string.guest_user));
            }
        }
    }

    private void setItemVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        if (item != null)
            item.setVisible(visible);
    }

    public void showUserLoginPopup() {
        // Each call builds a new dialog and overwrites the field, so loginDialog is the one shown
        // most recently. Its login callback does nothing here; its register callback swaps to the
        // register dialog.
        loginDialog = new LoginDialog(this, new UserDialogCallback() {
            @Override
            public void login() {
            }

            @Override
            public void register() {
                // Dismissed before the register dialog opens, so only one of the two dialogs is on
                // screen.
                loginDialog.dismiss();
                showUserRegisterPopup();
            }
        });
        loginDialog.show();
    }

    public void showUserRegisterPopup() {
        registerDialog = new RegisterDialog(this, new UserDialogCallback() {
            @Override
            public void login() {
                // Dismissed before the login dialog opens, mirroring the swap in
                // showUserLoginPopup.
                registerDialog.dismiss();
                showUserLoginPopup();
            }

            @Override
            public void register() {
            }
        });
        registerDialog.show();
    }

    /**
     * Logs in with mobile and (hashed) password; the answer is kept as the session, then the
     * user's first category is fetched and kept with it.
     */
    @Override
    public void doLogin(Users users) {
        UserService service = ClientConnection.getClient(this).create(UserService.class);
        service.doLogin(users).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                UserResponse user = response.body();
                // Success needs both HTTP 200 and a parsed body. The session is stored before the
                // category fetch starts, because that fetch's callback checks isLogin before it
                // saves anything.
                if (response.code() == 200 && user != null) {
                    PrefManager.getInstance().putValue(SESSION_USER, new Gson().toJson(user));
                    // Runs asynchronously; the dialog dismissal, drawer update and message below
                    // do not wait for it.
                    loadDefaultCategory(user.userId);
                    if (loginDialog != null)
                        loginDialog.dismiss();
                    showUserInformation(true);
                    showMessage(R.string.login_ok);
                } else {
                    loginFailed(getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loginFailed(getString(R.string.message_no_connections));
            }
        });
    }

    private void loginFailed(String msg) {
        // The error goes to the login dialog when one is showing, and to a toast otherwise.
        if (loginDialog != null && loginDialog.isShowing())
            loginDialog.showError(msg);
        else
            showMessage(msg);
    }

    private void loadDefaultCategory(String userId) {
        CategoryService service = ClientConnection.getClient(this).create(CategoryService.class);
        service.getCategoryInfoById(userId, "").enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                List<Category> categories = response.body();
                // The first category is stored only if the user is still logged in when the answer
                // arrives, so a logout during the fetch is not undone. An empty or missing list
                // leaves the key unchanged.
                if (categories != null && !categories.isEmpty() && isLogin())
                    PrefManager.getInstance().putValue(SESSION_DEFAULT_CAT, categories.get(0).getId());
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Log.d(TAG, "categories of the user: " + t.getMessage());
            }
        });
    }

    @Override
    public void doRegister(Users users) {
        UserService service = ClientConnection.getClient(this).create(UserService.class);
        String mobile = users.getMobile();
        // The account email is built from the mobile number followed by a fixed mail domain.
        RegisterRequest request = new RegisterRequest(mobile + "@mail.example", users.getPassword(),
                users.getFirstName(), users.getLastName(), mobile, SOURCE);
        service.doRegister(request).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                RegisterResponse body = response.body();
                // Success is judged by the body's status being "OK", not by the HTTP code. A
                // failure shows the server's message, or the HTTP status code when there is no
                // body. No session is stored on success.
                if (body != null && "OK".equals(body.getStatus()))
                    showMessage(R.string.register_ok);
                else
                    showMessage(body != null ? body.getMessage() : "Status : " + response.code());
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                showMessage(R.string.message_no_connections);
            }
        });
    }

    /**
     * Sends the user's new name for the logged-in account and keeps it in the session.
     */
    @Override
    public void doUpdateUser(final Users users) {
        // Token and user id come from the stored session, and only the first name goes into the
        // request.
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.token = getUserToken();
        request.userId = getUserId_2();
        final String firstName = users.getFirstName();
        request.fName = firstName;
        UserService service = ClientConnection.getClient(this).create(UserService.class);
        service.updateProfile(request).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // The session is read again when the answer arrives. If the user logged out in the
                // meantime, nothing is stored; otherwise only the first name changes in the stored
                // JSON.
                UserResponse user = getSessionUser();
                if (response.code() == 200 && user != null) {
                    user.firstName = firstName;
                    PrefManager.getInstance().putValue(SESSION_USER, new Gson().toJson(user));
                    showUserInformation(true);
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                showMessage(R.string.message_no_connections);
            }
        });
    }

    // ---------------------------------------------------------------- fragments

    public int fragmentCount() {
        // Counts back-stack entries, not fragments on screen; a fragment changed in without adding
        // to the back stack does not raise the count.
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public void changeFragment(BaseFragment fragment, boolean addToBackStack) {
        if (fragment == null)
            return;
        // replace removes any fragment already in the placeholder before adding this one.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment);
        if (addToBackStack)
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
        // The title comes from the fragment right after commit. A null title leaves the toolbar
        // unchanged.
        String title = fragment.setToolbar();
        if (title != null)
            changeToolbar(title, null);
    }

    public void removeAllFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Popping is skipped once the state is saved, because FragmentManager throws then. The
        // remove that follows uses commitAllowingStateLoss, so it still runs.
        if (!manager.isStateSaved())
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment current = manager.findFragmentById(R.id.fragment_placeholder);
        if (current != null)
            manager.beginTransaction().remove(current).commitAllowingStateLoss();
    }

    /**
     * Screens that page between their own fragments (ExtendActivity) override this.
     */
    @Override
    public void onChangeFragment(int index, int position, Bundle holder) {
    }

    @Override
    public void changeToolbar(String title, Bitmap bitmap) {
        // A null title, or a screen without an action bar, leaves the bar as it is; the bitmap is
        // ignored here.
        if (getSupportActionBar() != null && title != null)
            getSupportActionBar().setTitle(title);
    }

    // ---------------------------------------------------------------- progress

    public void showProgress(String msg) {
        // One dialog is created on first use and reused, so a second showProgress only changes the
        // message. The user cannot cancel it, so stopProgress has to close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void stopProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
