/*
 * Builds one vertical column of the settings menu. The constructor makes the layout and an
 * optional light-grey title. Each addTextItem call appends a white, padded, clickable text view
 * below what is already there. A click hands that item's command back to the owning SampleAppMenu,
 * which passes it to the activity's menuProcess. getView gives the menu this layout to stack in
 * its own column, and hide collapses the whole group.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.SampleAppMenu;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A group of the settings menu: an optional title and text items, each carrying a command.
 */
public class SampleAppMenuGroup
{
    /**
     * Size in sp used by the two-argument addTextItem.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;

    private final SampleAppMenu mMenu;
    private final Activity mActivity;
    private final LinearLayout mLayout;

    /**
     * Package-private: from outside the package a group is obtained only through
     * SampleAppMenu.addGroup, which also adds its view to the menu.
     */
    SampleAppMenuGroup(SampleAppMenu menu, Activity activity, String title, boolean hasTitle)
    {
        mMenu = menu;
        mActivity = activity;
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        // When hasTitle is false, title is ignored and the group starts with its first item.
        if (hasTitle)
        {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.LTGRAY);
            mLayout.addView(titleView);
        }
    }

    View getView()
    {
        return mLayout;
    }

    public View addTextItem(String text, int command)
    {
        return addTextItem(text, command, DEFAULT_TEXT_SIZE);
    }

    /** Adds an item showing text at textSize (sp); choosing it hands command to the menu. */
    public View addTextItem(String text, final int command, int textSize)
    {
        TextView item = new TextView(mActivity);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // These paddings are raw pixels, unlike the text size, which is in sp.
        item.setPadding(24, 16, 24, 16);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each listener keeps its own final copy of command, so every item reports the
                // command it was added with.
                mMenu.onItemSelected(command);
            }
        });
        mLayout.addView(item);
        return item;
    }

    public void hide()
    {
        // GONE rather than INVISIBLE, so the hidden group also takes no space in the menu column.
        mLayout.setVisibility(View.GONE);
    }
}
