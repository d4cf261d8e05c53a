// Small replacement of com.stepstone:material-stepper (not on Maven Central): only the members the
// page maker uses, written from its callers. Its views are built in code.
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard: a strip with the steps' titles, the current step, and a back and a next/complete
 * button. Each step is made once and kept (shown or hidden) for the whole wizard. Next and Complete
 * verify the step first; a blocking step gets a one-shot callback, and clicks wait until it is used.
 */
public class StepperLayout extends LinearLayout {

    /** Told when the last step completes and when Back is used on the first step. */
    public interface StepperListener {
        void onCompleted(View completeButton);

        void onReturn();
    }

    public class OnNextClickedCallback extends Callback {
        public void goToNextStep() {
            if (use()) {
                showStep(mCurrent + 1);
            }
        }
    }

    public class OnCompleteClickedCallback extends Callback {
        public void complete() {
            if (use() && mListener != null) {
                mListener.onCompleted(mNextButton);
            }
        }
    }

    public class OnBackClickedCallback extends Callback {
        public void goToPrevStep() {
            if (use()) {
                goBack();
            }
        }
    }

    private abstract class Callback {
        private boolean mUsed;

        boolean use() {
            if (mUsed) {
                return false;
            }
            mUsed = true;
            mPending = false;
            return true;
        }
    }

    private final LinearLayout mTabs;
    private final FrameLayout mContent;
    private final Button mBackButton;
    private final Button mNextButton;
    private final List<Fragment> mSteps = new ArrayList<>();
    private AbstractFragmentStepAdapter mAdapter;
    private StepperListener mListener;
    private int mCurrent;
    private boolean mPending;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new FrameLayout(context);
        mContent.setId(View.generateViewId());
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        mBackButton = new Button(context);
        mNextButton = new Button(context);
        buttons.addView(mBackButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mNextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    public void setListener(StepperListener listener) {
        mListener = listener;
    }

    /** Makes every step, adds them to the adapter's FragmentManager and shows the first. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        mAdapter = adapter;
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment step = (Fragment) adapter.createStep(i);
            mSteps.add(step);
            transaction.add(mContent.getId(), step);
            if (i != 0) {
                transaction.hide(step);
            }
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 16, 8, 16);
            mTabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        transaction.commit();
        mCurrent = 0;
        updateViews(null);
    }

    public int getCurrentStepPosition() {
        return mCurrent;
    }

    /** Back: the step's onBackClicked for a blocking step, else the previous step (Return on the first). */
    public void onBackClicked() {
        if (mPending) {
            return;
        }
        Step step = (Step) mSteps.get(mCurrent);
        if (step instanceof BlockingStep) {
            mPending = true;
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        } else {
            goBack();
        }
    }

    private void onNextClicked() {
        if (mPending) {
            return;
        }
        Step step = (Step) mSteps.get(mCurrent);
        VerificationError error = step.verifyStep();
        if (error != null) {
            updateViews(error);
            step.onError(error);
            return;
        }
        updateViews(null);
        boolean last = mCurrent == mSteps.size() - 1;
        if (step instanceof BlockingStep) {
            mPending = true;
            if (last) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            } else {
                ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
            }
        } else if (last) {
            new OnCompleteClickedCallback().complete();
        } else {
            showStep(mCurrent + 1);
        }
    }

    private void goBack() {
        if (mCurrent == 0) {
            if (mListener != null) {
                mListener.onReturn();
            }
        } else {
            showStep(mCurrent - 1);
        }
    }

    private void showStep(int position) {
        if (position < 0 || position >= mSteps.size()) {
            return;
        }
        mAdapter.getFragmentManager().beginTransaction()
                .hide(mSteps.get(mCurrent)).show(mSteps.get(position)).commitNow();
        mCurrent = position;
        updateViews(null);
        ((Step) mSteps.get(position)).onSelected();
    }

    /** Titles (the current one marked, with error under it when given) and the buttons' labels. */
    private void updateViews(VerificationError error) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            CharSequence title = mAdapter.getViewModel(i).getTitle();
            boolean current = i == mCurrent;
            tab.setText(current && error != null ? title + "\n" + error.getErrorMessage() : title);
            tab.setTextColor(current && error != null ? Color.rgb(198, 40, 40) : current ? Color.BLACK : Color.GRAY);
            tab.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        }
        StepViewModel model = mAdapter.getViewModel(mCurrent);
        boolean last = mCurrent == mSteps.size() - 1;
        mBackButton.setText(model.getBackButtonLabel());
        mBackButton.setCompoundDrawablesWithIntrinsicBounds(model.getBackButtonStartDrawableResId() != -1
                ? model.getBackButtonStartDrawableResId() : 0, 0, 0, 0);
        mNextButton.setText(last ? completeLabel() : model.getNextButtonLabel());
        mNextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, !last && model.getNextButtonEndDrawableResId() != -1
                ? model.getNextButtonEndDrawableResId() : 0, 0);
    }

    /** The library ships its Complete label as a string resource; here the app's "stepper_complete" is it. */
    private String completeLabel() {
        int id = getResources().getIdentifier("stepper_complete", "string", getContext().getPackageName());
        return id != 0 ? getResources().getString(id) : "Complete";
    }
}
