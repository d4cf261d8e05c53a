package com.zenrerix.bratatec.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenrerix.bratatec.Interface.FragmentChange;

/**
 * Base of the app's fragments: each names its toolbar title (null leaves the toolbar as it is)
 * and reaches its host through FragmentChange.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentChange changeFragment;

    public abstract String setToolbar();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FragmentChange leaves changeFragment null, so uses of it
        // must allow for null.
        if (context instanceof FragmentChange)
            changeFragment = (FragmentChange) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to its host.
        changeFragment = null;
    }
}
