/*
 * Shows the categories of the user passed in the fragment arguments and, on a tap, either opens a
 * category or downloads its content. onCreate parses that user from JSON, and onCreateView fills
 * the static fields and calls getCategory, which needs the user to be set. A category is opened
 * when its stored PrefManager value is absent or at least 100. Otherwise getMarkerInfo fetches its
 * markers, SaveCategoryDataTask stores them, and downloadMarker queues the files. The download
 * listener then updates the fields progress, currentDownloaded and downloadQueueCount, and
 * calcProgress calls dowloadComplete once every file has finished or failed; dowloadComplete
 * stores "100" for the category. The screen orientation is locked in onResume and freed again in
 * onPause.
 */
package com.zenrerix.bratatec.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.zenrerix.bratatec.Adaptor.CategoryListAdapter2;
import com.zenrerix.bratatec.Database.DBHelper;
import com.zenrerix.bratatec.Interface.AlertBtnCallback;
import com.zenrerix.bratatec.Interface.AlertMessageCallback;
import com.zenrerix.bratatec.Interface.NetworkAlertCallback;
import com.zenrerix.bratatec.Model.Category;
import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.Model.User;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.Tasks.SaveCategoryDataTask;
import com.zenrerix.bratatec.activity.ExtendActivity;
import com.zenrerix.bratatec.controller.DownloadContentController;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.service.CategoryService;
import com.zenrerix.bratatec.network.service.UserService;
import com.zenrerix.bratatec.util.Constants;
import com.zenrerix.bratatec.util.DownloadListManager;
import com.zenrerix.bratatec.util.PrefManager;
import com.zenrerix.bratatec.util.TranslateCharacter;
import com.zenrerix.util.Utils;

import io.bratatec.views.Alerts.AlertBtn;
import io.bratatec.views.Alerts.MessageAlert;
import io.bratatec.views.Alerts.MessageAlertWithCallback;
import io.bratatec.views.Alerts.NetworkAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialogs that target this fragment call back into it: tryConnection and cancelConnection come
 * from NetworkAlertCallback, and okBtn and cancelBtn receive the tag the dialog was created with.
 */
public class CategoryList extends BaseFragment implements NetworkAlertCallback, AlertMessageCallback, Constants {

   
    /**
     * Set only in onCreateView, and only when the context is an ExtendActivity. It is used to open
     * a category screen and to go back from alerts.
     */
    public  ExtendActivity activity;

    CategoryService apiService;
    UserService apiUsers;

    /**
     * Static, so the instance that last called getPermisionForDownloadDialog owns it.
     * downloadVolumeCalculed does nothing unless it is non-null.
     */
    static android.app.ProgressDialog preCalcVolumeProgress;

    ListView list;
    ProgressDialog loadingDialog;
    NetworkAlert networkAlert;
    MessageAlertWithCallback message;

    Context _context;

    /**
     * Both are overwritten in each onCreateView, so they always point at the most recently created
     * view. mContext is used for runOnUiThread and the download dialog, and mFragment is the
     * target of the confirmation dialogs.
     */
    public static ExtendActivity mContext;
    public static CategoryList mFragment;

    /**
     * Static. It holds the last "before_DOWNLOAD" confirmation so okBtn and cancelConnection can
     * dismiss it.
     */
    static MessageAlertWithCallback allowDialog;
    MessageAlertWithCallback lostDialog;


    List<Category> categories = null;

    /**
     * A new DBHelper is built in each onCreateView and handed to SaveCategoryDataTask when markers
     * are saved.
     */
    public static DBHelper bratatecDB;

    AlertBtn noItemAlert;

    User user;

    public boolean downloading = false;

    public String topTitle;

    /**
     * Stays null until getMarkerInfo receives a non-null body. While it is null,
     * getPermisionForDownloadDialog shows the error alert with request code 2.
     */
    List<MarkerUploadResponse> markerHolderForDownload = null;

    /**
     * Reset to 0 in getPermisionForDownloadDialog. A value above 0 in downloadVolumeCalculed leads
     * to the size confirmation, 0 leads to the no-item alert, and a negative value shows nothing.
     */
    public long downloadLen = 0;
    public int videoCount = 0;

    public AsyncTask calclVolumeTask = null;


    public static CategoryList newInstance() {
        return new CategoryList();
    }

    public CategoryList() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clicked user arrives as JSON under "CURRENT_USER_CLICK". Without arguments user
        // stays null, and getCategory then has no id to request with.
        Bundle params = getArguments();
        if (params != null) {
            Gson gson = new Gson();
            String userStr = params.getString("CURRENT_USER_CLICK");
            user = gson.fromJson(userStr, User.class);
            // Any exception from the toolbar update is swallowed, so the fragment is still created
            // even if the title cannot be set.
            try {
                changeFragment.changeToolbar(TranslateCharacter.translateBack(user.fullName()), null);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // handlerOpenCamera is cleared on start, on resume and on destroy.
        handlerOpenCamera = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The orientation is locked to the current screen shape while visible. A square screen
        // is locked to landscape.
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
        handlerOpenCamera = null;
    }

    /**
     * Shows a non-cancelable loading dialog and sends the category request for the user's id, with
     * an empty second argument, asynchronously. A non-null body goes to loadedCategory; a null
     * body or a failure ends in the network error alert.
     */
    public void getCategory() {

        loadingDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        apiService = ClientConnection.getClient(_context).create(CategoryService.class);

        Call<List<Category>> call = apiService.getCategoryInfoById(user.getId(), "");
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>>call, Response<List<Category>> response) {
                try {
                    // An error while dismissing is logged instead of thrown, so the response is
                    // still handled.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    Log.d("loadingDialog", "" + e.getMessage());
                }
                if (response.body() != null) {
                    categories = response.body();
                    // The cast requires the body to be an ArrayList; any other List type would
                    // throw ClassCastException here.
                    loadedCategory((ArrayList<Category>) categories);
                } else {
                    loadingDialog.dismiss();
                    showAlertDialog();
                }

            }

            @Override
            public void onFailure(Call<List<Category>>call, Throwable t) {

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


    CategoryListAdapter2 catListAdapter;

    /**
     * Posted to the UI thread, so callers on any thread can refresh the rows after a category's
     * stored state changes.
     */
    public void reloadList() {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (catListAdapter != null) {
                    catListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * An empty list clears the adapter and shows the alert whose button goes back. Otherwise a new
     * adapter is built, and the click handler reads the same list by position.
     */
    public void loadedCategory(final ArrayList<Category> categories) {
        if (categories.size() == 0) {
            showNoMoreAlert(getResources().getString(R.string.no_item_to_show));
            list.setAdapter(null);
        } else {
            catListAdapter = new CategoryListAdapter2(_context, categories);
            list.setAdapter(catListAdapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // catId and selectedCat are kept in fields because getMarkerInfo,
                    // getPermisionForDownloadDialog and dowloadComplete read them later, after the
                    // asynchronous calls return.
                    catId = categories.get(position).getId();
                    selectedCat = categories.get(position);
                    PrefManager pref = PrefManager.getInstance();
                    // The value stored under the category id is parsed to a number. For example,
                    // "100" opens the category, while a stored "50" starts downloadModule.
                    String catState = pref.getValue(catId);
                    int precent = Utils.tryParse(catState);
                    // open the category when nothing is stored or its download is complete
                    if (precent == (-1) || precent >= 100) {
                        Bundle b = new Bundle();
                        b.putString("pageId", catId);
                        // The category id travels to the opened screen under the "pageId" key.
                        activity.displayView(24, b);
                    } else {
                        downloadModule();
                    }


                }
            });

        }


    }

    Handler handlerOpenCamera = null;

    /**
     * The progress dialog cannot be cancelled. getMarkerInfo dismisses it on both success and
     * failure.
     */
    public void downloadModule() {

        beforeDownlaod = new ProgressDialog(_context);
        beforeDownlaod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beforeDownlaod.setMessage("لطفا صبر کنید");
        beforeDownlaod.setCancelable(false);
        beforeDownlaod.show();

        getMarkerInfo();
    }


    String catId, catIdPrevious;
    ProgressDialog beforeDownlaod;

    Category selectedCat;

    /**
     * Asks the server for the modules of the tapped category (catId). A null body or a network
     * failure dismisses the waiting dialog and shows the network error alert.
     */
    public void getMarkerInfo() {

        apiUsers = ClientConnection.getClient(_context).create(UserService.class);
        Call<List<MarkerUploadResponse>> call = apiUsers.getModulesByCategoryId(catId);

        call.enqueue(new Callback<List<MarkerUploadResponse>>() {

            @Override
            public void onResponse(Call<List<MarkerUploadResponse>> call, Response<List<MarkerUploadResponse>> response) {
                if (response.body() == null) {
                    try {
                        beforeDownlaod.dismiss();
                    } catch (Exception e) {

                    }
                    showAlertDialog();
                } else {
                    // The markers are first saved to the database in the background and then
                    // handed to the download queue. Both steps read markerHolderForDownload, so it
                    // must be set before either runs. A category without markers goes to the
                    // "nothing to download" alert, which marks it "0-0" so the next tap opens it.
                    markerHolderForDownload = response.body();
                    saveMarkersData();
                    if (markerHolderForDownload.size() == 0) getPermisionForDownloadDialog(); else
                    downloadMarker();
                }
                // Runs after either branch, so the waiting dialog is closed even when markers were
                // found.
                beforeDownlaod.dismiss();
            }

            @Override
            public void onFailure(Call<List<MarkerUploadResponse>> call, Throwable t) {
                try {
                    beforeDownlaod.dismiss();
                } catch (Exception e) {

                }
                showAlertDialog();
            }
        });
    }


    /**
     * The task runs in the background. downloadMarker starts right after this call without waiting
     * for the save to finish.
     */
    public void saveMarkersData() {
        new SaveCategoryDataTask(bratatecDB, markerHolderForDownload).execute();
    }

    /**
     * The work is posted to the UI thread, so this can be called from any thread. It only acts
     * when preCalcVolumeProgress exists, and it then closes that dialog before asking about the
     * size in megabytes.
     */
    public void downloadVolumeCalculed(final long len, final int videoC) {

        Log.d("video_file_length", "in fragment method, " + len);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                downloadLen = len;
                videoCount = videoC;
                if (preCalcVolumeProgress != null) {
                    try {
                        if (preCalcVolumeProgress != null)
                            preCalcVolumeProgress.dismiss();
                    } catch (Exception e) {
                        Log.d("preCalcVolumeProgress", "" + e.getMessage());
                    }

                    if (downloadLen > 0) {
                        allowDialog = MessageAlertWithCallback.newInstance("حجم دریافت:" + TranslateCharacter.translateBack("" + Utils.byteToMegaByte(len)) + " مگابایت", "مایل به دریافت هستید؟", "دریافت", "انصراف", "before_DOWNLOAD");
                        // The dialog targets mFragment, so its buttons reach okBtn or cancelBtn
                        // with the "before_DOWNLOAD" tag.
                        allowDialog.setTargetFragment(CategoryList.mFragment, 0);
                        allowDialog.show(getFragmentManager(), "not_login_list");

                    } else if (downloadLen == 0) {
                        MessageAlert notItem = MessageAlert.newInstance("موردی برای دریافت وجود ندارد", "");
                        notItem.setTargetFragment(CategoryList.mFragment, 1);
                        notItem.show(getFragmentManager(), "not_item_to_download");
                    }
                }
            }
        });

    }

    /**
     * Handles three cases. A non-empty list shows a confirmation with the file count, an empty
     * list shows the no-item alert and stores "0-0" for the category, and a null list shows the
     * error alert. getMarkerInfo calls it only with an empty list.
     */
    public void getPermisionForDownloadDialog() {


        if(markerHolderForDownload != null) {
            if (markerHolderForDownload.size() > 0) {

                preCalcVolumeProgress = new ProgressDialog(_context);
                preCalcVolumeProgress.setTitle("در حال بررسی");
                preCalcVolumeProgress.setMessage("لطفا تا محاسبات صبر کنید");
                preCalcVolumeProgress.setCancelable(false);
                preCalcVolumeProgress.show();

                downloadLen = 0;
                videoCount = 0;
                // The count is the number of markers. For example, 3 markers show 3 in the
                // confirmation text.
                videoCount = getVideosCount(markerHolderForDownload);

                // The calculation is synchronous, so the checking dialog is shown and closed again
                // within this call.
                try {
                    if (preCalcVolumeProgress != null)
                        preCalcVolumeProgress.dismiss();
                } catch (Exception e) {
                    Log.d("preCalcVolumeProgress", "" + e.getMessage());
                }

                allowDialog = MessageAlertWithCallback.newInstance(" به تعداد " + videoCount + " ویدیو برای دریافت موجود است ", "مایل به دریافت هستید؟", "دریافت", "انصراف", "before_DOWNLOAD");
                allowDialog.setTargetFragment(CategoryList.mFragment, 0);
                allowDialog.show(getFragmentManager(), "not_login_list");
            }else{
                MessageAlert notItem = MessageAlert.newInstance("موردی برای دریافت وجود ندارد", "");
                // Request code 1 marks the no-item alert and code 2 the error alert; both target
                // this fragment.
                notItem.setTargetFragment(this, 1);
                notItem.show(getFragmentManager(), "not_item_to_download");

                PrefManager pref = PrefManager.getInstance();
                // "0-0" is stored only for a category that has no stored value, so an existing
                // state is not overwritten.
                if (pref.getValue(catId) == "") {
                    pref.putValue(catId, "0-0");
                }
            }
        }else{
            MessageAlert notItem = MessageAlert.newInstance("خطایی پیش آمده است", "");
            notItem.setTargetFragment(this, 2);
            notItem.show(getFragmentManager(), "have_problem");
        }

    }


    /**
     * Increments once per element, so the result equals the list size, and 0 for an empty list.
     */
    private int getVideosCount(List<MarkerUploadResponse> markerHolderForDownload) {

        int count=0;
        for (MarkerUploadResponse markerHolder : markerHolderForDownload) {
            count++;
        }

        return count;
    }


    /**
     * _context, the static fields and the database are set before getCategory, because its
     * callbacks and later downloads use them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_category, container, false);

        list = (ListView) v.findViewById(R.id.category_list);

        _context = getContext();
        mContext = (ExtendActivity) getContext();
        mFragment = CategoryList.this;
        if (mContext instanceof ExtendActivity) {
            activity = (ExtendActivity) getActivity();
        }

        bratatecDB = new DBHelper(getContext());
        getCategory();

        return v;
    }

    @Override
    public String setToolbar() {
        return null;
    }

    /**
     * The return value is Configuration.ORIENTATION_PORTRAIT (width < height), ORIENTATION_LANDSCAPE
     * or ORIENTATION_SQUARE.
     */
    public int getScreenOrientation() {

        // Compares the default display's current width and height. For example, 1080 by 1920 gives
        // portrait, 1920 by 1080 gives landscape, and equal sides give square.
        Display getOrient = mContext.getWindowManager().getDefaultDisplay();

        int orientation;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else if (getOrient.getWidth() < getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Frees the orientation lock set in onResume, so other screens follow the sensor again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The alert's button both closes the alert and goes back via activity, so an empty category
     * list leaves the screen.
     */
    public void showNoMoreAlert(String msg) {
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

    /**
     * Used for null bodies and failed requests. Its button only closes the alert, so the user
     * stays on this screen.
     */
    public void showAlertDialog() {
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

    /**
     * Repeats the category request and then closes the network alert if one is shown.
     */
    @Override
    public void tryConnection() {
        getCategory();

        try {
            if (networkAlert != null) {
                networkAlert.dismiss();
            }
        } catch (Exception e) {
            Log.d("networkAlert", "" + e.getMessage());
        }
    }

    /**
     * Closes any open network alert or download confirmation, then goes back. Errors are logged so
     * the back navigation is not interrupted.
     */
    @Override
    public void cancelConnection() {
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
        if (tag.equals("first_login")) {
            try {
                if (message != null)
                    message.dismiss();
            } catch (Exception e) {
                Log.d("message", "" + e.getMessage());
            }
            Activity activity = getActivity();
            if (activity instanceof ExtendActivity) {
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
        // "before_DOWNLOAD" only logs. "retry_DOWNLOAD" closes lostDialog and clears it, so a
        // later call finds no stale dialog.
        Log.d("BRATATEC_APP", "cancel btn");
        if (tag.equals("first_login")) {
            Log.d("BRATATEC_APP", "first register btn");
            try {
                if (message != null)
                    message.dismiss();
            } catch (Exception e) {
                Log.d("message", "" + e.getMessage());
            }
            Activity activity = getActivity();
            if (activity instanceof ExtendActivity) {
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


    public String getTopTitle() {

        return topTitle;
    }


    /**
     * Each download starts from a fresh progress map with one slot per queued file. For example,
     * with 4 files the slots are keyed 0 to 3, and each can rise to 25 of the 100.
     */
    public void downloadMarker() {

        downloadProgress = new ProgressDialog(mContext);
        downloadProgress.setMessage("Downloading ...");
        downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgress.setIndeterminate(false);

        DownloadContentController serverController = new DownloadContentController();
        // The returned count is the number of queued files. It sets both how many progress slots
        // exist and each file's share of 100; the files are counted from 0 for each download.
        currentDownloaded = 0;
        downloadQueueCount = serverController.startDownloadModule(mContext, markerHolderForDownload, createDownloadListener());

        // A new map replaces the previous download's slots, so old shares are not summed into this
        // one.
        progress = new HashMap<>();

        for (int i = 0; i < downloadQueueCount; i++) {
            progress.put(i, 0.0f);
        }
        // A maximum of 100 lets the summed shares be used as a percentage. An empty queue goes
        // straight to dowloadComplete, so the category is still marked "100".
        if (downloadQueueCount != 0) {
            downloadProgress.setMax(100);

        } else {
            downloadQueueCount = 0;
            currentDownloaded = 0;
            dowloadComplete();
        }
    }

    int downloadQueueCount = 0, currentDownloaded = 0;
    Map<Integer, Float> progress;
    private ProgressDialog downloadProgress;

    /**
     * Only progress, completed and error change the shared state; pending and warn only log, and
     * paused does nothing. All of them assume files finish in queue order, because the slot is
     * taken from currentDownloaded and not from the task.
     */
    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                ModuleItem tag = (ModuleItem) task.getTag();
                Log.d("new_download", "pending, ");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                Log.d("new_download", " total: " + totalBytes + " progress, " + soFarBytes);
                updateDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.d("new_download", "completed, ");
                // The finished file's slot gets its full share, for example 25 of 100 with 4
                // files. calcProgress runs inside the log call, so completion is still checked
                // here.
                progress.put(currentDownloaded, 100.0f / downloadQueueCount);
                currentDownloaded++;
                Log.d("new_download", "" + calcProgress());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.d("new_download", "error, " + e.getMessage());
                // A failed file still gets its full share and counts as done, so the total can
                // reach 100. Without this, one error would leave the dialog open forever.
                progress.put(currentDownloaded, 100.0f / downloadQueueCount);
                // As in completed(), the index advances before calcProgress, which completes the
                // download once every file has finished or failed.
                currentDownloaded++;
                calcProgress();

            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.d("new_download", "warn");
            }
        };
    }

    /**
     * Writes the current file's partial share into its slot and then re-sums the total.
     */
    private void updateDownloadProgress(int soFarBytes, int totalBytes) {


        // each queued file contributes an equal share of the overall 100%; a file of unknown
        // length (a total of 0 or -1) adds nothing until it completes
        if (totalBytes <= 0) return;
        // For example, 512 of 1024 bytes gives 50, and with 4 queued files that becomes 12.5 in
        // slot currentDownloaded.
        float p = soFarBytes * 100f / totalBytes;
        p = p / downloadQueueCount;
        progress.put(currentDownloaded, p);

        calcProgress();
    }

    /**
     * Sums all slots, shows the dialog with the integer part and returns the unrounded sum. For
     * example, slots of 25, 25, 12.5 and 0 give 62.5, which is shown as 62.
     */
    public float calcProgress() {

        float res = 0.0f;

        for (Map.Entry<Integer, Float> pair : progress.entrySet()) {
            res += pair.getValue();
        }
        // show() is called on every update, so the dialog appears with the first progress event
        // and stays visible until completion.
        downloadProgress.setProgress((int) res);
        downloadProgress.show();

        // The download is complete once every queued file has finished or failed, never on a
        // file's own progress, so this runs once per download.
        if (currentDownloaded >= downloadQueueCount) {
            downloadProgress.dismiss();

            dowloadComplete();
        }

        return res;
    }

    /**
     * Stores "100" under the selected category's id, so its next tap opens it instead of
     * downloading. It also adds the category to the downloaded list and refreshes the rows on the
     * UI thread.
     */
    public void dowloadComplete() {

        Log.d("new_download", "dowloadComplete()");


        PrefManager pref = PrefManager.getInstance();
        pref.putValue(selectedCat.getId(), "100");

        // Title, id and image address of the category are recorded together so the downloaded list
        // can show it.
        DownloadListManager.addItemOfDownloaded(selectedCat.getTitle(), selectedCat.getId(), selectedCat.getImageAddress());

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (catListAdapter != null) {
                    catListAdapter.notifyDataSetChanged();
                }

            }
        });
    }

}
