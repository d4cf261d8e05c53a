/*
 * Lists users from a JSON array in a dialog and, on a tap, loads that user's magazine categories.
 * onCreate reuses the category dialog layout, sets the title and binds UserListAdapter. The item
 * listener takes the row's tag as an id, starts loading, dismisses the dialog, re-parses the JSON
 * and runs DownloadMagazineCategoriesJsonTask. It passes the id and a title made of a fixed prefix
 * plus the tapped user's firstName.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.DownloadMagazineCategoriesJsonTask;
import com.zenrerix.bratatec.mainClasses.UserListAdapter;

import org.json.JSONArray;

public class UsersDialogClass extends Dialog implements
        View.OnClickListener {

    public MainARActivity act;
    public Dialog d;
    UserListAdapter userListAdapter;
    Context context;
    String category;
    String json;
    ListView listViewProducts;


    public UsersDialogClass(MainARActivity actt, String json, String title) {
        super(actt);

        this.category = title;
        this.act = actt;
        this.json = json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zz_naeem_categorydialog);


        listViewProducts = (ListView) findViewById(R.id.listViewProducts);
        Log.v("TITLECD", category);
        TextView title = (TextView) findViewById(R.id.categorytitle);

        title.setText(category);

        // The adapter's rows must follow the order of the JSON array, because the click listener
        // looks users up by list position.
        userListAdapter = new UserListAdapter(act, json);
        listViewProducts.setAdapter(userListAdapter);

        final AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.v("SELECTED ID", view.getTag().toString());
                act.startLoading();
                dismiss();

                try {
                    // The JSON is parsed again on every tap. The position indexes straight into
                    // it, so a tap on row 2 reads jar.getJSONObject(2).
                    JSONArray jar = new JSONArray(json);

                DownloadMagazineCategoriesJsonTask dmarkerstask = new DownloadMagazineCategoriesJsonTask(act, false);
                // If row 2 holds {"firstName":"Sara"}, the second argument is the prefix followed
                // by "Sara".
                dmarkerstask.execute(view.getTag().toString(), "فهرست مجموعه های " + jar.getJSONObject(position).getString("firstName"));

                }catch (Exception e){
                    act.stopLoading();

                }


            }
        };

        listViewProducts.setOnItemClickListener(oicl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        dismiss();
    }
}
