/*
 * Turns a list of categories into list-view rows. getView inflates rowLayout when no recycled view
 * is given, sets the title, and loads the picture when the category has an image address. It then
 * turns the stored progress value into a state label. Subclasses change rowLayout before any row
 * is built and add their own controls on top.
 */
package com.zenrerix.bratatec.Adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenrerix.bratatec.Model.Category;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.PrefManager;
import com.zenrerix.bratatec.util.TranslateCharacter;
import com.zenrerix.util.Utils;

import java.util.ArrayList;

/**
 * One row per category: picture, title and the download state kept in PrefManager under the
 * category id ("" nothing yet, a number the percent done, "0-0" nothing to download). Row taps are
 * handled by the fragment.
 */
public class CategoryListAdapter2 extends BaseAdapter {

    Context mContext;

    /**
     * Kept by reference from the constructor, so changes the caller makes to this list show up
     * after notifyDataSetChanged.
     */
    private ArrayList<Category> items;

    /** The row layout; CategoryAdapter's rows add four buttons to the same views. */
    protected int rowLayout = R.layout.category_list_item;

    public CategoryListAdapter2(Context con, ArrayList<Category> it) {
        this.mContext = con;
        this.items = it;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(rowLayout, parent, false);

        Category category = (Category) getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.category_title);
        title.setText(category.getTitle());

        ImageView image = (ImageView) convertView.findViewById(R.id.category_image);
        // Cleared first so a recycled row never keeps the previous category's picture while the
        // new one loads, or when this category has none.
        image.setImageDrawable(null);
        if (!TextUtils.isEmpty(category.getImageAddress())) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            imageLoader.displayImage("http://static.media.example/" + category.getImageAddress(), image, AppUtil.loadingImageOption());
        }

        TextView state = (TextView) convertView.findViewById(R.id.category_state);
        String value = PrefManager.getInstance().getValue(category.getId());
        int percent = Utils.tryParse(value);
        // The empty value is tested before the parse result, so a category never started shows no
        // label; a value that parses to -1 shows the empty label.
        if (value.isEmpty()) {
            state.setText("");
        } else if (percent == -1) {
            state.setText(R.string.category_empty);
        } else if (percent >= 100) {
            state.setText(R.string.category_downloaded);
        } else {
            state.setText(TranslateCharacter.translateBack(percent + "%"));
        }

        return convertView;
    }
}
