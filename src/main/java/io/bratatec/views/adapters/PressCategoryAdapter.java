/*
 * Supplies PressAdapter with category rows, taking each position's title and image path from the
 * matching CategoryResponse in the list given to the constructor, which the base class also holds.
 */
package io.bratatec.views.adapters;

import android.content.Context;

import com.zenrerix.bratatec.network.model.CategoryResponse;

import java.util.List;

public class PressCategoryAdapter extends PressAdapter<CategoryResponse> {

	List<CategoryResponse> catResponse;
	
	public PressCategoryAdapter(List<CategoryResponse> data, Context context) {
		super(data, context);
		catResponse = data;
	}

	@Override
	public String getTitle(int position) {
		return catResponse.get(position).title;
	}

	@Override
	public String getImageAvatar(int position) {
		return catResponse.get(position).imageAddress;
	}

}
