/*
 * Lists categories from a JSON string in a dialog and, when one is tapped, starts loading its
 * subcategories or markers. onCreate inflates the layout, sets the title and hands the JSON to
 * CategoryListAdapter. The item listener reads the tapped row's tag as an id, calls the activity's
 * startLoading, dismisses the dialog, and then runs DownloadSubcategoryOrMarkersJsonTask with that
 * id.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import android.app.Activity;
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
import com.zenrerix.bratatec.mainClasses.CategoryListAdapter;
import com.zenrerix.bratatec.mainClasses.DownloadSubcategoryOrMarkersJsonTask;

public class CategoriesDialogClass extends Dialog implements
        View.OnClickListener {

    public MainARActivity act;
    public Dialog d;
    CategoryListAdapter productListAdapter;
    Context context;
    String category;
    String json;
    ListView listViewProducts;
    Activity thisact;

    public CategoriesDialogClass(MainARActivity actt, String json, String title) {
        super(actt);

        this.category = title;
        this.act = actt;
        this.json = json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, and setContentView must precede the findViewById calls
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zz_naeem_categorydialog);


        listViewProducts = (ListView) findViewById(R.id.listViewProducts);
        Log.v("TITLECD", category);
        TextView title = (TextView) findViewById(R.id.categorytitle);

        title.setText(category);


        // The adapter builds the rows from the raw JSON, and the rows it builds are what the click
        // listener reads tags from.
        productListAdapter = new CategoryListAdapter(act, json);
        listViewProducts.setAdapter(productListAdapter);

        final AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row view must carry a tag, because its string form is the only id sent to
                // the task. A row without a tag throws here.
                Log.v("SELECTED ID", view.getTag().toString());
                act.startLoading();
                // The dialog closes before the download starts, so the activity's loading state is
                // the only feedback while the task runs.
                dismiss();

                DownloadSubcategoryOrMarkersJsonTask dmarkerstask = new DownloadSubcategoryOrMarkersJsonTask(act);
                dmarkerstask.execute(view.getTag().toString());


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
