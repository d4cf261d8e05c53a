/*
 * Lists the publishers of one user type and stacks fragments above that list. getPublishers
 * fetches users for the key passed in the intent, and loadedPublishers binds them and opens a
 * CategoryList for the tapped publisher. displayView opens further fragments that are requested
 * through onChangeFragment. A back-stack listener hides the list while any fragment is stacked and
 * brings it back with the app title once the stack is empty. Back with an empty stack starts
 * MainARActivity and finishes this screen.
 */
package com.zenrerix.bratatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.fragment.BaseFragment;
import com.zenrerix.bratatec.fragment.CategoryList;
import com.zenrerix.bratatec.fragment.Chapter;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.UserResponse;
import com.zenrerix.bratatec.network.service.UserService;

import io.bratatec.views.adapters.PressUserAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The library, opened from a drawer group with the group's user type under "key" (101..109):
 * lists the publishers of that type, a tap opens their categories (CategoryList), and
 * displayView(24, {"pageId": category id}) opens the category's pages (Chapter). Back from the
 * publisher list returns to the AR screen, which finished itself when it opened this one.
 */
public class ExtendActivity extends BaseActivity {

    Toolbar toolbar;
    ListView pressList;
    List<UserResponse> publishers;
    int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend);
        toolbar = (Toolbar) findViewById(R.id.extend_toolbar);
        setSupportActionBar(toolbar);
        changeToolbar(getString(R.string.app_name), null);
        pressList = (ListView) findViewById(R.id.press_list);

        // The intent must carry extras, because getExtras is dereferenced directly; the key has to
        // be read before getPublishers runs.
        key = getIntent().getExtras().getInt("key");

        // The publisher list shows only while no fragment is open above it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    pressList.setVisibility(View.VISIBLE);
                    changeToolbar(getString(R.string.app_name), null);
                } else {
                    pressList.setVisibility(View.GONE);
                }
            }
        });

        getPublishers();
    }

    public void getPublishers() {
        UserService apiUsers = ClientConnection.getClient(this).create(UserService.class);
        apiUsers.getUsersByType(key).enqueue(new Callback<List<UserResponse>>() {
            @Override
            public void onResponse(Call<List<UserResponse>> call, Response<List<UserResponse>> response) {
                // A null body or a network failure shows the network error. An empty list shows
                // the no-items message and leaves the list without an adapter.
                if (response.body() == null) {
                    showMessage(R.string.network_error_title);
                } else if (response.body().size() == 0) {
                    showMessage(R.string.no_item_to_show);
                } else {
                    loadedPublishers(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<UserResponse>> call, Throwable t) {
                showMessage(R.string.network_error_title);
            }
        });
    }

    public void loadedPublishers(List<UserResponse> users) {
        publishers = users;
        // A new adapter is built on each call and replaces whatever the list showed before.
        pressList.setAdapter(new PressUserAdapter(publishers, this));
        pressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The publisher is looked up by position in the same list the adapter shows and
                // passed to the fragment as JSON under CURRENT_USER_CLICK.
                b.putString("CURRENT_USER_CLICK", new Gson().toJson(publishers.get(position)));
                CategoryList fragment = CategoryList.newInstance();
                fragment.setArguments(b);
                // Adding to the back stack fires the listener, which hides the publisher list.
                changeFragment(fragment, true);
            }
        });
    }

    /**
     * Position 24 is a category's pages; params carry the category id under "pageId".
     */
    public void displayView(int position, Bundle params) {
        BaseFragment fragment = null;
        // Only position 24 maps to a fragment; any other position leaves fragment null, and
        // nothing opens.
        switch (position) {
            case 24:
                fragment = new Chapter();
                break;
        }
        if (fragment != null) {
            fragment.setArguments(params);
            changeFragment(fragment, true);
        }
    }

    @Override
    public void onChangeFragment(int index, int position, Bundle holder) {
        // index is ignored; only the position and the bundle decide what opens.
        displayView(position, holder);
    }

    @Override
    public void onBackPressed() {
        // With fragments stacked, back pops the top one. Otherwise a new MainARActivity starts and
        // this activity finishes, so it does not stay behind the AR screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, MainARActivity.class));
            finish();
        }
    }
}
