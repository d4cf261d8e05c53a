/*
 * Supplies the three-step page-maker stepper: createStep returns the page-creation,
 * module-selection and upload fragments for positions 0 to 2, and getViewModel gives each step's
 * tab title and button labels.
 */
package com.zenrerix.bratatec.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.fragment.makerStep.CreatePageStepFragment;
import com.zenrerix.bratatec.fragment.makerStep.SelectModuleStepFragment;
import com.zenrerix.bratatec.fragment.makerStep.UploadDataStepFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class PageMakerStepperAdapter extends AbstractFragmentStepAdapter {

    public PageMakerStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    /**
     * getCount caps the positions at 3, so the default case, which returns null, is reached only
     * if a caller asks for a position beyond 2.
     */
    @Override
    public Step createStep(int position) {
        Step step = null;
        switch (position) {
            case 0:
                step = new CreatePageStepFragment();
                StepViewModel.Builder builder = new StepViewModel.Builder(context);
                break;
            case 1:
                step = new SelectModuleStepFragment();
                break;
            case 2:
                step = new UploadDataStepFragment();
                break;
            default:
        }
        return step;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Passing -1 as a drawable id is the library's value for no icon, so the buttons show only
     * labels. The first step's back button reads as cancel and the middle one as return. The
     * upload step sets no next label, so the stepper's own default is used there.
     */
    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Override this method to set Step title for the Tabs, not necessary for other stepper types

        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        if (position == 0) {
            builder.setTitle(R.string.enter_page_marker)
                    .setNextButtonLabel(R.string.next_step)
                            .setBackButtonLabel(R.string.cancel2)
                            .setNextButtonEndDrawableResId(-1)
                            .setBackButtonStartDrawableResId(-1);
        }
        else if(position==1){
            builder.setTitle(R.string.enter_page_module)
                    .setNextButtonLabel(R.string.next_step)
                            .setBackButtonLabel(R.string.return2)
                            .setNextButtonEndDrawableResId(-1)
                            .setBackButtonStartDrawableResId(-1);
        }
        else if(position==2){
            builder.setTitle(R.string.enter_upload)
                            .setBackButtonLabel(R.string.pre_step)
                            .setBackButtonStartDrawableResId(-1);

        }
        return builder.create();
    }
}
