/*
 * Shows a swipeable pager of image views built from files in the app's private files directory.
 * onCreate stores the activity in the static thisact, inflates the layout, then passes the
 * comma-separated "pics" extra to the adapter's create before attaching the adapter. create must
 * run first, because images stays null until it does and getCount reads it. Each page is a
 * TouchImageView made from the stored Uri, and the pager removes it again when it is destroyed.
 */
package io.bratatec.naeem.ortiz.touch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenrerix.bratatec.R;

import java.util.ArrayList;

public class ViewPagerExampleActivity extends Activity {

	/**
	 * Set first thing in onCreate; the adapter's create reads it to find the files directory.
	 */
	static Activity thisact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
thisact=this;

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zz_naeem_activity_viewpager_example);
		ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		TouchImageAdapter tia= new TouchImageAdapter();

		// For example, "a.jpg,b.jpg" gives two pages, filesDir/dariche/a.jpg and
		// filesDir/dariche/b.jpg.
		tia.create(getIntent().getExtras().getString("pics"));
		mViewPager.setAdapter(tia);

	}

	static class TouchImageAdapter extends PagerAdapter {

		/**
		 * Static, so it is shared by every adapter, and each call to create replaces it for all of
		 * them.
		 */
		private static ArrayList<Uri> images;

		public void create(String str) {
			Log.v("pics",str);

			images= new ArrayList<Uri>();

			String[] ss= str.split(",");

			for(String s: ss){
				images.add(Uri.parse(thisact.getFilesDir().getPath()+"/dariche/"+s));
			}
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			img.setImageURI(images.get(position));
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison
			// matches a page to its view.
			return view == object;
		}

	}
}
