/*
 * Adds four action buttons to the base category row. The parent inflates the category_item layout
 * chosen in the constructor and fills the picture, title and state. Each button then gets a
 * listener that hands the row's category to the matching callback method.
 */
package com.zenrerix.bratatec.Adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenrerix.bratatec.Interface.CategoryItemCallback;
import com.zenrerix.bratatec.Model.Category;
import com.zenrerix.bratatec.R;

import java.util.ArrayList;

/**
 * One row per category with its picture, title, download state (PrefManager under the category
 * id) and four buttons that hand the row's category to the callback: download, interactive,
 * camera and scan.
 */
public class CategoryAdapter extends CategoryListAdapter2 {

    private CategoryItemCallback callback;

    public CategoryAdapter(Context con, ArrayList<Category> it, CategoryItemCallback cb) {
        super(con, it);
        // Must be set before any getView call, because the parent inflates rowLayout when a row is
        // first built. The layout needs the parent's views plus the four button ids, or
        // findViewById returns null when the listeners are attached.
        this.rowLayout = R.layout.category_item;
        this.callback = cb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent reuses or inflates the row and fills the shared views. The listeners are then
        // replaced on every bind, so a recycled row reports the category it shows now, not the one
        // it showed before.
        convertView = super.getView(position, convertView, parent);

        // Declared final so the anonymous listeners below can capture it.
        final Category category = (Category) getItem(position);

        convertView.findViewById(R.id.category_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.download(category);
            }
        });
        convertView.findViewById(R.id.category_interactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.interactive(category);
            }
        });
        convertView.findViewById(R.id.category_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.camera(category);
            }
        });
        convertView.findViewById(R.id.category_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.scan(category);
            }
        });

        return convertView;
    }
}
