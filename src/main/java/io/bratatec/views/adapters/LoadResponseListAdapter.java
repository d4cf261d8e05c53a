/*
 * Binds a list of uploaded-image responses to list rows, each showing the marker's image fetched
 * by URL through the shared image loader and the marker's title. The list reference is stored, not
 * copied, so later changes the caller makes to that list show up here.
 */
package io.bratatec.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class LoadResponseListAdapter extends BaseAdapter {

    Context mContext;

    private ArrayList<ResponseUploadImage> items;


    public LoadResponseListAdapter(Context con, ArrayList<ResponseUploadImage > it) {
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
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // item.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh row is inflated and a recycled row is refilled; attachToRoot is false
        // because the list view attaches the row itself.
        if (convertView == null)
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.bookmark_list_item, parent, false);


        ResponseUploadImage currentItem = (ResponseUploadImage) getItem(position);
        // The marker's image address is appended to a fixed host, so each item's marker must be
        // non-null.
        String imageUri = "http://static.media.example/" + currentItem.getMarker().getImageAddress();

        ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        ImageView markerImage = (ImageView) convertView.findViewById(R.id.marker_image);
        imageLoader.displayImage(imageUri, markerImage, AppUtil.loadingImageOption());


        TextView markerName = (TextView) convertView.findViewById(R.id.marker_name);
        // A null or empty title shows a fixed placeholder text instead.
        if (currentItem.getMarker().getTitle() == null || "".equals(currentItem.getMarker().getTitle())) {
            markerName.setText("بدون عنوان");
        } else {
            markerName.setText(currentItem.getMarker().getTitle());
        }


        return convertView;
    }


}
