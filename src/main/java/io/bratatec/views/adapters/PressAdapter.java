/*
 * Abstract base adapter whose rows show a title and an avatar image for each item of a marker-data
 * list, with subclasses supplying both values per position through getTitle and getImageAvatar.
 * getView inflates a row or reuses a recycled one, keeping its views in a ViewHolder stored as the
 * row's tag. It then sets the title and loads the avatar with display options built once in the
 * constructor.
 */
package io.bratatec.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.network.model.IMarkerData;
import com.zenrerix.bratatec.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public abstract class PressAdapter<T extends IMarkerData> extends BaseAdapter {
	
	List<T> userData;
	private Context context;
	private static final String TAG="PressAdapter : ";
	ImageLoader imageLoader;
	
	public PressAdapter(List<T> userData, Context context) {
		this.userData = userData;
		this.context = context;
	    imageLoader = ImageLoader.getInstance();
	    // Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
	    // per pixel instead of four.
	    options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	@Override
	public int getCount() {
		return userData.size();
	}

	@Override
	public Object getItem(int position) {
		return userData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids never tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		
		try {
			
			if(convertView==null) {
				LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.press_user_item, parent, false);
				holder.imgAvatar=(ImageView)convertView.findViewById(R.id.imgViewUserAvatar);
				holder.txtTitle=(TextView)convertView.findViewById(R.id.txtViewUserTitle);
				// Storing the holder as the tag lets later calls on a recycled row skip the view
				// lookups.
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			
			holder.txtTitle.setText(getTitle(position));
			
			
			
		    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
			String imageAddress = getImageAvatar(position);
		
			// With no avatar path the empty address clears the image view and cancels its earlier
			// load, so a recycled row does not keep the image of the row it last showed.
			if (!TextUtils.isEmpty(imageAddress)) {
			
				// Relative avatar paths are prefixed with the fixed host.
				imageAddress = "http://static.media.example/"+imageAddress;
				imageLoader.displayImage(imageAddress, holder.imgAvatar,options);
			} else {
				imageLoader.displayImage(null, holder.imgAvatar, options);
			}
			
		} catch (Exception e) {
			// Any exception while filling the row is only logged, with its message and cause, and
			// the row is still returned.
			Logger.instance().e(TAG+"Error in getView "+e.getMessage()+" "+e.getCause());
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView txtTitle;
		private ImageView imgAvatar;
	}

	/**
	 * Returns the row text for a position; getImageAvatar returns that row's relative image path,
	 * where null or empty means no image.
	 */
	public abstract String getTitle(int position);

	public abstract String getImageAvatar(int position);

	DisplayImageOptions options;
}
