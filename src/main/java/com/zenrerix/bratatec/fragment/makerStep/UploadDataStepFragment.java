/*
 * Runs the last stepper step, which turns the earlier uploads into a page and a module on the
 * server. Each time the step is selected it previews the image saved under upload_image_uri. The
 * upload button checks login, then sends a page request built from the stored image location and
 * index id; the first id of the reply is stored as page_id and used in a module request built from
 * the module_content JSON. isReady becomes true once that chain ends or when there is no module
 * type, and verifyStep blocks until then. Complete waits 1000 ms and then finishes the host
 * activity.
 */
package com.zenrerix.bratatec.fragment.makerStep;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenrerix.bratatec.Interface.CreateModuleInterface;
import com.zenrerix.bratatec.Interface.CreatePageInterface;
import com.zenrerix.bratatec.Model.ModuleItem;
import com.zenrerix.bratatec.Model.steps.StepModuleContent;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MakerActivity;
import com.zenrerix.bratatec.controller.ServerController;
import com.zenrerix.bratatec.fragment.BaseFragment;
import com.zenrerix.bratatec.network.model.CreateModuleRequest;
import com.zenrerix.bratatec.network.model.CreateModuleResponse;
import com.zenrerix.bratatec.network.model.CreatePageRequest;
import com.zenrerix.bratatec.network.model.CreatePageResponse;
import com.zenrerix.bratatec.network.model.CreatePages;
import com.zenrerix.bratatec.util.PrefManager;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.IOException;

public class UploadDataStepFragment extends BaseFragment implements BlockingStep {

    Button uploadDataBtn;
    Context mContext;
    ImageView imageView;
    MakerActivity activity;
    ServerController uploder;
    PrefManager prefManager;
    /**
     * Set true at the end of the page and module chain, false when the page request fails; read by
     * verifyStep.
     */
    boolean isReady = false ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_create_data_save, container, false);
        mContext = getContext();
        if( getActivity() instanceof MakerActivity){
            activity = (MakerActivity)getActivity() ;
        }
        uploder = new ServerController();
        prefManager = PrefManager.getInstance() ;
        uploadDataBtn = (Button) v.findViewById(R.id.upload_data_btn);
        uploadDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUpload();
            }

        });
        imageView = (ImageView) v.findViewById(R.id.quick_start_cropped_image);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @UiThread
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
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
                // Finishing the host activity closes the whole maker flow once the stepper has
                // been told it is complete.
                activity.finish();

            }
        }, 1000L);
    }

    @Override
    @UiThread
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        // The back action only shows this toast before going back; no request is cancelled here.
        Toast.makeText(getContext(), "Your custom back action. Here you should cancel currently running operations", Toast.LENGTH_SHORT).show();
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
            return new VerificationError(mContext.getString(R.string.page_create_error));
        }else{
            return null;
        }

    }

    @Override
    public void onSelected() {
        // Reloading on every selection shows the image most recently cropped in the page step.
        showBeforeSave();
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    private void startUpload() {
        // Without login only checkLogin runs; no upload starts from this tap.
        if(activity.isLogin()){
            uploadDatas();
        }else{
            activity.checkLogin();
        }
    }

    private void uploadDatas() {
        uploadPage();
    }

    private void uploadPage() {
        // Both values were stored by the page step after its upload reported OK.
        String imageAddress = prefManager.getValue("upload_image_response");
        String imageIndexId =  prefManager.getValue("image_index_id") ;
        String userId = activity.getUserId_2();
        String token = activity.getUserToken();
        String catId = activity.getDefaultCat();
        // The request carries a single page built from the image location and index id.
        CreatePages[] pages = {new CreatePages(imageAddress , imageIndexId )} ;
        CreatePageRequest req = new CreatePageRequest(catId , pages  ,"" , token , userId) ;
        // This progress stays on through the page and module requests and is stopped in their end
        // branches.
        activity.showProgress(activity.getString(R.string.uploading_marker));
        uploder.createPage(mContext ,req, new CreatePageInterface() {
            @Override
            public void onResponse(CreatePageResponse response) {
                // An HTTP error status gives a null response.
                if(response != null && response.getStatus().equals("OK")){
                    beforCreateModules(response);
                }else{
                    // A failed page request clears isReady so verifyStep blocks Complete.
                    isReady = false ;
                    activity.stopProgress();
                    activity.showMessage(R.string.network_error_title);
                }
            }

            @Override
            public void onError() {
                // A connection error shows a different message and leaves isReady unchanged.
                activity.stopProgress();
                activity.showMessage(R.string.message_no_connections);
            }
        });
    }

    private void beforCreateModules(CreatePageResponse response) {
        String[] pages = response.getModulesId();
        // Only the first returned id is used; it is stored as page_id and passed to the module
        // request.
        if(pages.length != 0){
            String pageId = pages[0];
            prefManager.putValue("page_id" , pageId);
            createModule(pageId) ;
        }
    }

    private void createModule(String pageId) {

        String moduleContentJson = prefManager.getValue("module_content");
        String userId = activity.getUserId_2();
        String token = activity.getUserToken();
        Gson gson = new Gson() ;
        // A missing "module_content" key makes moduleContent null here, which counts as no type.
        StepModuleContent moduleContent = gson.fromJson(moduleContentJson , StepModuleContent.class);
        if(moduleContent != null && moduleContent.getType() != null){
            ModuleItem module = new ModuleItem() ;
            // The stored type key becomes the module type, and the module gets a fixed size of 90
            // by 90 at offset 5, 5.
            module.setModuletype(moduleContent.getType());
            module.setHeight(90.00f);
            module.setWidth(90.00f);
            module.setTop(5.00f);
            module.setLeft(5.00f);
            // Only the URL that matches the type is copied; other URLs kept in the JSON are
            // ignored, and an unknown type sends no URL.
            if(moduleContent.getType().equals("pic")){
                module.getContent().setPictureurl(moduleContent.getIamgeUrl());
            }else  if(moduleContent.getType().equals("vid")){

                module.getContent().setVideourl(moduleContent.getVideoUrl());
            }else  if(moduleContent.getType().equals("voice")){

                module.getContent().setVoiceurl(moduleContent.getVoiceUrl());
            }
            // The request ties the module to the page id from the page reply and to the user's
            // token and id.
            CreateModuleRequest req = new CreateModuleRequest(module , pageId , token , userId);
            uploder.createModule(mContext, req, new CreateModuleInterface() {
                @Override
                public void onResponse(CreateModuleResponse response) {
                    activity.stopProgress();
                    // Both the reply and the error path mark the step ready, so Complete is
                    // allowed either way.
                    isReady = true ;

                }

                @Override
                public void onError() {
                    activity.stopProgress();
                    isReady = true ;

                }
            });

        }else{
            // With no module type the page alone is kept, and the step is still marked ready.
            activity.stopProgress();
            isReady = true ;

            Toast.makeText(mContext, mContext.getString(R.string.upload_content_ok) , Toast.LENGTH_LONG).show();
        }
    }


    private void showBeforeSave(){
        // This uri was written by the page step when its upload succeeded.
        String markerUri = prefManager.getValue("upload_image_uri");
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(markerUri));
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(bitmap);

    }

}
