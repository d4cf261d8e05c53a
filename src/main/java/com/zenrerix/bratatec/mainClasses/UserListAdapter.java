package com.zenrerix.bratatec.mainClasses;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;

import org.json.JSONArray;

/**
 * Rows of a users JSON array (the magazine publishers): each row shows the user's firstName and
 * is tagged with the user's "_id", which the dialog hands on as the user id.
 */
public class UserListAdapter extends BaseAdapter {
	private MainARActivity mContext;
	JSONArray jar;

	public UserListAdapter(MainARActivity c, String src) {
		mContext = c;
		try {
			// Unparseable src gives an empty array, so the adapter shows no rows instead of
			// throwing.
			jar = new JSONArray(src);
		} catch (Exception e) {
			jar = new JSONArray();
		}
	}

	public int getCount() {
		return jar.length();
	}

	public Object getItem(int position) {
		// The item is just the position; the user id travels in the row's tag.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(mContext).inflate(R.layout.zz_naeem_list_product_item, parent, false);
		try {
			// If "_id" is missing, the row comes back untagged and blank. If only "firstName" is
			// missing, it is tagged but has no title.
			row.setTag(jar.getJSONObject(position).getString("_id"));
			TextView title = (TextView) row.findViewById(R.id.title);
			title.setText(jar.getJSONObject(position).getString("firstName"));
			Typeface font = Typeface.createFromAsset(mContext.getAssets(), "bnaz.ttf");
			title.setTypeface(font);
		} catch (Exception e) {
		}
		return row;
	}
}
