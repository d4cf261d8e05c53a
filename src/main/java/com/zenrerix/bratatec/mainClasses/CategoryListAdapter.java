package com.zenrerix.bratatec.mainClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;

public class CategoryListAdapter extends BaseAdapter {
	private Context mContext;
	JSONArray jar;
	/**
	 * If src is not a JSON array, jar is an empty array and the list shows no rows.
	 */
	public CategoryListAdapter(Context c,String src) {
		mContext = c;
		try {
			jar = new JSONArray(src);
		} catch (Exception e) {
			jar = new JSONArray();
		}
	}

	public int getCount() {
		return jar.length();
	}

	/**
	 * Returns the position itself, not the JSON object at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	//inflate a new row view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView;
		LayoutInflater layoutInflater =(LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row and starts a new image task.
		gridView = layoutInflater.inflate(R.layout.zz_naeem_list_product_item, null);
		
		// Any failure, such as a missing "title" or "_id" key, is swallowed and the row is
		// returned partly filled.
		try {
			String ProductName = jar.getJSONObject(position).getString("title");
			gridView.setTag(jar.getJSONObject(position).getString("_id"));
	
			// The URL is the same for every row; only the _id differs, so each item keeps its own
			// stored copy.
			String nameAndAddressHint = "http://cdn.example/daricheh.png";
	
			Log.v("pics", nameAndAddressHint);
			// Arguments are the full URL, the text after its last slash as the file name
			// ("daricheh.png" here), and the item id.
			new DownloadImageTask((ImageView) gridView.findViewById(R.id.icon))
			.execute(nameAndAddressHint,
					nameAndAddressHint.substring(nameAndAddressHint.lastIndexOf("/") + 1),jar.getJSONObject(position).getString("_id"));
			TextView ProductTitle = (TextView) gridView.findViewById(R.id.title);
			ProductTitle.setText(ProductName);
	
			Typeface font = Typeface.createFromAsset(mContext.getAssets(),"bnaz.ttf");
			ProductTitle.setTypeface(font);
		}catch(Exception e){};
	
		return gridView;
	}

	/**
	 * Creates dariche, dariche/<ProductID> and its image folder one level at a time, since mkdir
	 * makes a single level. ok reflects only the last mkdir that ran, or stays true when all
	 * folders already existed.
	 */
	public void saveFile(Context context, Bitmap b, String picName , String ProductID){
		boolean ok = true;
		File folder = new File(MainARActivity.mActivity.getFilesDir() + "/dariche");
        if(!folder.exists()){
        	ok=folder.mkdir();
        }	

		folder = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/"+ProductID);
        if(!folder.exists()){
        	ok=folder.mkdir();
        }	

	 	folder = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/"+ProductID+"/image");
 		if(!folder.exists()){
        	ok=folder.mkdir();
        }
 			
		
		if(ok) {
            Log.v("fileToSave", folder+"/"+picName);
	        File fileToSave = new File(folder, picName);
	        FileOutputStream fos;
			try {
				fos = new FileOutputStream(fileToSave);
	            // PNG is lossless, so the quality value 100 has no effect on the output.
	            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
	            fos.close();
	
			} catch (FileNotFoundException e) {
				Log.d("FILE", "file not found");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("FILE", "io exception ");
				e.printStackTrace();
			} catch (NullPointerException e) {
			    Log.d("FILE", "io exception null pointer");
			    e.printStackTrace();
			}
		}
		else{
			Log.d("FILE","failure");
		}      
	}
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		File f;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Runs off the UI thread; onPostExecute then puts the result on the row's ImageView.
		 */
		protected Bitmap doInBackground(String... urls) {
			/*
			 * urls []:
			 * 0 whole pic address
			 * 1 file name
			 * 2 item id
			 */
			f = new File(MainARActivity.mActivity.getFilesDir() + "/dariche/"+urls[2]+"/image/" + urls[1]);
			Log.v("CatImageAddress", MainARActivity.mActivity.getFilesDir()
					+ "/dariche/"+urls[2]+"/image/" + urls[1]);
			Bitmap mIcon11 = null;
			// A zero-length file counts as missing and the image is downloaded again.
			if (f.exists() && f.length() != 0) {
				Log.v("getCategoryImageFromSD", " " + urls[0]);
				mIcon11 = BitmapFactory
						.decodeFile(MainARActivity.mActivity.getFilesDir()
								+ "/dariche/"+urls[2]+"/image/" + urls[1]);
			} else {
				Log.v("downloadCategory", " " + urls[0]);
				String urldisplay = urls[0];
				mIcon11 = null;
				try {
					InputStream in = new URL(urldisplay).openStream();
					mIcon11 = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.e("Error", "" + e.getMessage());
					e.printStackTrace();
				}
				Log.d("FILE", "save konam?"+urls[1]);
				// Called even when decoding gave null, which saveFile catches as a
				// NullPointerException.
				saveFile(mContext, mIcon11, urls[1], urls[2]);
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			// A null result leaves the ImageView with no image.
			bmImage.setImageBitmap(result);
		}
	}
}
