/*
 * Runs the stepper step where the user picks and crops a page image and uploads it. The button
 * starts the CropImage picker with this fragment as the target, and the crop comes back in
 * onActivityResult, which previews it and passes a bitmap to ServerController.doUploadImage. On an
 * OK status the callback saves the local uri, the returned location and the image index id in
 * PrefManager, where UploadDataStepFragment reads them, and it sets isReady. verifyStep blocks the
 * step while isReady is false, and a failed upload sets it back to false.
 */
package com.zenrerix.bratatec.fragment.makerStep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenrerix.bratatec.Interface.UploaderInteractionCallback;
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

public class CreatePageStepFragment extends BaseFragment implements BlockingStep {

    Button selectImageBtn;
    Context mContext;
    ImageView imageView;
    MakerActivity activity;
    /**
     * Last cropped image; stays null until a crop succeeds, and lets a recreated view show the
     * previous crop again.
     */
    Uri pageImageUri;
    ServerController uploder;
    PrefManager prefManager;
    /**
     * Gate read by verifyStep: true only after the latest upload returned status OK.
     */
    boolean isReady = false ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_create_page_step, container, false);
        mContext = getContext();
        // activity is set only when the host is a MakerActivity; uploadPage and the crop error
        // toast use it.
        if(getActivity() instanceof MakerActivity){
            activity = (MakerActivity)getActivity();
        }
        prefManager = PrefManager.getInstance() ;
        uploder = new ServerController();
        selectImageBtn = (Button) v.findViewById(R.id.select_page_image);
        selectImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectImageClick();
            }

        });
        imageView = (ImageView) v.findViewById(R.id.quick_start_cropped_image);
        imageView.setImageURI(pageImageUri);


        return v;
    }


    /**
     * On load image button click, start pick  image chooser activity.
     */
    public void onSelectImageClick() {
        // Passing this fragment makes the crop result arrive in this fragment's onActivityResult.
        CropImage.activity()
                 .start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled crop matches neither branch, so the preview and isReady keep their
            // previous values.
            if (resultCode == Activity.RESULT_OK) {
                // Stored before the upload starts because the success callback saves it as
                // upload_image_uri.
                pageImageUri = result.getUri();
                imageView.setImageURI(pageImageUri);
                 // The upload begins right after cropping; there is no separate upload action.
                 uploadPage(FileUtils.loadBitmap(pageImageUri.toString()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(activity, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void uploadPage(Bitmap bitmap) {
        // The progress shown here is stopped in both the success and the failure callbacks.
        activity.showProgress(activity.getString(R.string.uploading_marker));
        uploder.doUploadImage(mContext , bitmap , "page" , new UploaderInteractionCallback() {
            @Override
            public void markerFound(UploadResponse response) {
                Log.d("UploadResponse" , response.toString());
                // A response whose status is not OK is handled as a failed upload.
                if(response.getStatus().equals("OK")){
                    // upload_image_uri feeds the preview in the save step, while the location and
                    // index id go into its page request.
                    prefManager.putValue("upload_image_uri" , pageImageUri + "");
                    prefManager.putValue("upload_image_response" , response.getLocation());
                    prefManager.putValue("image_index_id" , response.getImageIndexId() + "");
                    activity.stopProgress();
                    isReady = true ;
                }else{
                    markerNotFound();
                }
            }

            @Override
            public void markerNotFound() {
                Log.d("UploadResponse" , "markerNotFound");
                // Clearing the flag means a failed retry blocks the step even after an earlier
                // success.
                isReady = false;
                activity.stopProgress();
            }
        });
    }


    @Override
    @UiThread
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // Advancing is deferred by 1000 ms through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.goToNextStep();
            }
        }, 1000L);
    }

    @Override
    @UiThread
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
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

    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        if(!isReady){
            return new VerificationError(mContext.getString(R.string.page_upload_error));
        }else{
            return null;
        }
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {
        // Shows the same page upload string as verifyStep rather than reading it from the error
        // object.
        Toast.makeText(getContext() , mContext.getString(R.string.page_upload_error) , Toast.LENGTH_LONG).show();
    }
}
