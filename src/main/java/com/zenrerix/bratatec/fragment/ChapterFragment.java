/*
 * Shows the marker of a single page in an AdapterViewFlipper, with horizontal swipes to move
 * between slides. onCreate reads the page id and the page-module index from the arguments.
 * onCreateView creates the DBHelper, restores a saved slide index and starts LoadPagesMarkerTask
 * through getMarkerInfo. The task's callback wraps the one marker in a list for loadDataOnAdapter,
 * which builds a ChapterFlipperAdapter with the module index and the holder's size and picks the
 * starting slide. Flings call nextMarker or preMarker, which ask the adapter for hasNext or hasPre
 * before flipping with an animation, and onSaveInstanceState stores the shown slide as a string.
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
import android.widget.Toast;

import com.zenrerix.bratatec.Adaptor.ChapterFlipperAdapter;
import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.AlertBtnCallback;
import com.zenrerix.bratatec.Interface.LoadMarkerInPage;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.Tasks.LoadPagesMarkerTask;
import com.zenrerix.bratatec.activity.MainActivity;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import io.bratatec.views.Alerts.AlertBtn;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChapterFragment extends BaseFragment {

    public static final String TAG = "ChapterFragment";

    /**
     * Set from the "CURRENT_PAGE_Id" argument; stays null when the fragment has no arguments.
     */
    private String pageId;

    ArrayList<ResponseUploadImage> markers = new ArrayList<>();
    /**
     * own's database
     */
    public static DBHelper bratatecDB;

    private AdapterViewFlipper simpleAdapterViewFlipper;
    /**
     * Null until loadDataOnAdapter receives a non-empty list.
     */
    public ChapterFlipperAdapter customAdapter;

    public MainActivity activity;
    public Context mContext;

    private OnFragmentInteractionListener mListener;

    /**
     * -1 means no slide chosen yet; filled from saved state or from pageId's position in the
     * adapter.
     */
    int currentIndex = -1;
    FrameLayout adapterHolder;

    //store current markerModel page_module index
    private int pageModuleIndex = -1;

    public ChapterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ChapterFragment.
     */
    public static ChapterFragment newInstance() {
        return new ChapterFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = getArguments();
        // With no bundle, pageModuleIndex keeps -1. With a bundle lacking "PAGE_MODULE_INDEX",
        // getInt yields 0, so the adapter is then given module 0 rather than -1.
        if (params != null) {
            pageId = params.getString("CURRENT_PAGE_Id");
            pageModuleIndex = params.getInt("PAGE_MODULE_INDEX");
        } else {
            Log.d(TAG, "param is null");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();

        if (mContext instanceof MainActivity) {
            // activity stays null when the host is not a MainActivity and is handed to the adapter
            // as null.
            activity = (MainActivity) mContext;
        }

        View v = inflater.inflate(R.layout.fragment_chapter, container, false);

        // A new DBHelper replaces the static one each time the view is created.
        bratatecDB = new DBHelper(getContext());

        simpleAdapterViewFlipper = v.findViewById(R.id.simpleAdapterViewFlipper);

        // Root-view touches go to the gesture detector, the only way this screen changes slides.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        // The index was written as a string by onSaveInstanceState; a saved "1" restores slide 1
        // instead of the pageId lookup.
        if (savedInstanceState != null) {
            String currentIndexH = savedInstanceState.getString("currentAdapterIndex");
            if (currentIndexH != null) {
                currentIndex = Integer.parseInt(currentIndexH);
            }
        }

        // The load starts before adapterHolder is found; the marker arrives through the task's
        // callback.
        getMarkerInfo();

        adapterHolder = v.findViewById(R.id.adapter_holder);

        return v;
    }

    @Override public String setToolbar() {
        // Returns an empty string for the toolbar.
        return "";
    }

    /**
     * catId is only logged; the reload always uses the pageId field through getMarkerInfo.
     */
    public void getMarkerInCategory(String catId) {
        Log.d(TAG, "getMarkerInCategory, catId: " + catId + ", pageId: " + pageId);
        getMarkerInfo();
    }

    public void getMarkerInfo() {
        // Loads the marker of pageId from bratatecDB; one marker arrives in the callback.
        LoadPagesMarkerTask loadTask = new LoadPagesMarkerTask(bratatecDB,
                pageId, new LoadMarkerInPage() {
            @Override public void onLoadMarkerInPage(MarkerUploadResponse marker) {
                // The single marker is wrapped in a one-element list so loadDataOnAdapter's size
                // check and the adapter get the list they take.
                ArrayList<MarkerUploadResponse> arr = new ArrayList<>();
                arr.add(marker);
                loadDataOnAdapter(arr);
            }
        });
        loadTask.execute();
    }

    public void showAlertDialog() {
        // The dialog's title comes from the network_error_title string, and its button callback
        // only dismisses it.
        final AlertBtn alert = AlertBtn.newInstance(mContext.getString(R.string.network_error_title));
        alert.setCallback(new AlertBtnCallback() {
            @Override public void returnBack() {
                // A failing dismiss is printed to the log instead of escaping the button callback.
                try {
                    alert.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog is tied to this fragment with request code 0 and shown under a fixed tag.
        alert.setTargetFragment(this, 0);
        alert.show(getFragmentManager(), "fragment_edit_name");
    }

    public void loadDataOnAdapter(ArrayList<MarkerUploadResponse> markers) {
        // An empty list shows a toast and leaves customAdapter null.
        if (markers.size() <= 0) {
            Toast.makeText(mContext, "no data on database, please download this category",
                    Toast.LENGTH_LONG).show();
        } else {
            // pageModuleIndex is passed so the adapter can show the modules of that camera
            // target. Holder sizes are 0 if layout has not run.
            customAdapter = new ChapterFlipperAdapter(mContext, activity, markers, pageModuleIndex,
                    adapterHolder.getWidth(), adapterHolder.getHeight());
            simpleAdapterViewFlipper.setAdapter(customAdapter);
            // A restored index wins; only without one is pageId's position looked up.
            if (currentIndex == -1) {
                currentIndex = customAdapter.getIndexOfPageInCategory(pageId);
            }
            simpleAdapterViewFlipper.setDisplayedChild(currentIndex);
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the uri only while a listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Stored as a string to match the getString read in onCreateView.
        savedState.putString("currentAdapterIndex", "" + simpleAdapterViewFlipper.getDisplayedChild());
    }

    @Override public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops onButtonPressed from reaching a gone host.
        mListener = null;
    }

    /**
     * swipe related code
     */
    final GestureDetector gesture = new GestureDetector(mContext,
            new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onDown(MotionEvent e) {
                    // Returning true from onDown keeps the detector tracking the gesture so
                    // onFling can be reported.
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.i("tag", "onFling has been called!");
                    final int SWIPE_MIN_DISTANCE = 120;
                    final int SWIPE_THRESH_VELOCITY = 200;
                    final int OFF_PATH = 250;
                    try {
                        // More than 250 px of vertical drift rejects the fling. Otherwise x from
                        // 600 to 400 (200 px left, over 120) at 900 px/s goes to nextMarker, 400
                        // to 600 goes to preMarker, and 200 px/s or less does nothing.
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
                    // The plain SimpleOnGestureListener result is returned in every non-rejected
                    // case.
                    return super.onFling(e1, e2, velocityX, velocityY);

                }

            });

    public void nextMarker() {
        // Moves forward only when the adapter reports a following slide.
        if (customAdapter.hasNext()) {
            nextSlide();
        }
    }

    public void preMarker() {
        // Moves back only when the adapter reports an earlier slide.
        if (customAdapter.hasPre()) {
            preSlide();
        }
    }

    public void nextSlide() {
        // Enter-from-right and leave-to-left animations are set first; an error there is logged
        // and showNext still runs.
        try {
            simpleAdapterViewFlipper.setInAnimation(mContext, R.anim.right_in);
            simpleAdapterViewFlipper.setOutAnimation(mContext, R.anim.left_out);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
        }
        simpleAdapterViewFlipper.showNext();
    }

    public void preSlide() {
        // Mirror of nextSlide: enter from the left, leave to the right, then showPrevious.
        try {
            simpleAdapterViewFlipper.setInAnimation(mContext, R.anim.left_in);
            simpleAdapterViewFlipper.setOutAnimation(mContext, R.anim.right_out);
        } catch (Exception e) {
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
