/*
 * A help dialog that inflates the help layout with no title bar, finds five text views and applies
 * the shared asset font to each. onCreate calls initWidgets and then intiDialog. initWidgets
 * depends on setContentView having already run, because otherwise findViewById returns null and
 * setFont fails. The container passed to the constructor must be non-null, since intiDialog reads
 * its layout params.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;

import io.bratatec.naeem.zenrerix.ar.dariche.util.Util;

public class HelpDialogClass extends Dialog implements
        View.OnClickListener {


    // ------------------------------------------------------------------------------------------------------------------
    // VARIABLES
    // ------------------------------------------------------------------------------------------------------------------
    public Dialog d;
    String title;
    private TextView txtTitle, txtSubTitle, txtBodyPart1, txtBodyPart2, txtBodyPart3;
    /**
     * Used as the Context when loading the font, so the fonts do not depend on Util.init having
     * been called.
     */
    public MainARActivity     activity;
    RelativeLayout rlContainer;

    // ------------------------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------------------------
    public HelpDialogClass(MainARActivity lAct, RelativeLayout lContainer) {
        // The activity becomes the dialog's context and also the font source.
        super(lAct);
        this.activity = lAct;
        this.rlContainer = lContainer;

    }
    // ------------------------------------------------------------------------------------------------------------------
    // LIFE_CYCLE_METHODS
    // ------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zz_naeem_helpdialog);
        // The order matters: the widgets must exist before anything else touches them.
        initWidgets();
        intiDialog();
    }
    // ------------------------------------------------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------------------------------------------------
    private void intiDialog()
    {
        // A null container throws here.
        this.rlContainer.getLayoutParams();
        this.getWindow().getAttributes();
    }
    private void initWidgets()
    {
        txtTitle = (TextView) findViewById(R.id.txtViewHelpTitle);
        txtSubTitle = (TextView) findViewById(R.id.txtViewHelpSubTitle);
        txtBodyPart1 = (TextView) findViewById(R.id.txtViewHelpBodyPart1);
        txtBodyPart2 = (TextView) findViewById(R.id.txtViewHelpBodyPart2);
        txtBodyPart3 = (TextView) findViewById(R.id.txtViewHelpBodyPart3);

        // Each call uses the two-argument setFont, which creates a fresh Typeface from assets, so
        // opening this dialog loads the font file five times.
        Util.getInstance().setFont(activity, txtTitle);
        Util.getInstance().setFont(activity, txtSubTitle);
        Util.getInstance().setFont(activity, txtBodyPart1);
        Util.getInstance().setFont(activity, txtBodyPart2);
        Util.getInstance().setFont(activity, txtBodyPart3);


    }

    // ------------------------------------------------------------------------------------------------------------------
    // EVENT HANDLERS
    // ------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // No id is matched, so any click routed here dismisses the dialog.
        switch (v.getId()) {
            default:
                break;
        }
        dismiss();
    }
}
