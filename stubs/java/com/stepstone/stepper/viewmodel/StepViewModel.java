// Small replacement of com.stepstone:material-stepper (not on Maven Central): only the members the
// page maker uses, written from its callers.
package com.stepstone.stepper.viewmodel;

import android.content.Context;
import android.support.annotation.StringRes;

/** Title and button labels/icons of one step; a label left unset is null, an icon of -1 is none. */
public class StepViewModel {

    private final CharSequence mTitle;
    private final CharSequence mNextButtonLabel;
    private final CharSequence mBackButtonLabel;
    private final int mNextButtonEndDrawableResId;
    private final int mBackButtonStartDrawableResId;

    private StepViewModel(Builder builder) {
        mTitle = builder.mTitle;
        mNextButtonLabel = builder.mNextButtonLabel;
        mBackButtonLabel = builder.mBackButtonLabel;
        mNextButtonEndDrawableResId = builder.mNextButtonEndDrawableResId;
        mBackButtonStartDrawableResId = builder.mBackButtonStartDrawableResId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getNextButtonLabel() {
        return mNextButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return mBackButtonLabel;
    }

    public int getNextButtonEndDrawableResId() {
        return mNextButtonEndDrawableResId;
    }

    public int getBackButtonStartDrawableResId() {
        return mBackButtonStartDrawableResId;
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mNextButtonLabel;
        private CharSequence mBackButtonLabel;
        /**
         * Icons left unset stay at -1, meaning no icon, in this stub. In material-stepper the next
         * and back buttons default to the library's chevron icons instead.
         */
        private int mNextButtonEndDrawableResId = -1;
        private int mBackButtonStartDrawableResId = -1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(@StringRes int title) {
            mTitle = mContext.getString(title);
            return this;
        }

        public Builder setNextButtonLabel(@StringRes int label) {
            mNextButtonLabel = mContext.getString(label);
            return this;
        }

        public Builder setBackButtonLabel(@StringRes int label) {
            mBackButtonLabel = mContext.getString(label);
            return this;
        }

        public Builder setNextButtonEndDrawableResId(int drawableRes) {
            mNextButtonEndDrawableResId = drawableRes;
            return this;
        }

        public Builder setBackButtonStartDrawableResId(int drawableRes) {
            mBackButtonStartDrawableResId = drawableRes;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(this);
        }
    }
}
