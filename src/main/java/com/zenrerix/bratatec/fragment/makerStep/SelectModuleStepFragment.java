/*
 * Runs the stepper step where the user chooses one content module and uploads its media. The grid
 * maps a tapped position to a ModuleStep, and pickupContent starts the crop picker for the pic
 * key, a video or audio chooser for vid and voice, and only a toast for any other key. Results
 * come back in onActivityResult, are turned into a bitmap or a file path and are uploaded through
 * ServerController; on an OK status the returned location and a type key are written into the
 * shared moduleContent. When Next fires, moduleContent is saved as JSON under module_content,
 * which UploadDataStepFragment later parses to build the module. verifyStep never blocks, so the
 * step can be passed with nothing uploaded.
 */
package com.zenrerix.bratatec.fragment.makerStep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenrerix.bratatec.Adaptor.ModuleListAdaptor;
import com.zenrerix.bratatec.Interface.UploaderInteractionCallback;
import com.zenrerix.bratatec.Model.steps.ModuleStep;
import com.zenrerix.bratatec.Model.steps.StepModuleContent;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MakerActivity;
import com.zenrerix.bratatec.controller.ServerController;
import com.zenrerix.bratatec.fragment.BaseFragment;
import com.zenrerix.bratatec.network.model.UploadResponse;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.PrefManager;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

public class SelectModuleStepFragment extends BaseFragment implements BlockingStep {

    GridView modulesGridView ;
    /**
     * Filled in onCreateView and indexed by grid position in the click listener.
     */
    List<ModuleStep> modules  = new ArrayList<>();
    Context mContext ;
    PrefManager prefManager ;
    ServerController uploder ;
    MakerActivity activity;
    /**
     * Shared result of this step: each successful upload sets one URL field and the type, leaving
     * URLs from earlier uploads of other kinds in place.
     */
    StepModuleContent moduleContent = new StepModuleContent();
    boolean isReady = true ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_user_list, container, false);

        mContext = getContext();
        if(getActivity() instanceof MakerActivity){
            activity = (MakerActivity)getActivity();
        }
        prefManager = PrefManager.getInstance() ;
        uploder = new ServerController();


        // The first argument is the key that pickupContent compares; only vid, pic and voice have
        // a handler.
        ModuleStep video    = new ModuleStep("vid" , "play", mContext.getString(R.string.video), true);
        ModuleStep image    = new ModuleStep("pic" , "picture", mContext.getString(R.string.image), true);
        ModuleStep voice    = new ModuleStep("voice" ,"audio", mContext.getString(R.string.voice), true);
        ModuleStep galery   = new ModuleStep("gallery" ,"gallery", mContext.getString(R.string.gallery), false);
        ModuleStep model3d  = new ModuleStep("mod3d" ,"model" , mContext.getString(R.string.model3d), false);
        ModuleStep call     = new ModuleStep("call" ,"call", mContext.getString(R.string.call), false);
        ModuleStep sms     = new ModuleStep("sms" , "sms" , mContext.getString(R.string.sms), false);
        ModuleStep web     = new ModuleStep("url" , "link" ,  mContext.getString(R.string.web), false);
        ModuleStep social   = new ModuleStep("social" ,"social", mContext.getString(R.string.social), false);
        ModuleStep shop     = new ModuleStep("shop" , "shop" ,  mContext.getString(R.string.shop), false);
        ModuleStep map   = new ModuleStep("map" ,"location",    mContext.getString(R.string.map), false);

        // The grid position indexes into this list, so adding things out of order changes which
        // module a tap selects. A recreated view fills it again from empty.
        modules.clear();
        modules.add(video) ;
        modules.add(image) ;
        modules.add(voice) ;
        modules.add(model3d) ;
        modules.add(call) ;
        modules.add(sms) ;
        modules.add(web) ;
        modules.add(social) ;
        modules.add(shop) ;
        modules.add(map) ;
        modulesGridView =(GridView) v.findViewById(R.id.gridview);

        // The adapter gets the same list object that onItemClick reads, so a visible cell and
        // modules.get(position) agree.
        modulesGridView.setAdapter(new ModuleListAdaptor(mContext , modules));
        modulesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                ModuleStep module = modules.get(position);
                pickupContent(module);

            }
        });
        return v ;
    }

    @Override
    @UiThread
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // The content is serialized when Next fires; its type is that of the last uploaded content.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            // With no successful upload the type stays null, and createModule in the save step
            // then skips module creation.
            Gson gson = new Gson() ;
                String json = gson.toJson(moduleContent);
                // Saving happens only here, so content uploaded after leaving by Back is stored
                // only when Next is pressed again.
                prefManager.putValue("module_content" , json);
                callback.goToNextStep();
            }
        }, 1000L);
    }

    @Override
    @UiThread
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        // Complete only calls back after the same 1000 ms delay; nothing is saved on this path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.complete();
            }
        }, 1000L);
    }

    @Override
    @UiThread
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public String setToolbar() {
        return null;
    }

    /**
     * Always null, so Next is never refused on this step regardless of isReady.
     */
    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    private void pickupContent(ModuleStep module){
        // The type is set when its content is uploaded, so a module that only shows a toast or a
        // cancelled picker keeps the type of the content uploaded before.
        if(module.getKey().equals("pic")){
            // Image goes through the CropImage flow, whose result carries the library's own
            // request code.
            onSelectImageClick();
        }else if(module.getKey().equals("vid")){

            Intent intent = new Intent();
            // ACTION_GET_CONTENT filtered to video/mp4 opens any app that can return such a file;
            // request code 1029 is matched in onActivityResult.
            intent.setType("video/mp4");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), 1029);

        }else if(module.getKey().equals("voice")){

            Intent intent = new Intent();
            intent.setType("audio/mpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Mp3 Sound"), 1030);
        }else{
            // Every other key, including those of modules shown in the grid such as call or map,
            // only shows this toast.
            Toast.makeText(mContext, mContext.getString(R.string.more_access_portal) , Toast.LENGTH_LONG).show();
        }


    }

    /**
     * On load image button click, start pick  image chooser activity.
     */
    public void onSelectImageClick() {
        CropImage.activity()
                .start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results are checked first; the video and audio branches also need RESULT_OK and
        // non-null data, so a cancelled chooser does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image is loaded as a bitmap and uploaded at once; unlike in the page
                // step, its uri is not kept.
                uploadImage(FileUtils.loadBitmap(result.getUri().toString()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(activity, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == 1029 && resultCode == Activity.RESULT_OK && data != null){
            Uri selectedVideoUri = data.getData();

            // getPath turns the content uri into a file path through the DATA column, and returns
            // null when the query yields no cursor.
            String  selectedVideoPath = getPath(selectedVideoUri);
            uploadVideo(selectedVideoPath);
        }else if(requestCode == 1030 && resultCode == Activity.RESULT_OK && data != null){
            Uri selectedVoiceUri = data.getData();
            String  selectedVoicePath = getPath(selectedVoiceUri);
            uploadVoice(selectedVoicePath);
        }

    }

    private void uploadVideo(String videoPath) {

        // The progress shown here is stopped by either callback.
        activity.showProgress(activity.getString(R.string.uploading_marker));
        // The video path and its mime type are passed on; the upload result arrives later on the
        // callback.
        uploder.doUploadVideoToServer(mContext , videoPath ,"video/mp4"  , "alaki" , new UploaderInteractionCallback() {
            @Override
            public void markerFound(UploadResponse response) {
                Log.d("UploadResponse" , response.toString());
                if(response.getStatus().equals("OK")){
                    // The location from the server becomes the module's video URL, and the type
                    // switches to vid.
                    moduleContent.setVideoUrl(response.getLocation());
                    moduleContent.setType("vid");
                    activity.stopProgress();
                    isReady = true ;
                }else{
                    markerNotFound();
                }
            }

            @Override
            public void markerNotFound() {
                // Failure leaves moduleContent untouched, so content from an earlier successful
                // upload still goes to the next step.
                Log.d("UploadResponse" , "markerNotFound");
                isReady = false;
                activity.stopProgress();
            }
        });

    }

    private void uploadVoice(String voicePath) {
        activity.showProgress(activity.getString(R.string.uploading_marker));
        // Voice uses the same upload call as video, with a different mime type and different
        // fields set on success.
        uploder.doUploadVideoToServer(mContext , voicePath ,"audio/mp3"  , "alaki" , new UploaderInteractionCallback() {
            @Override
            public void markerFound(UploadResponse response) {
                Log.d("UploadResponse" , response.toString());
                if(response.getStatus().equals("OK")){
                      moduleContent.setVoiceUrl(response.getLocation());
                    // Type voice selects the voice URL when the save step builds the module.
                    moduleContent.setType("voice");
                    activity.stopProgress();
                    isReady = true ;
                }else{
                    markerNotFound();
                }
            }

            @Override
            public void markerNotFound() {
                // A failed voice upload likewise keeps the previous type and URLs.
                Log.d("UploadResponse" , "markerNotFound");
                isReady = false;
                activity.stopProgress();
            }
        });
    }

    private void uploadImage(Bitmap bitmap) {
        activity.showProgress(activity.getString(R.string.uploading_marker));
        // Images use doUploadImage with the decoded bitmap instead of a file path.
        uploder.doUploadImage(mContext , bitmap , "alaki" , new UploaderInteractionCallback() {
            @Override
            public void markerFound(UploadResponse response) {
                Log.d("UploadResponse" , response.toString());
                if(response.getStatus().equals("OK")){
                    moduleContent.setIamgeUrl(response.getLocation());
                    // Type pic makes the save step copy the image URL into the module content.
                    moduleContent.setType("pic");
                    activity.stopProgress();
                    isReady = true ;
                }else{
                    markerNotFound();
                }
            }

            @Override
            public void markerNotFound() {
                Log.d("UploadResponse" , "markerNotFound");
                isReady = false;
                activity.stopProgress();
            }
        });
    }

    public String getPath(Uri uri) {
        // Stays null when the resolver returns no cursor.
        String result = null;
        // Only the DATA column is requested, since it holds the file path on the device.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            // The result of moveToFirst is not checked, so an empty cursor makes getString throw.
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }
}
