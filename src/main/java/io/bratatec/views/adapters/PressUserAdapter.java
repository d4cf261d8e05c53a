/*
 * Supplies PressAdapter with user rows showing each UserResponse's first name and avatar path; its
 * userData field hides the base class field of the same name, and both are set to the same list.
 */
package io.bratatec.views.adapters;

import android.content.Context;

import com.zenrerix.bratatec.network.model.UserResponse;

import java.util.List;

public class PressUserAdapter extends PressAdapter<UserResponse> {

	List<UserResponse> userData;
	
	public PressUserAdapter(List<UserResponse> data, Context context) {
		super(data, context);
		userData = data;
	}

	@Override
	public String getTitle(int position) {
		return userData.get(position).firstName;
	}

	@Override
	public String getImageAvatar(int position) {
		return userData.get(position).avatar;
	}

}
