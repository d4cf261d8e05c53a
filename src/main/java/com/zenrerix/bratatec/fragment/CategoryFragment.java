/*
 * Lists one user's categories and, for a chosen category, fetches its markers, saves them to the
 * database, preloads each marker image and queues any missing videos in DownloadManagerPro.
 * onCreate reads the user from the arguments, and onCreateView sets the static fields and calls
 * getCategory, whose result feeds loadedCategory and the adapter callbacks. A download click runs
 * downloadModule, then getMarkerInfo, then saveMarkersData and downloadMarker, after which the
 * download listener callbacks update progressQueue and completeTask. Those two drive the progress
 * dialog and the percentage stored in PrefManager under the category id. A camera click runs
 * prepareOpenCamera, which spaces launches using a stored time and then calls callIntent to open
 * MainARActivity while getMarkerData fills objList.
 */
package com.zenrerix.bratatec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.google.gson.Gson;
import com.majid.core.DownloadManagerPro;
import com.majid.report.ReportStructure;
import com.majid.report.exceptions.QueueDownloadInProgressException;
import com.majid.report.listener.DownloadManagerListener;
import com.zenrerix.bratatec.Adaptor.CategoryAdapter;
import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.AlertBtnCallback;
import com.zenrerix.bratatec.Interface.AlertMessageCallback;
import com.zenrerix.bratatec.Interface.CategoryItemCallback;
import com.zenrerix.bratatec.Interface.NetworkAlertCallback;
import com.zenrerix.bratatec.Model.Category;
import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.Model.User;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.Tasks.SaveCategoryDataTask;
import com.zenrerix.bratatec.activity.ExtendActivity;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.activity.MainActivity;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.service.CategoryService;
import com.zenrerix.bratatec.network.service.UserService;
import com.zenrerix.bratatec.util.AppUtil;
import com.zenrerix.bratatec.util.Constants;
import com.zenrerix.bratatec.util.Logger;
import com.zenrerix.bratatec.util.PrefManager;
import com.zenrerix.bratatec.util.TranslateCharacter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.bratatec.views.Alerts.AlertBtn;
import io.bratatec.views.Alerts.MessageAlert;
import io.bratatec.views.Alerts.MessageAlertWithCallback;
import io.bratatec.views.Alerts.NetworkAlert;
import io.bratatec.views.Draw.DrawWidget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen of one user's categories: loads them, downloads each category's marker images and videos
 * into external storage through a download queue, and opens the AR camera. The static fields
 * mFragment, mContext, bratatecDB, allowDialog and preCalcVolumeProgress hold the latest created
 * instance, so a second instance overwrites them.
 */
public class CategoryFragment extends BaseFragment implements DownloadManagerListener, NetworkAlertCallback,
        AlertMessageCallback, Constants {

    /**
     * objList gets one JSON object per marker from the latest camera-launch fetch, in the same
     * order as the marker list; object ends up holding the last one converted.
     */
    JSONObject[] objList,downloadObjList;
    JSONObject object,downloadObject;
    /**
     * Set from the category response body before it is handed to loadedCategory.
     */
    List<Category> categories = null;
    CategoryService apiService;
    User user;
    CategoryAdapter catListAdapter;
    public static CategoryFragment mFragment;
    ListView list;
    public static DBHelper bratatecDB;
    public ExtendActivity activity;
    MessageAlertWithCallback message;
    Context _context;
    AlertDialog.Builder lostBuilder;
    public static ExtendActivity mContext;
    static MessageAlertWithCallback allowDialog;
    MessageAlertWithCallback lostDialog;
    /**
     * beforeDownlaod blocks the screen from the download click until the marker fetch fails or the
     * queue starts; mProgressDialog shows the horizontal progress of a running queue;
     * loadingDialog covers the category fetch.
     */
    ProgressDialog beforeDownlaod,mProgressDialog, loadingDialog;
    static ProgressDialog preCalcVolumeProgress;
    /**
     * Maps each queued task id to the last percent reported for it; percentStep averages these
     * values over tasksId.
     */
    HashMap<Long, Double> progressQueue;
    /**
     * Task ids queued in the current run; its size is the denominator both for percentStep and for
     * the percentage in downloadItem.
     */
    List<Long> tasksId;
    /**
     * Marker list of the selected category; it stays null until getMarkerInfo gets a non-null
     * body.
     */
    List<MarkerUploadResponse> markerHolderForDownload=null;
    /**
     * True from queue start until progress reaches 100 or the queue stops; while true, download
     * clicks only show a toast.
     */
    public boolean downloading = false;
    public long downloadLen = 0;
    public int videoCount = 0;
    public AsyncTask calclVolumeTask = null;
    AsyncTask improveDownloader;
    /**
     * dm is the queue of the current category; when it is null, downloadMarker builds a new queue
     * instead of resuming.
     */
    DownloadManagerPro dm, dmData;
    /**
     * downloadMarker compares these two to choose between resuming the existing queue and building
     * a new one.
     */
    String catId, catIdPrevious;
    Category selectedCat;
    /**
     * Videos are saved in this folder as <moduleid>.mp4 and carry the name <moduleid>_tmp until
     * downloadItem renames them.
     */
    String baseAddress = Environment.getExternalStorageDirectory().toString(),
            sdCardFolderAddress = "/dariche";
    /**
     * Counts the tasks of the current run that completed or lost their connection; downloadItem
     * divides it by tasksId.size().
     */
    int completeTask = 0;
    /**
     * True while the lost-connection dialog is open, so repeated pause or lost callbacks do not
     * stack more dialogs.
     */
    boolean showconndialog = false;
    AlertBtn noItemAlert;
    CategoryService apiUsers;
    /**
     * Non-null while a delayed camera launch is pending, which stops further clicks from
     * scheduling another one.
     */
    Handler handlerOpenCamera = null;
    NetworkAlert networkAlert;

    public CategoryFragment() {

    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user arrives as Gson JSON under "CURRENT_USER_CLICK"; getCategory reads
        // user.getId(), so the fragment needs this argument.
        Bundle params = getArguments();
        if (params != null) {
            Gson gson = new Gson();
            String userStr = params.getString("CURRENT_USER_CLICK");
            user = gson.fromJson(userStr, User.class);
            // Any failure while setting the toolbar title is ignored so that creation continues.
            try {
                changeFragment.changeToolbar(TranslateCharacter.translateBack(user.fullName()), null);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the reference only allows a new launch to be scheduled; a runnable posted
        // earlier is not removed here.
        handlerOpenCamera = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the orientation to the one in use when resuming; a square display takes the
        // landscape branch. onPause unlocks it again.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        handlerOpenCamera = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed camera launch so it cannot fire after the fragment is
        // destroyed.
        if (handlerOpenCamera != null)
            handlerOpenCamera.removeCallbacksAndMessages(null);
        handlerOpenCamera = null;
    }

    public void getCategory() {
        // This non-cancelable dialog is dismissed in both Retrofit callbacks.
        loadingDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        apiService = ClientConnection.getClient(_context).create(CategoryService.class);
        Call<List<Category>> call = apiService.getCategoryInfoById(user.getId(), "");
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                try {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    Log.d("loadingDialog", "" + e.getMessage());
                }
                // A null body, such as from a non-success response, is treated like a network
                // failure and shows the alert.
                if (response.body() != null) {
                    categories = response.body();
                    loadedCategory((ArrayList<Category>) categories);
                } else {
                    loadingDialog.dismiss();
                    showAlertDialog();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                try {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    Log.d("loadingDialog", "" + e.getMessage());
                }
                showAlertDialog();
            }
        });
    }

    /*
      we call this if some UI changing in activity
      */
    public void reloadList() {
        // Posted to the UI thread because download listener callbacks call this, and they may run
        // off the main thread.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (catListAdapter != null)
                    catListAdapter.notifyDataSetChanged();
            }
        });
    }

    public void cancelDownload() {
        // Cancels the volume-calculation and downloader tasks if either was started; cancel(true)
        // also interrupts a running task.
        if (calclVolumeTask != null)
            calclVolumeTask.cancel(true);
        if (improveDownloader != null)
            improveDownloader.cancel(true);
    }

    public void loadedCategory(ArrayList<Category> categories) {
        // An empty result shows an alert whose button navigates back, and it clears the list.
        if (categories.size() == 0) {
            showNoMoreAlert(getResources().getString(R.string.no_item_to_show));
            list.setAdapter(null);
        } else {
            catListAdapter = new CategoryAdapter(_context, categories, new CategoryItemCallback() {
                @Override
                public void download(Category cat) {
                    // Only one queue may run at a time, so a click during a download is refused.
                    if (downloading)
                        Toast.makeText(_context, "in download time, try later", Toast.LENGTH_SHORT).show();
                    else {
                        // first user click on module item
                        if (catIdPrevious == null) {
                            // Example: click A and then A again gives previous=A and catId=A, so
                            // downloadMarker resumes the existing dm; click A and then B gives
                            // previous=A and catId=B, so a new queue is built. On the first click
                            // both are A but dm is still null, so a queue is built.
                            catIdPrevious = cat.getId();
                        } else {
                            catIdPrevious = catId;
                        }
                        // Stops any running helper tasks before switching to the clicked category.
                        cancelDownload();
                        catId = cat.getId();
                        selectedCat = cat;
                        downloadModule();
                    }
                }

                @Override
                public void scan(Category cat) {
                }

                @Override
                public void interactive(Category cat) {
                    // Passes the user and the clicked category as Gson JSON, with the downloaded
                    // flag set to false, to the screen chosen by onChangeFragment.
                    Bundle b = new Bundle();
                    Gson gson = new Gson();
                    String userString = gson.toJson(user);
                    b.putString("CURRENT_USER_CLICK", userString);
                    String catString = gson.toJson(cat);
                    b.putString("CURRENT_CATEGORY_CLICK", catString);
                    b.putBoolean("CURRENT_DOWNLOADED", false);
                    changeFragment.onChangeFragment(1, 24, b);
                }

                @Override
                public void camera(Category cat) {
                    prepareOpenCamera(cat.getId());
                }
            });
            list.setAdapter(catListAdapter);
        }
    }
    /*
      get modules data by call service
      1. save module data in database
      2. download module data videos
     */
    public void downloadModule() {
        // Stays up until getMarkerInfo reports a failure or downloadMarker starts or resumes a
        // queue, and each of those paths dismisses it.
        beforeDownlaod = new ProgressDialog(_context);
        beforeDownlaod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beforeDownlaod.setMessage("لطفا صبر کنید");
        beforeDownlaod.setCancelable(false);
        beforeDownlaod.show();
        getMarkerInfo();
    }

    public void getMarkerInfo() {
        apiUsers = ClientConnection.getClient(_context).create(CategoryService.class);
        Call<List<MarkerUploadResponse>> call = apiUsers.getModulesByCategoryId(catId);
        call.enqueue(new Callback<List<MarkerUploadResponse>>() {
            @Override
            public void onResponse(Call<List<MarkerUploadResponse>> call, Response<List<MarkerUploadResponse>> response) {
                // A null body dismisses the waiting dialog and shows the network alert, and leaves
                // markerHolderForDownload as it was.
                if (response.body() == null) {
                    try{
                        beforeDownlaod.dismiss();
                    }
                    catch (Exception e)
                    {}
                    showAlertDialog();
                } else {
                    markerHolderForDownload = response.body();
                    /*
                        1. Get the modules data
                        2. save the modules data in database
                     */
                    saveMarkersData();

                    // The save task is started and not awaited, so queueing begins at once from
                    // the same marker list.
                    downloadMarker();
                }
            }

            @Override
            public void onFailure(Call<List<MarkerUploadResponse>> call, Throwable t) {
                Log.e("BRATATEC_APP","failure");
                try{
                    beforeDownlaod.dismiss();
                }
                catch (Exception e)
                {}
                showAlertDialog();
            }
        });
    }
    /*
        Save the data in markers data
        in the Database.
     */
    public void saveMarkersData() {
        // The database writes happen in SaveCategoryDataTask; this method only starts it with the
        // current marker list.
        new SaveCategoryDataTask(bratatecDB,markerHolderForDownload).execute();
    }

    public void getPermisionForDownloadDialog() {
        // Three outcomes: a null list shows an error message (request code 2), an empty list shows
        // a nothing-to-fetch message (code 1), and otherwise a confirmation tagged
        // "before_DOWNLOAD" is shown, whose buttons come back through okBtn and cancelBtn.
        if (markerHolderForDownload != null) {
            if (markerHolderForDownload.size() > 0) {
                preCalcVolumeProgress = new ProgressDialog(_context);
                preCalcVolumeProgress.setTitle("در حال بررسی");
                preCalcVolumeProgress.setMessage("لطفا تا محاسبات صبر کنید");
                preCalcVolumeProgress.setCancelable(false);
                preCalcVolumeProgress.show();
                downloadLen = 0;
                videoCount = 0;
                videoCount=getVideosCount(markerHolderForDownload);
                try {
                    if (preCalcVolumeProgress != null)
                        preCalcVolumeProgress.dismiss();
                } catch (Exception e) {
                    Log.d("preCalcVolumeProgress", "" + e.getMessage());
                }
                allowDialog = MessageAlertWithCallback.newInstance(" به تعداد " + videoCount + " ویدیو برای دریافت موجود است ", "مایل به دریافت هستید؟", "دریافت", "انصراف", "before_DOWNLOAD");
                // Targets the static mFragment, so the dialog's callbacks reach the most recently
                // created instance.
                allowDialog.setTargetFragment(mFragment, 0);
                allowDialog.show(getFragmentManager(), "not_login_list");
            } else {
                MessageAlert notItem = MessageAlert.newInstance("موردی برای دریافت وجود ندارد", "");
                notItem.setTargetFragment(this, 1);
                notItem.show(getFragmentManager(), "not_item_to_download");
                PrefManager pref = PrefManager.getInstance();
                if (pref.getValue(catId) == "")
                    pref.putValue(catId, "0-0");
            }
        } else {
            MessageAlert notItem = MessageAlert.newInstance("خطایی پیش آمده است", "");
            notItem.setTargetFragment(this, 2);
            notItem.show(getFragmentManager(), "have_problem");
        }
    }

    /**
     * Adds one for each element, so the result equals the number of markers in the list whatever
     * their modules hold.
     */
    private int getVideosCount(List<MarkerUploadResponse> markerHolderForDownload) {
        int count=0;
        for (MarkerUploadResponse response:markerHolderForDownload)
        {
            count++;
        }
        return count;
    }

    public void downloadMarker() {
        // Resumes only when the same category is clicked again and a queue still exists; if
        // startQueueDownload throws because a queue is already running, the exception is printed
        // and a fresh queue is built below.
        if (catId.equals(catIdPrevious)) {
            if (dm != null)
                try {
                    dm.startQueueDownload(1, 5);
                    beforeDownlaod.dismiss();
                    return;
                } catch (QueueDownloadInProgressException e) {
                    e.printStackTrace();
                }
        }
        List<MarkerUploadResponse> markers = markerHolderForDownload;
        // A new queue replaces the old one, and progressQueue, tasksId and completeTask restart
        // from empty and zero.
        dm = new DownloadManagerPro(_context);
        dm.init(this.baseAddress, this.sdCardFolderAddress, 1, this);
        progressQueue = new HashMap<>();
        tasksId = new ArrayList<>();
        completeTask = 0;
        for (MarkerUploadResponse marker : markers) {
            // The image is requested for every marker, whether or not the marker has videos.
            downloadMarkerImage(marker.getImageAddress());
            for (ModuleItem module : marker.modules) {
                // Only "vid" modules with a non-empty URL are queued, and files already on disk
                // are skipped. Example: 3 markers with 2 videos each and 4 files already saved
                // leaves 2 tasks.
                if (module.moduletype.equals("vid") && module.content.getVideourl() != null && module.content.getVideourl() != "") {
                    File saveFolder = new File(baseAddress, sdCardFolderAddress);
                    File file = new File(saveFolder, module.moduleid + ".mp4");
                    if (!file.exists()) {
                        // The "_tmp" suffix keeps the partial file apart from a finished
                        // <moduleid>.mp4 until downloadItem renames it.
                        long taskToekn = dm.addTask(module.getModuleid() + "_tmp", "http://portal.app.example:9000/" + module.content.getVideourl(), 1, true, true);
                        tasksId.add(taskToekn);
                        progressQueue.put(taskToekn, 0d);
                    }
                }

            }
        }
        if(beforeDownlaod!=null)
            beforeDownlaod.dismiss();
        // With nothing to fetch, the category is stored as "100" so the list shows it as complete.
        if (tasksId.size() <= 0) {
            // no item for download
            PrefManager pref = PrefManager.getInstance();
            pref.putValue(selectedCat.getId(),"100");
            completeCategoryDownload();
            reloadList();
            Toast.makeText(_context, _context.getResources().getString(R.string.no_item_to_show), Toast.LENGTH_LONG).show();
        } else {
            try {
                // A new dialog is made for each run, and downloadProgress(0) shows it before the
                // queue starts; downloading is set before starting so clicks are blocked right
                // away.
                mProgressDialog = new ProgressDialog(getContext());
                downloadProgress(0);
                downloading = true;
                dm.startQueueDownload(1, 5);
            } catch (QueueDownloadInProgressException e) {
                Log.e("QueueInProgressExcept", "" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("Queue Exception", "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Download the image into the device memory
     */
    public void downloadMarkerImage(String imageUrl) {
        String imageUri = "http://static.app.example/" + imageUrl;
        // The bitmap is loaded with an empty listener and not used here, so the request only
        // matters through whatever caching AppUtil.loadingImageOption enables.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        imageLoader.loadImage(imageUri, AppUtil.loadingImageOption(), new
                SimpleImageLoadingListener());
    }

    public void downloadProgress(final int progress) {
        // Every progress update sets up the dialog again and calls show on it again; the work runs
        // on the UI thread because listener callbacks call this.
        CategoryFragment.mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Reaching 100 ends the run: the flag is cleared and the dialog is closed through
                // stopProgressDialog.
                if (progress >= 100) {
                    downloading = false;
                    stopProgressDialog();
                } else {
                    mProgressDialog.setMessage("در حال دریافت " + TranslateCharacter.translateBack(selectedCat.getTitle()));
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setProgress(progress);
                    // The stop button pauses the queue and then drops dm, so a later click on this
                    // category builds a new queue instead of resuming.
                    mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, CategoryFragment.mContext.getString(R.string.stop), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mProgressDialog.dismiss();
                            try {
                                dm.pauseQueueDownload();
                                dm = null;
                                stopProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        if (mProgressDialog != null)
                            mProgressDialog.show();
                    } catch (Exception e) {
                        Log.e("mProgressDialog", "" + e.getMessage());
                    }
                }
            }
        });
    }

    public void stopProgressDialog() {
        // Refreshes the list before closing the dialog so that each row shows its latest stored
        // state.
        CategoryFragment.mContext.runOnUiThread(new Runnable() {
            public void run() {
                reloadList();
                try {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                } catch (Exception e) {
                    Log.d("mProgressDialog", "" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void OnDownloadStarted(long taskId) {
        Log.d("OnDownloadStarted", "" + taskId);
    }

    @Override
    public void OnDownloadPaused(long taskId) {
        Log.d("OnDownloadPaused", "" + taskId);
        // A pause, whether from the stop button or from the library, ends the run the same way as
        // a lost connection.
        downloadStop();

    }

    @Override
    public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
        Log.e("onDownloadProcess", taskId + "_" + percent);
        // Records the latest percent for this task, then recomputes the overall progress from
        // every task.
        progressQueue.put(taskId, percent);
        percentStep();
    }

    @Override
    public void OnDownloadFinished(long taskId) {
        Log.d("OnDownloadFinished", "" + taskId);
    }

    @Override
    public void OnDownloadRebuildStart(long taskId) {
        Log.d("OnDownloadRebuildStart", "" + taskId);
    }

    @Override
    public void OnDownloadRebuildFinished(long taskId) {
        Log.d("OnDownloadRebuild2", "" + taskId);
    }

    @Override
    public void OnDownloadCompleted(long taskId) {
        Log.d("OnDownloadCompleted", "" + taskId);
        try {
            // Exceptions are only logged, so a failed rename or status lookup does not escape into
            // the download library.
            downloadItem(taskId);
        } catch (Exception e) {
            Log.e("complete_download_error", "error: " + e.getMessage());
        }
    }

    @Override
    public void connectionLost(long taskId) {
        Log.d("connectionLost", "" + taskId);
        // The lost task's share drops to 0 but it still counts in completeTask, so the percentage
        // that downloadItem computes includes lost tasks.
        progressQueue.put(taskId, 0d);
        completeTask++;
        downloadStop();
    }

    @Override
    public void ioException() {
        Log.d("ioException", "");
        downloadStop();
        // Shows a plain message whose button only closes it; the run has already been stopped by
        // downloadStop.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.IOException)).setCancelable(false).setPositiveButton("خب", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void percentStep() {
        // Averages the per-task percents, truncating the sum before the integer division. Example:
        // 4 tasks at 100, 50, 0 and 0 sum to 150, and 150/4 gives 37.
        double allPercent = 0;
        for (Map.Entry<Long, Double> entry : progressQueue.entrySet()) {
            Long key = entry.getKey();
            Double value = entry.getValue();
            allPercent += value;
        }
        int i = (int) allPercent;
        try {
            // An empty tasksId makes the division throw ArithmeticException, which is swallowed,
            // so no progress is shown.
            downloadProgress(i / tasksId.size());
        } catch (Exception e) {
        }
    }

    public void downloadStop() {
        stopProgressDialog();
        downloading = false;
        // dm stays set for showConnectionLostDialog, which shows its retry dialog only while a
        // queue exists (the stop button clears dm first); the dialog's buttons clear it.
        if (showconndialog == false)
            showConnectionLostDialog();
    }

    public void showConnectionLostDialog() {

        mContext.runOnUiThread(new Runnable() {

            public void run() {
                // Without a queue, for example after the stop button clears dm, no dialog appears.
                if (dm != null) {
                    lostBuilder = new AlertDialog.Builder(_context);
                    lostBuilder.setTitle("خطای شبکه");
                    lostBuilder.setMessage("خطای در اتصال به شبکه بوجود آمده است");
                    lostBuilder.setPositiveButton("تلاش مجدد", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                // Clearing dm first makes downloadMarker build a new queue; files
                                // already saved are skipped, so only missing videos are queued
                                // again.
                                showconndialog = false;
                                dm = null;
                                downloadMarker();
                                dialog.dismiss();

                            } catch (Exception e) {

                            }

                        }
                    });
                    lostBuilder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            showconndialog = false;
                            dm = null;
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = lostBuilder.create();
                    alert.show();
                    // Set after showing, and cleared again by either button.
                    showconndialog = true;
                }
            }
        });

    }

    public void completeCategoryDownload() {
    }

    public String getCurrentTitle(String catTitle) {
        // Returns the title unchanged, except that a null title becomes the text "null" through
        // string concatenation.
        String labelValue = "";
        labelValue += catTitle;
        return labelValue;
    }

    public void downloadItem(long taskId) {
        Log.d("downloadItem", "complete task: " + completeTask);
        Log.d("downloadItem", "task site: " + tasksId.size());
        // Counted before the rename so the percentage below includes this task even if the rename
        // fails.
        completeTask++;
        // The library's task id is narrowed to int for the status lookup.
        ReportStructure report = dm.singleDownloadStatus((int) taskId);
        Log.d("report_error", "1");
        try {
            // Example: the task name "42_tmp" gives the file "42_tmp.mp4", which is renamed to
            // "42.mp4". name[0] stops at the first underscore, so the rename relies on module ids
            // having no underscore.
            String[] name = report.name.split("_");
            Log.d("report_error", "2");
            File tmpFolder = new File(this.baseAddress, this.sdCardFolderAddress), tmpFile = new
                    File(tmpFolder, report.name + ".mp4");
            Log.d("report_error", "3");
            if (tmpFile.renameTo(new File(tmpFolder, name[0] + ".mp4")))
                System.out.println("File is moved successful!");
            else
                System.out.println("File is failed to move!");
            Log.d("report_error", "4");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("report_error", "5");
        // Example: 3 of 4 tasks done gives 75, stored as "75" under the category id for the list
        // to show.
        int progress = (int) getPercentage(completeTask, tasksId.size());
        Log.d("pppppppppppppp", "" + progress);
        PrefManager pref = PrefManager.getInstance();
        pref.putValue(selectedCat.getId(), "" + progress);
        // Only a finished run closes the dialog here; progress in between comes from percentStep.
        if (progress >= 100) {
            downloadProgress((int) getPercentage(completeTask, tasksId.size()));
            completeCategoryDownload();
            reloadList();
        }
    }


    public float getPercentage(int n, int total) {
        // Float division, so 1 of 3 gives 33.33, which callers truncate to 33; a total of 0 yields
        // NaN or Infinity instead of throwing.
        float proportion = ((float) n) / ((float) total);
        return 100 * proportion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        list = (ListView) v.findViewById(R.id.category_list);
        // The static context, fragment and database are set again on every creation, so they
        // always belong to the newest instance.
        _context = this.getContext();
        mContext = (ExtendActivity) getContext();
        this.mFragment = this;
        if (mContext instanceof ExtendActivity) {
            activity = (ExtendActivity) this.getActivity();
        }
        bratatecDB = new DBHelper(this.getContext());
        // The fetch is tied to view creation, so every recreation of the view fetches the
        // categories again.
        getCategory();
        // After a state restore, the queue reference is dropped so the next click builds a new
        // queue.
        if (savedInstanceState != null)
            dm = null;
        return v;
    }

    @Override
    public String setToolbar() {
        return "";
    }

    public int getScreenOrientation() {
        Display getOrient = mContext.getWindowManager().getDefaultDisplay();
        int orientation;
        // Compares the display's width and height; for example 1080x1920 gives portrait and
        // 1920x1080 gives landscape.
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the sensor rotate the screen again while the fragment is not resumed.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showNoMoreAlert(String msg) {
        // The alert's only button closes it and navigates back through the activity.
        noItemAlert = AlertBtn.newInstance(msg);
        noItemAlert.setCallback(new AlertBtnCallback() {
            @Override
            public void returnBack() {
                noItemAlert.dismiss();
                activity.onBackPressed();
            }
        });
        noItemAlert.setTargetFragment(this, 0);
        noItemAlert.show(getFragmentManager(), "fragment_edit_name");
    }

    public void showAlertDialog() {
        // Unlike showNoMoreAlert, the button here only closes the alert and stays on the screen.
        final AlertBtn alert = AlertBtn.newInstance(_context.getString(R.string.network_error_title));
        alert.setCallback(new AlertBtnCallback() {
            @Override
            public void returnBack() {
                try {
                    alert.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alert.setTargetFragment(this, 0);
        alert.show(getFragmentManager(), "fragment_edit_name");
    }

    @Override
    public void tryConnection() {
        // Fetches the categories again, then closes the network alert if one is held.
        getCategory();
        try {
            if (networkAlert != null)
                networkAlert.dismiss();
        } catch (Exception e) {
            Log.d("networkAlert", "" + e.getMessage());
        }
    }

    @Override
    public void cancelConnection() {
        // Closes both alerts and leaves the screen; any failure is only logged.
        try {
            if (networkAlert != null)
                networkAlert.dismiss();
            if (allowDialog != null)
                allowDialog.dismiss();
            activity.onBackPressed();
        } catch (Exception e) {
            Log.d("networkAlert_allowD", "" + e.getMessage());
        }
    }

    @Override
    public void okBtn(String tag) {
        Log.d("BRATATEC_APP", "ok btn");
        // The tag passed to the dialog selects the branch; OK on "before_DOWNLOAD" only closes the
        // confirmation, since downloads are started from the list's download callback.
        if (tag.equals("first_login")) {
            try {
                if (message != null)
                    message.dismiss();
            } catch (Exception e) {
                Log.d("message", "" + e.getMessage());
            }
            Activity activity = this.getActivity();
            if (activity instanceof MainActivity) {
            }
        } else if (tag.equals("before_DOWNLOAD")) {
            Log.d("BRATATEC_APP", "ok donwload btn");
            try {
                if (allowDialog != null)
                    allowDialog.dismiss();
            } catch (Exception e) {
                Log.d("allowDialog", "" + e.getMessage());
            }
        }
    }

    @Override
    public void cancelBtn(String tag) {
        Log.d("BRATATEC_APP", "cancel btn");
        if (tag.equals("first_login")) {
            Log.d("BRATATEC_APP", "first register btn");
            try {
                if (message != null)
                    message.dismiss();
            } catch (Exception e) {
                Log.d("message", "" + e.getMessage());
            }
            Activity activity = this.getActivity();
            if (activity instanceof MainActivity) {
            }
        } else if (tag.equals("before_DOWNLOAD")) {
            Log.d("BRATATEC_APP", "cancel download btn");
        } else if (tag.equals("retry_DOWNLOAD")) {
            Log.d("BRATATEC_APP", "ok retry btn");
            try {
                if (lostDialog != null) {
                    lostDialog.dismiss();
                    lostDialog = null;
                }
            } catch (Exception e) {
                Log.d("allowDialog", "" + e.getMessage());
            }
        }
    }

    public void prepareOpenCamera(final String categortId) {
        PrefManager pref = PrefManager.getInstance();
        // The last launch time is stored as text in this format, so it is parsed back with the
        // same formatter.
        String preLunchTime = pref.getValue(PrefManager.CURRENT_LUNCH_CAMERA);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM dd, yyyy HH:mm:ss a");
        Date now = calendar.getTime();
        String time = formatter.format(now);
        if (preLunchTime != null && preLunchTime != "") {
            try {
                Date preDate = formatter.parse(preLunchTime);
                // Formatting and then parsing the current time truncates it to whole seconds, like
                // the stored value.
                Date nowDate = formatter.parse(time);
                long seconds = (nowDate.getTime() - preDate.getTime()) / 1000;
                Log.d("BRATATEC_APP", "time diff second is: " + seconds);
                // Example: a launch 10 s ago waits 15 - 10 = 5 s; a gap over 15 s, or a negative
                // one after a clock change, launches at once.
                if (seconds > 15 || seconds < 0) {
                    Log.d("BRATATEC_APP", "time diff greater 15 or less then 0: ");
                    callIntent(categortId);
                } else {
                    final DrawWidget draw = new DrawWidget(getActivity());
                    draw.drawGifLoading();
                    // If a delayed launch is already pending, the new loading animation is removed
                    // at once and the click is ignored.
                    if (handlerOpenCamera == null) {
                        handlerOpenCamera = new Handler();
                        handlerOpenCamera.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callIntent(categortId);
                                draw.destroyGifLoading();
                            }
                        }, (15 - seconds) * 1000);
                    } else {
                        draw.destroyGifLoading();
                    }
                }
            } catch (Exception e) {
                // A stored time that fails to parse ends here without opening the camera.
                e.printStackTrace();
            }
        } else {
            Log.d("BRATATEC_APP", "pre finish time, " + preLunchTime);
            callIntent(categortId);
        }
    }
    public void callIntent(String categortId)
    {
        // The fetch is asynchronous, so the activity is started before the marker data arrives;
        // startActivityForResult uses request code 1.
        getMarkerData(categortId);
        Intent intent = new Intent(this.getActivity(), MainARActivity.class);
        getActivity().startActivityForResult(intent,1);
    }
    public void getMarkerData(String catId) {
        UserService apiUsers = ClientConnection.getClient(mContext).create(UserService.class);

        Call<List<MarkerUploadResponse>> call = apiUsers.getModulesByCategoryId(catId);

        call.enqueue(new Callback<List<MarkerUploadResponse>>() {
            @Override
            public void onResponse(Call<List<MarkerUploadResponse>> call, Response<List<MarkerUploadResponse>> response) {
                Log.d("BRATATEC_APP","getModulesByCategoryId success,size is: ");
                // A null body is passed on, and processMarkers reports it on the AR screen.
                processMarkers(response.body());
            }

            @Override
            public void onFailure(Call<List<MarkerUploadResponse>> call, Throwable t) {
                Log.e("BRATATEC_APP","failure");
            }
        });
    }

    private void processMarkers(List<MarkerUploadResponse> markers) {
        // The array is sized to the list but filled only in the last branch, and it is replaced on
        // every call.
        objList = new JSONObject[markers != null ? markers.size() : 0];
        for (int i = 0; markers != null && i < markers.size(); i++) {

        }
        if (markers == null || markers.size() == 0) {
            try {
                // The message goes to the AR screen through a static call; failures are logged
                // rather than thrown.
                MainARActivity.setmessage(getString(R.string.get_data) + " error", AppMsg.STYLE_ALERT);
            } catch (Exception ex) {
                Log.d("BRATATEC_APP", "process marker catch");
            }
        } else if (markers.get(0).categoryId == null || markers.get(0).categoryId.length() == 0) {
            // markers without a category are not processed
        } else {
            // Each marker goes to JSON text through Gson and is then parsed into a JSONObject; a
            // parse failure is logged and leaves that slot null.
            for (int i = 0; i < markers.size(); i++) {
                MarkerUploadResponse markerUploadResponse = markers.get(i);
                markerUploadResponse.imageAddress.substring(markerUploadResponse.imageAddress.lastIndexOf("/") + 1, markerUploadResponse.imageAddress.length() - 4);
                try {
                objList[i] = new JSONObject(new Gson().toJson(markerUploadResponse));

                object=new JSONObject(new Gson().toJson(markerUploadResponse));

                } catch (JSONException e) {
                    Logger.instance().e("BRATATEC_APP Error in Parsing Data " + e.getMessage());
                }
            }
        }
    }
}
