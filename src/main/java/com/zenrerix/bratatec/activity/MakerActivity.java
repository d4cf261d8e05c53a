package com.zenrerix.bratatec.activity;

import android.os.Bundle;
import android.view.View;

import com.zenrerix.bratatec.Adaptor.PageMakerStepperAdapter;
import com.zenrerix.bratatec.R;
import com.stepstone.stepper.StepperLayout;

/**
 * The page maker: a three-step wizard (page picture, module, upload). The steps use this
 * activity's progress and session members, which BaseActivity provides.
 */
public class MakerActivity extends BaseActivity implements StepperLayout.StepperListener {

    private StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maker);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        // Steps come from this adapter, and they reach this activity through the context passed
        // here.
        mStepperLayout.setAdapter(new PageMakerStepperAdapter(getSupportFragmentManager(), this));
        mStepperLayout.setListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the current step; on the first step it leaves the maker.
        mStepperLayout.onBackClicked();
    }

    /**
     * The stepper calls this when the complete button is pressed on the last step; the maker then
     * closes.
     */
    @Override
    public void onCompleted(View completeButton) {
        finish();
    }

    /**
     * The stepper calls this when back is pressed on the first step, so back there leaves the
     * maker.
     */
    @Override
    public void onReturn() {
        finish();
    }
}
