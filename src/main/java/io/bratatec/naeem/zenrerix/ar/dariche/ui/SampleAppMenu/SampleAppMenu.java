package io.bratatec.naeem.zenrerix.ar.dariche.ui.SampleAppMenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings menu of groups of text items shown over the activity; choosing an item hands its
 * command to the activity's menuProcess and closes the menu when that handled it.
 */
public class SampleAppMenu
{
    /**
     * Groups in the order they were added, which is also the order shown.
     */
    public List<SampleAppMenuGroup> mSettingsItems = new ArrayList<SampleAppMenuGroup>();

    private final SampleAppMenuInterface mMenuInterface;
    private final Activity mActivity;
    private final ScrollView mMenuView;
    private final LinearLayout mGroupsLayout;

    public SampleAppMenu(SampleAppMenuInterface menuInterface, Activity activity)
    {
        mMenuInterface = menuInterface;
        mActivity = activity;
        mGroupsLayout = new LinearLayout(activity);
        mGroupsLayout.setOrientation(LinearLayout.VERTICAL);
        mMenuView = new ScrollView(activity);
        // Alpha 230 of 255 gives an almost opaque dark grey, so the camera picture barely shows
        // through.
        mMenuView.setBackgroundColor(Color.argb(230, 33, 33, 33));
        mMenuView.addView(mGroupsLayout);
    }

    public SampleAppMenuGroup addGroup(String title, boolean hasTitle)
    {
        SampleAppMenuGroup group = new SampleAppMenuGroup(this, mActivity, title, hasTitle);
        mSettingsItems.add(group);
        mGroupsLayout.addView(group.getView());
        return group;
    }

    /** Puts the menu on the activity's window. */
    public void attachMenu()
    {
        // As wide as its items and as tall as the window.
        mActivity.addContentView(mMenuView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void onItemSelected(int command)
    {
        // The menu stays open when menuProcess returns false. getParent is null before attachMenu
        // and after removal, so the cast and removal run only when attached.
        if (mMenuInterface.menuProcess(command) && mMenuView.getParent() != null)
        {
            ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
        }
    }
}
