/*
 * Shows the markers of one category in an AdapterViewFlipper, one slide at a time, and lets the
 * user move between them with the next and previous buttons or with horizontal swipes. onCreate
 * reads the page id from the arguments. onCreateView builds the view, creates the DBHelper,
 * restores a saved slide index and starts LoadMarkerCategoryTask, whose callback hands the list to
 * loadDataOnAdapter. That method builds the adapter at the holder frame's size and picks the
 * starting slide. Clicks and flings go through nextMarker and preMarker, which check the adapter
 * before flipping with an animation, and onSaveInstanceState stores the shown slide for the next
 * onCreateView.
 */
package com.zenrerix.bratatec.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenrerix.bratatec.Adaptor.ChapterFlipperAdapter2;
import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.LoadMarkerInCategory;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.Tasks.LoadMarkerCategoryTask;
import com.zenrerix.bratatec.activity.ExtendActivity;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class Chapter extends BaseFragment {

    public static final String TAG = "chapter";
    /**
     * Holds "-1" until onCreate replaces it with the "pageId" argument; the same id later picks
     * the starting slide when no index was restored.
     */
    String pageId = "-1";

    ArrayList<ResponseUploadImage> markers = new ArrayList<>();
    /**
     * own's database
     */
    public static DBHelper bratatecDB;

    private AdapterViewFlipper simpleAdapterViewFlipper;
    /**
     * Stays null until a non-empty marker list arrives, so nextMarker and preMarker test it before
     * calling hasNext or hasPre.
     */
    public ChapterFlipperAdapter2 customAdapter;

    public ExtendActivity activity;
    public Context mContext;

    private OnFragmentInteractionListener mListener;

    /**
     * -1 means no slide chosen yet; it is then filled either from saved state in onCreateView or
     * from pageId's position in loadDataOnAdapter.
     */
    int currentIndex = -1;
    FrameLayout adapterHolder;
    ImageView nextBtn, preBtn;

    public Chapter() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Chapter.
     */
    public static Chapter newInstance() {
        return new Chapter();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getArguments().getString("pageId");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();

        if (mContext instanceof ExtendActivity) {
            // When the host is not an ExtendActivity, activity stays null and is passed on as null
            // to the adapter.
            activity = (ExtendActivity) mContext;
        }

        View v = inflater.inflate(R.layout.fragment_chapter2, container, false);

        // A new DBHelper is made on every onCreateView and stored in the static field, replacing
        // any earlier one.
        bratatecDB = new DBHelper(getContext());

        simpleAdapterViewFlipper = v.findViewById(R.id.simpleAdapterViewFlipper);

        // Touches on the root view are fed to the gesture detector, which turns horizontal flings
        // into slide changes.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        // onSaveInstanceState writes the index as a string, so it is parsed back here; a saved "3"
        // makes currentIndex 3, and the recreated view returns to that slide instead of pageId's
        // slide.
        if (savedInstanceState != null) {
            String currentIndexH = savedInstanceState.getString("currentAdapterIndex");
            if (currentIndexH != null) {
                currentIndex = Integer.parseInt(currentIndexH);
            }
        }

        // Loading starts before the buttons and the holder frame are looked up; the list reaches
        // the fragment through the task's callback.
        getMarkerInCategory(pageId);

        nextBtn = v.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                nextMarker();
            }
        });

        preBtn = v.findViewById(R.id.pre_btn);
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                preMarker();
            }
        });

        adapterHolder = v.findViewById(R.id.adapter_holder);

        return v;
    }

    @Override public String setToolbar() {
        return null;
    }

    public void getMarkerInCategory(String pageId) {
        // Reads the markers for the given id from bratatecDB; the callback logs and forwards the
        // list unchanged to loadDataOnAdapter.
        LoadMarkerCategoryTask loadTask = new LoadMarkerCategoryTask(bratatecDB,
                pageId, new LoadMarkerInCategory() {
            @Override public void onLoadMarkerInCategory(ArrayList<MarkerUploadResponse> markers) {
                Log.d(TAG, "get data");
                loadDataOnAdapter(markers);
            }
        });
        loadTask.execute();
    }

    public void loadDataOnAdapter(ArrayList<MarkerUploadResponse> markers) {
        // An empty list only shows a toast and leaves customAdapter null, so buttons and swipes
        // then do nothing.
        if (markers.size() <= 0) {
            Toast.makeText(mContext, "no data on database, please download this category",
                    Toast.LENGTH_LONG).show();
        } else {
            customAdapter = new ChapterFlipperAdapter2(mContext, activity, markers,
                    adapterHolder.getWidth(), adapterHolder.getHeight());
            simpleAdapterViewFlipper.setAdapter(customAdapter);
            // A restored index wins; only a fresh fragment asks the adapter for pageId's position.
            // With a saved 2 and pageId at position 5, slide 2 is shown.
            if (currentIndex == -1) {
                currentIndex = customAdapter.getIndexOfPageInCategory(pageId);
            }
            simpleAdapterViewFlipper.setDisplayedChild(currentIndex);
        }
    }

    public void onButtonPressed(Uri uri) {
        // The uri is forwarded only while a listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Saved as a string because onCreateView reads it back with getString.
        savedState.putString("currentAdapterIndex", "" + simpleAdapterViewFlipper.getDisplayedChild());
    }

    @Override public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach keeps onButtonPressed from calling a host that is gone.
        mListener = null;
    }

    /**
     * swipe related code
     */
    final GestureDetector gesture = new GestureDetector(mContext,
            new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onDown(MotionEvent e) {
                    // Returning true from onDown lets the detector keep tracking the gesture,
                    // which it needs before it can report onFling.
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.i("tag", "onFling has been called!");
                    final int SWIPE_MIN_DISTANCE = 120;
                    final int SWIPE_THRESH_VELOCITY = 200;
                    final int OFF_PATH = 250;
                    try {
                        // A drag that drifts more than 250 px vertically is not a swipe. Otherwise
                        // a move from x=500 to x=300 (200 px left, over 120) at 800 px/s calls
                        // nextMarker, and a move from 500 to 700 calls preMarker; speeds of 200
                        // px/s or less do nothing.
                        if (Math.abs(e1.getY() - e2.getY()) > OFF_PATH)
                            return false;
                        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESH_VELOCITY) {
                            nextMarker();
                        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESH_VELOCITY) {
                            preMarker();
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                    // The plain SimpleOnGestureListener result is returned whether or not a slide
                    // changed.
                    return super.onFling(e1, e2, velocityX, velocityY);

                }

            });

    public void nextMarker() {
        // adapter is only set once markers have been loaded
        if (customAdapter != null && customAdapter.hasNext()) {
            nextSlide();
        }
    }

    public void preMarker() {
        if (customAdapter != null && customAdapter.hasPre()) {
            preSlide();
        }
    }

    /**
     * The new slide enters from the right and the old one leaves to the left; an error while
     * setting the animations is logged and the flip still happens.
     */
    public void nextSlide() {
        try {
            simpleAdapterViewFlipper.setInAnimation(mContext, R.anim.right_in);
            simpleAdapterViewFlipper.setOutAnimation(mContext, R.anim.left_out);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
        }
        simpleAdapterViewFlipper.showNext();
    }

    /**
     * Mirror of nextSlide: enters from the left, leaves to the right, then moves back one slide.
     */
    public void preSlide() {
        try{
            simpleAdapterViewFlipper.setInAnimation(mContext, R.anim.left_in);
            simpleAdapterViewFlipper.setOutAnimation(mContext, R.anim.right_out);
        }catch (Exception e){
            Log.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
        }
        simpleAdapterViewFlipper.showPrevious();
    }

    /**
     * A host implements this to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
