/*
 * Builds the About Us screen: it inflates the layout, appends the installed app's version name to
 * the version label, and makes three rows open the website, the mail app or the Facebook page
 * through Helper. onCreateView must call initViews before initOnClickListener, because registering
 * the listeners uses the row fields that initViews assigns.
 */
package com.zenrerix.bratatec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.Helper;

/**
 * Fragment extended from {@link BaseFragment} for displaying the About Us page.
 *
 * @see BaseFragment
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    //Views
    private TextView txtVersion;
    private LinearLayout llContactMail, llWebsite, llFaceBook;

    @Override
    public String setToolbar() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        initViews(view);

        initOnClickListener();

        return view;
    }

    /**
     * Set this fragment as the click listener of the views.
     */
    private void initOnClickListener() {
        llWebsite.setOnClickListener(this);
        llContactMail.setOnClickListener(this);
        llFaceBook.setOnClickListener(this);
    }

    /**
     * Initialize views.
     *
     * @param view Fragment view.
     */
    private void initViews(View view) {
        txtVersion = (TextView) view.findViewById(R.id.txtViewAboutUsVersion);
        llContactMail = (LinearLayout) view.findViewById(R.id.llContactMail);
        llWebsite = (LinearLayout) view.findViewById(R.id.llWebSite);
        llFaceBook = (LinearLayout) view.findViewById(R.id.llFaceBook);

        // Keeps the label text set in the layout as a prefix, so a layout text of "Version" and a
        // version name of "1.2" show "Version 1.2".
        txtVersion.setText(getVersionText(txtVersion.getText().toString()));
    }

    private String getVersionText(String defText) {
        return defText + " " + AppUtil.getInstance().getAppVersionName(getActivity());
    }

    @Override
    public void onClick(View view) {
        // Matches by reference against the stored rows, so only the three registered rows do
        // anything. The website and Facebook rows both call loadWebsite, each with its own string
        // resource.
        if (view == llWebsite) Helper.getInstance().loadWebsite(getActivity(), getString(R.string.website));
        else if (view == llContactMail) Helper.getInstance().loadMailApp(getActivity());
        else if (view == llFaceBook)
            Helper.getInstance().loadWebsite(getActivity(), getString(R.string.about_us_facebook_url));
    }
}
