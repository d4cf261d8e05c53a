/*
 * Binds a list of module steps to grid cells, reusing a recycled cell when the grid supplies one
 * and inflating module_list_item otherwise. Each cell gets an icon looked up by name among the
 * app's drawables, the module's label, and an opacity that marks disabled steps.
 */
package com.zenrerix.bratatec.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrerix.bratatec.Model.steps.ModuleStep;
import com.zenrerix.bratatec.R;

import java.util.List;

/**
 * Grid cells of the maker's module types: the drawable named by each module's image and its
 * label. Locked modules are dimmed but stay clickable (the step tells the user about them).
 */
public class ModuleListAdaptor extends BaseAdapter {

    private Context mContext;
    private List<ModuleStep> modules;

    public ModuleListAdaptor(Context context, List<ModuleStep> modules) {
        this.mContext = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.module_list_item, parent, false);
        ModuleStep module = modules.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.module_icon);
        TextView label = (TextView) view.findViewById(R.id.module_label);
        // getIdentifier resolves the drawable from the module's image name at runtime and returns
        // 0 when no drawable has that name.
        icon.setImageResource(mContext.getResources().getIdentifier(module.getImage(), "drawable", mContext.getPackageName()));
        label.setText(module.getLabel());
        // Alpha is set on both branches, so a recycled cell that was dimmed for a locked module
        // becomes opaque again for an enabled one.
        view.setAlpha(module.isEnable() ? 1f : 0.4f);
        return view;
    }
}
