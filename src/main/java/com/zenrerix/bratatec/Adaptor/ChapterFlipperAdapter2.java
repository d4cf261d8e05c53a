/*
 * Builds one page of a chapter flipper for each MarkerUploadResponse: getView pauses and drops the
 * previous page's players, showMarker decodes the cached cover, calcImageBound scales and centres
 * it, and showModules lays each module view over it inside markerHolder. Module positions come
 * from the MarkerBound made in calcImageBound, so that step must run before any module is added.
 * The fields markerData, markerHolder, bound, videoPlayers, lastClickTime and currentPosition hold
 * the state of the page built last. Player touch handlers toggle playback on a single tap, open
 * FullscreenPlayback on a quick second tap, and pause every other player on the page.
 */
package com.zenrerix.bratatec.Adaptor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.majid.core.DownloadManagerPro;
import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.ExtendActivity;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.util.Constants;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.MarkerBound;
import com.zenrerix.bratatec.util.PrefManager;
import com.zenrerix.bratatec.util.RectangleBound;
import com.zenrerix.bratatec.view.widget.VideoViewCustom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.FullscreenPlayback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFlipperAdapter2 extends BaseAdapter implements Constants {
	
	Context context;
	/**
	 * Target page size in pixels; MarkerBound scales the cover to fit it, and the leftover space
	 * becomes centring padding.
	 */
	int itemW=0;
	int itemH=0;
	LayoutInflater inflter;
	MarkerBound bound;
	/**
	 * Players on the current page; touch handlers pause the others in this list, and getView
	 * pauses all of them before replacing the list.
	 */
	ArrayList<VideoViewCustom> videoPlayers = new ArrayList<VideoViewCustom>();
	ImageView marker;
	ExtendActivity activity;
	String baseAddress = Environment.getExternalStorageDirectory().toString();
	String sdCardFolderAddress = "/dariche";
	/**
	 * Time of the last tap on any player, so a tap on one player then another within 300 ms also
	 * counts as a double tap; getView resets it to 0.
	 */
	long lastClickTime = 0;
	ArrayList<MarkerUploadResponse> items;
	FileUtils fileManager;
	private MarkerUploadResponse markerData;
	FrameLayout markerHolder;
	HashMap<Long, Double> progressQueue;
	HashMap<Long,Integer> taskToVideoIndex;
	PrefManager prefManager;
	DownloadManagerPro dm;
	List<Long> tasksId;
	int completeTask;
	ProgressDialog mProgressDialog;
	/**
	 * Position last passed to getView; hasNext and hasPre compare against it, not against the page
	 * the user sees.
	 */
	private int currentPosition;
	public ChapterFlipperAdapter2(Context applicationContext, ExtendActivity act, ArrayList<MarkerUploadResponse> titems,int w,int h) {
		this.context=applicationContext;
		this.activity = act;
		this.items=titems;
		inflter = (LayoutInflater.from(applicationContext));
		this.itemW = w;
		this.itemH = h;
		prefManager = PrefManager.getInstance();
		fileManager = FileUtils.getInstance();

	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Always inflates a fresh layout and ignores the recycled view v. The old players are paused
	 * before the list is replaced, because afterwards nothing here refers to them. markerData must
	 * be set before showMarker, which reads it.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		currentPosition = position;
	    View view = inflter.inflate(R.layout.chapter_page, null); // inflate the layout
	    lastClickTime = 0;
	    bound = null;
	    for (VideoViewCustom vid : videoPlayers) {
			vid.pause();
		}
	    videoPlayers = new ArrayList<VideoViewCustom>();
	    markerHolder = (FrameLayout) view.findViewById(R.id.markerHolder);

		markerData = (MarkerUploadResponse) getItem(position);
		if (activity instanceof ExtendActivity) {
		}
	    showMarker();
	    return view;
	}
	/**
	 * Expects the cover to be in the image cache already, under the name getImageCoverName gives;
	 * decodeFile returns null if it can't read the file, and calcImageBound then dereferences that
	 * null.
	 */
	public void showMarker() {
		String img = "http://static.cdn.example/" + markerData.getImageAddress();
		File f = fileManager.getCacheImageDirFile(context, fileManager.getImageCoverName(markerData.getImageAddress()));
	    Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath());
	    calcImageBound(myBitmap);
	    showModules();
	}
	/**
	 * Clears the holder, builds the MarkerBound from the bitmap size and the item size, then
	 * scales the bitmap. Each side's padding is half the spare space: itemW 1080 with markerW 900
	 * gives (1080-900)/2 = 90 px left and right. Applying it as margins on all four sides centres
	 * the cover.
	 */
	public void calcImageBound(Bitmap myBitmap) {
		markerHolder.removeAllViews();
		bound= new MarkerBound(context, myBitmap.getWidth(),myBitmap.getHeight(),itemW,itemH);
	    myBitmap = bound.calcRatio(myBitmap);
	    bound.setPaddingHorizontal((this.itemW-bound.getMarkerW())/2);
	    bound.setPaddingVertical((this.itemH-bound.getMarkerH())/2);

		RectangleBound blur = new RectangleBound(myBitmap.getWidth()/10,myBitmap.getWidth()/10,myBitmap.getWidth()/4,myBitmap.getHeight()/4);
		marker = new ImageView(context);
		marker.setImageBitmap(myBitmap);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bound.getMarkerW(), bound.getMarkerH());
		lp.setMargins(bound.getPaddingHorizontal(), bound.getPaddingVertical(), bound.getPaddingHorizontal(), bound.getPaddingVertical());
		marker.setLayoutParams(lp);
		markerHolder.addView(marker);
	}
	/**
	 * Picks a view builder by module type string. Unknown types add nothing. The "vid" check
	 * stands apart from the else-if chain, but the strings differ, so at most one builder runs per
	 * module. Views are added in list order, so later modules draw on top of earlier ones.
	 */
	public void showModules() {
		for (ModuleItem module : markerData.modules) {
			if (module.getModuletype().equals("vid")) {
				showVideo(module);
			}
			if (module.getModuletype().equals("voice")) {
				showVoice(module);
			} else if (module.getModuletype().equals("pic")) {
				showPicture(module);
			} else if (module.getModuletype().equals("sms")) {
				showSms(module);
			} else if (module.getModuletype().equals("call")) {
				showCall(module);
			} else if (module.getModuletype().equals("url")) {
				showWeb(module);
			}
		}
	}
	/**
	 * Plays the cached file named moduleid plus ".mp4" from the video cache, placed by
	 * getModuleLayoutParam. The error listener returns true, which marks the error handled so
	 * VideoView shows no error dialog.
	 */
	public void showVideo(ModuleItem module) {
		File vid = fileManager.getCacheVideoDirFile(context, module.moduleid + ".mp4");
		final Uri theVideoUri = Uri.parse(vid.toString());
		final VideoViewCustom videoView = new VideoViewCustom(context);
		
		videoPlayers.add(videoView);
		
		videoView.setVideoURI(theVideoUri);
		videoView.setLayoutParams(getModuleLayoutParam(module));
		markerHolder.addView(videoView);
		
		MediaController mc = new MediaController(context);
		mc.setAnchorView(videoView);
		videoView.setMediaController(mc);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
		final String videoUrlFinal = theVideoUri.toString();
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN does work here. Returning false for it leaves the event
				// unconsumed; any other action that reaches the handler returns true.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					for(VideoViewCustom vi : videoPlayers){
			   			if(!vi.equals(videoView))vi.pause();
			   			
			   		}
					try {
						long clickTime = System.currentTimeMillis();
						// two taps within 300 ms open the fullscreen player
						if (clickTime - lastClickTime < 300){
							lastClickTime = 0;
							Log.d("click", "double click");
							videoView.pause();
							// movieName carries the local file path string, and
							// shouldPlayImmediately asks the fullscreen player to start at once.
							Intent mPlayerHelperActivityIntent = new Intent(context, FullscreenPlayback.class);
							
							mPlayerHelperActivityIntent.putExtra("movieName", videoUrlFinal);
							mPlayerHelperActivityIntent.putExtra("shouldPlayImmediately", true);
							mPlayerHelperActivityIntent.setAction(Intent.ACTION_VIEW);

							context.startActivity(mPlayerHelperActivityIntent);
						}else{
							Log.d("click", "single click");
							// A single tap toggles playback. Starting clears the background so the
							// picture shows; pausing puts the play drawable back.
							if(!videoView.isPlaying()){
								videoView.start();
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)videoView.setBackground(null);
							}else{
								videoView.pause();
								videoView.setBackgroundResource(R.drawable.play);
							}
						}
						// Saved after both branches for the next comparison: taps at 1000 and 1250
						// ms differ by 250, which is under 300, so the second tap opens
						// fullscreen.
						lastClickTime = clickTime;
					} catch (Exception e) {
			    		Log.e("video_touch", "play video has error: " + e.getMessage());
						e.printStackTrace();
					}
					return false;
		        }
				return true;
			}
		});
		// Autoplay starts the player with no background over it; otherwise a background is chosen
		// below.
		if (module.getContent().isAutoPlay()) videoView.start();
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			// Without a cover picture URL, the play drawable becomes the background. The
			// isAutoPlay test is false here, because this branch is reached only when autoplay is
			// off.
			if(module.getContent().getPictureurl()==null || module.getContent().getPictureurl().isEmpty() || module.getContent().isAutoPlay()){
				videoView.setBackgroundColor(R.color.green);
				videoView.setBackgroundResource(R.drawable.play);
			}else{
				// Universal Image Loader fetches the cover asynchronously and sets it as the
				// background when loading completes.
				String coverUrl = "http://static.cdn.example/" + module.getContent().getPictureurl();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				imageLoader.loadImage(coverUrl,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						videoView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					}
				});
				// The cover stays until the first video frame renders; then it is removed so it no
				// longer hides the video.
				videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if(what ==  MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
							videoView.setBackgroundDrawable(null);
							return true;
						}
						return false;
					}
				});
			}	
		}
	}
	/**
	 * Works like showVideo, but plays moduleid plus ".mp3" from the audio cache through the same
	 * player view, double-tap and toggle logic.
	 */
	public void showVoice(ModuleItem module) {
		File vid = fileManager.getCacheAudioDirFile(context, module.moduleid + ".mp3");
		final Uri theVideoUri = Uri.parse(vid.toString());
		final VideoViewCustom videoView = new VideoViewCustom(context);
		
		videoPlayers.add(videoView);
		
		videoView.setVideoURI(theVideoUri);
		videoView.setLayoutParams(getModuleLayoutParam(module));
		markerHolder.addView(videoView);
		
		MediaController mc = new MediaController(context);
		mc.setAnchorView(videoView);
		videoView.setMediaController(mc);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
		final String videoUrlFinal = theVideoUri.toString();
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					for(VideoViewCustom vi : videoPlayers){
			   			if(!vi.equals(videoView))vi.pause();
			   			
			   		}
					try {
						long clickTime = System.currentTimeMillis();
						// two taps within 300 ms open the fullscreen player
						if (clickTime - lastClickTime < 300){
							lastClickTime = 0;
							Log.d("click", "double click");
							videoView.pause();
							Intent mPlayerHelperActivityIntent = new Intent(context, FullscreenPlayback.class);
							
							mPlayerHelperActivityIntent.putExtra("movieName", videoUrlFinal);
							mPlayerHelperActivityIntent.putExtra("shouldPlayImmediately", true);
							mPlayerHelperActivityIntent.setAction(Intent.ACTION_VIEW);
							context.startActivity(mPlayerHelperActivityIntent);
							
						}else{
							Log.d("click", "single click");
							if(!videoView.isPlaying()){
								videoView.start();
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)videoView.setBackground(null);
							}else{
								videoView.pause();
								videoView.setBackgroundResource(R.drawable.play);
							}
						}
						lastClickTime = clickTime;
					} catch (Exception e) {
			    		Log.e("video_touch", "play video has error: " + e.getMessage());
						e.printStackTrace();
					}
					return false;
		        }
				return true;
			}
		});
		if (module.getContent().isAutoPlay()) videoView.start();
		// Unlike showVideo, this block runs even when autoplay has started. With autoplay on, the
		// condition below is true, so the play drawable is set as the background.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			if(module.getContent().getPictureurl()==null || module.getContent().getPictureurl().isEmpty() || module.getContent().isAutoPlay()){
				videoView.setBackgroundColor(R.color.green);
				videoView.setBackgroundResource(R.drawable.play);
			}else{
				String coverUrl = "http://static.cdn.example/" + module.getContent().getPictureurl();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				imageLoader.loadImage(coverUrl,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						videoView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					}
				});
				videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if(what ==  MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
							videoView.setBackgroundDrawable(null);
							return true;
						}
						return false;
					}
				});
			}	
		}
	}
    /**
     * Shows the cached module picture, or the call.png asset, as an icon. A click starts
     * ACTION_CALL with a tel: URI built from the module's phone value, through the activity rather
     * than the context.
     */
    public void showCall(final ModuleItem module) {
		ImageView callView = new ImageView(context);
		callView.setImageBitmap(getBitmapIconAsset(module, "VideoPlayback/call.png"));
		callView.setLayoutParams(getModuleLayoutParam(module));
		markerHolder.addView(callView);
		callView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.v("singletap", "type: TYPE_PHONECALL");
				String phone= module.getContent().getPhone();
			    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				activity.startActivity(intent);	
			}
		});
	}
	public void showWeb(final ModuleItem module) {
		ImageView linkView = new ImageView(context);
		linkView.setImageBitmap(getBitmapIconAsset(module, "VideoPlayback/link.png"));
		linkView.setLayoutParams(getModuleLayoutParam(module));
		markerHolder.addView(linkView);
		linkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.v("singletap", "type: showWeb");
				String url = module.getContent().getUrl() == null ? "" : module.getContent().getUrl();
				if(!url.startsWith("http://") && !url.startsWith("https://")){url = "http://"+url;}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(browserIntent);
			}
		});
	}
	/**
	 * A click opens an SMS composer addressed with smsto: plus the module's mobile value and sets
	 * the text as the sms_body extra. If reading the text throws, the exception is logged and the
	 * composer opens without a body.
	 */
	public void showSms(final ModuleItem module) {
		ImageView smsView = new ImageView(context);
		smsView.setImageBitmap(getBitmapIconAsset(module, "VideoPlayback/sms.png"));
		smsView.setLayoutParams(getModuleLayoutParam(module));
		markerHolder.addView(smsView);
		smsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String smsNumber= module.getContent().getMobile();
		    	Uri uri = Uri.parse("smsto:"+smsNumber);
		        Intent it = new Intent(Intent.ACTION_SENDTO,uri);
		        try{
		        	it.putExtra("sms_body", module.getContent().getSmstext());
		        }catch(Exception e){
		        	Log.v("exception", "json exception on sms body");
		        }
		        context.startActivity(it);
				
			}
		});
	}
	/**
	 * Shows the placeholder drawable first, then replaces it with the module picture or the
	 * image.png asset; a null bitmap clears the image. This view gets no click handler.
	 */
	public void showPicture(ModuleItem module) {
		Log.d("SHOW_MODULE", "show image module: " + module.getModuleid());
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.actionbar_icon);
		image.setLayoutParams(getModuleLayoutParam(module));
		markerHolder.addView(image);
		Bitmap myBitmap = getBitmapIconAsset(module, "VideoPlayback/image.png");
	    image.setImageBitmap(myBitmap);
	}
	/**
	 * Turns the module's stored size and offsets into pixels through the bound of the current
	 * page, so calcImageBound must have run first. On API 17 and up, the start margin is also set
	 * from calcRigthMargin using the left offset and width.
	 */
	public FrameLayout.LayoutParams getModuleLayoutParam(ModuleItem module){
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bound.calcWidth(module.getWidth()), bound.calcHeight(module.getHeight()));
		lp.topMargin = bound.calcTopMargin(module.getTop());
		lp.leftMargin = bound.calcLeftMargin(module.getLeft());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			lp.setMarginStart(bound.calcRigthMargin(module.getLeft(), module.getWidth()));
		}else{
			lp.leftMargin = bound.calcLeftMargin(module.getLeft());
		}
		return lp;
	}
	/**
	 * Swaps in the new list and redraws; pages already built keep their old views until getView
	 * runs again.
	 */
	public void updateList(ArrayList<MarkerUploadResponse> response) {
		items = response;
		notifyDataSetChanged();
	}
	/**
	 * Linear search by page id. A missing id returns 0, which is the same as finding the first
	 * page.
	 */
	public int getIndexOfPageInCategory(String pageId) {
		int res = 0;
		int i = 0;
		for (MarkerUploadResponse page : items) {
			if (page.getId().equals(pageId)) {
				res = i;
				break;
			}
			i++;
		}
		return res;
	}
	/**
	 * With 5 items this is false only when the last built position is 4; with an empty list it is
	 * true, because -1 never equals 0.
	 */
	public boolean hasNext(){
		return currentPosition != getCount()-1;
	}
	public boolean hasPre(){
		return currentPosition != 0;
	}
	/**
	 * Converts the input to ARGB_8888, which the U8_4 allocation needs. If the conversion throws,
	 * the original bitmap is used. The intrinsic blur writes into a same-size output bitmap, and
	 * the RenderScript context is destroyed after the copy.
	 */
	@SuppressLint("NewApi")
	public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius, RectangleBound bound) {
		try {
			smallBitmap = RGB565toARGB888(smallBitmap,bound);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bitmap bitmap = Bitmap.createBitmap(
				smallBitmap.getWidth(), smallBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		RenderScript renderScript = RenderScript.create(context);

		Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
		Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
				Element.U8_4(renderScript));
		blur.setInput(blurInput);
		blur.setRadius(radius); // radius must be 0 < r <= 25
		blur.forEach(blurOutput);

		blurOutput.copyTo(bitmap);
		renderScript.destroy();

		return bitmap;

	}

	/**
	 * Reads every pixel as an ARGB int and writes them into a new ARGB_8888 bitmap of the same
	 * size; a 1000x800 image needs 800,000 ints, about 3.2 MB, while this runs.
	 */
	private static Bitmap RGB565toARGB888(Bitmap img, RectangleBound bound) throws Exception {
		int numPixels = img.getWidth() * img.getHeight();
		int[] pixels = new int[numPixels];

		//Get pixels.  Each int is the color values for one pixel.
		img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

		//Create a Bitmap of the appropriate format.
		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

		//Set RGB pixels.
		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		return result;
	}
	/**
	 * Prefers the module's cached picture when it has a picture URL; otherwise loads the bundled
	 * asset at path. An IOException or an undecodable file leaves the result null.
	 */
	public Bitmap getBitmapIconAsset(ModuleItem module, String path){
		Bitmap myBitmap = null;
		FileUtils fm = FileUtils.getInstance();
		if(module.getContent().getPictureurl() != null && !module.getContent().getPictureurl().isEmpty()){
			File f = fm.getCacheImageDirFile(context, fm.getImageCoverName(module.getContent().getPictureurl()));
		    myBitmap = BitmapFactory.decodeFile(f.getPath());
		}else{
			AssetManager assetManager = context.getAssets();
	 
	        InputStream istr;
	        try {
	            istr = assetManager.open(path);
	            myBitmap = BitmapFactory.decodeStream(istr);
	            istr.close();
	        } catch (IOException e) {
	        }
		}
		return myBitmap;
	}
	
}
