// Small replacement of com.stepstone:material-stepper (not on Maven Central): only the members the
// page maker uses, written from its callers.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/** Makes the wizard's steps (support Fragments) and describes each one's title and buttons. */
public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final FragmentManager mFragmentManager;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.mFragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    /** The manager the steps are added to. */
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
