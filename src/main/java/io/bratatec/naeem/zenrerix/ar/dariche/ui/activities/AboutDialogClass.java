/*
 * A dialog that shows the about layout with no title bar. It keeps the MainARActivity and the
 * title passed to the constructor, but onCreate only inflates the layout. The click handler
 * dismisses the dialog for whichever view calls it.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.CategoryListAdapter;

public class AboutDialogClass extends Dialog implements
        View.OnClickListener {

    public MainARActivity act;
    public Dialog d;
    CategoryListAdapter productListAdapter;
    Context context;
    String title;

    Activity thisact;

    public AboutDialogClass(MainARActivity actt, String title) {
        super(actt);

        this.title=title;
        this.act = actt;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_about_us);



    }

    @Override
    public void onClick(View v) {
        // Every id falls through to default, so any click just dismisses.
        switch (v.getId()) {
            default:
                break;
        }
        dismiss();
    }
}
