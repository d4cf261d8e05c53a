/*
 * Sends media and page data to the backend through Retrofit services built from
 * ClientConnection.getClient(context), and reports each outcome through a callback interface. The
 * two bitmap uploads first write the image as a JPEG into a cache-directory file, then post that
 * file as the multipart part "myfile" together with a text description part. The video upload
 * posts an existing file directly, while page, module and popular-item requests send their
 * arguments straight to the service. Every call is enqueued, so the method returns before the
 * callback fires. The class holds no state of its own between calls.
 */
package com.zenrerix.bratatec.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zenrerix.bratatec.Interface.CreateModuleInterface;
import com.zenrerix.bratatec.Interface.CreatePageInterface;
import com.zenrerix.bratatec.Interface.GetPopularInterface;
import com.zenrerix.bratatec.Interface.ServerInteractionCallback;
import com.zenrerix.bratatec.Interface.TargetAdd;
import com.zenrerix.bratatec.Interface.UploaderInteractionCallback;
import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.network.ClientConnection;
import com.zenrerix.bratatec.network.model.CreateModuleRequest;
import com.zenrerix.bratatec.network.model.CreateModuleResponse;
import com.zenrerix.bratatec.network.model.CreatePageRequest;
import com.zenrerix.bratatec.network.model.CreatePageResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.network.model.UploadResponse;
import com.zenrerix.bratatec.network.service.ModuleService;
import com.zenrerix.bratatec.network.service.PageService;
import com.zenrerix.bratatec.network.service.UploadFileService;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.ImageProccessing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerController {

    /**
     * Tag used by uploadFileToServer only; the other upload methods log under the literal tags
     * "UploadResponse" and "Upload error:".
     */
    public static final String LOGTAG = "ServerController";

    /**
     * Resizes the bitmap with ImageProccessing.resizeimage, stores it as a quality-100 JPEG and
     * uploads it. The server's status string is then matched against string resources. Only an
     * exact match with message_response_successfull reaches markerFound; every other outcome,
     * including transport failure, ends in markerNotFound.
     */
    public void uploadFileToServer(Context mContext, Bitmap bitmap,
            final ServerInteractionCallback callback) {
        String UPLOAD_FILE_NAME = FileUtils.getInstance().getTmpFileName();
        Bitmap bmp = ImageProccessing.resizeimage(bitmap);
        File uploadDirectory = FileUtils.getInstance().getCacheDir(mContext);
        // mkdir creates only the last path level and its result is not checked. If the directory
        // is still missing, the FileOutputStream constructor throws an IOException, which the
        // catch below only logs.
        if (!uploadDirectory.exists()) {
            uploadDirectory.mkdir();
        }

        FileOutputStream out = null;
        File imageFileName = new File(uploadDirectory, UPLOAD_FILE_NAME);
        try {
            out = new FileOutputStream(imageFileName);
            // convert the bitmap to jpeg format
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
        catch (IOException e) {
            Log.d(LOGTAG, "Failed to convert image to JPEG", e);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    Log.d(LOGTAG, "Failed to close output stream", e);
                }
            }
        }

        // Catches exceptions thrown while building or enqueuing the request. These are only
        // logged, and the callback is not invoked on this path.
        try {

                UploadFileService apiService = ClientConnection.getClient(mContext).create(UploadFileService.class);
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), imageFileName);
                MultipartBody.Part body = MultipartBody.Part.createFormData("myfile", imageFileName.getName(),
                        requestFile);
                String descriptionString = "send image to cloud, image name is: " + imageFileName.getName();
                RequestBody description =
                        RequestBody.create(
                                MultipartBody.FORM, descriptionString);

                Call<ResponseUploadImage> call = apiService.upload(description, body);
                call.enqueue(new Callback<ResponseUploadImage>() {
                    @Override
                    public void onResponse(Call<ResponseUploadImage> call, Response<ResponseUploadImage> response) {

                        Log.d(LOGTAG, "send image response received, " + response.toString());

                        // Retrofit leaves the body null for non-2xx responses or an empty body, so
                        // those cases take the not-found branch.
                        ResponseUploadImage mResponse = response.body();
                        if (mResponse == null) {
                            Log.d(LOGTAG, "receive body is null");
                            callback.markerNotFound();
                        } else {
                            Log.d(LOGTAG, "receive body is not null, " + mResponse.status);
                            String markerStatus = mResponse.status;
                            String messageSuccess = mContext.getString(R.string.message_response_successfull);
                            // This string is read through the static MainARActivity.mActivity
                            // rather than mContext. That field must therefore be non-null when the
                            // response arrives, which is after this method has returned.
                            String messageNotExist = MainARActivity.mActivity.getString(R.string.message_response_notExist);
                            // The early return keeps the equals calls below from running on a null
                            // status; an empty status is treated the same as no status.
                            if (markerStatus == null || markerStatus.length() == 0) {
                                callback.markerNotFound();
                                return;
                            }
                            // The comparison is an exact, case-sensitive match against the
                            // resource text. For example, a status that differs only in letter
                            // case falls through to markerNotFound. The TargetAdd passed along has
                            // empty added and error methods, so nothing here reacts to those
                            // events.
                            if (markerStatus.equals(messageSuccess)) {
                                callback.markerFound(mResponse, new TargetAdd() {
                                    @Override
                                    public void added() {
                                    }

                                    @Override
                                    public void error() {
                                    }
                                });
                            } else if (markerStatus.equals(messageNotExist)) {
                                callback.markerNotFound();
                            } else {
                                callback.markerNotFound();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseUploadImage> call, Throwable t) {
                        // Reached for transport-level problems such as no connection, a timeout or
                        // a body that could not be converted, instead of for HTTP error codes.
                        Log.d(LOGTAG, " Error in Uploading File " + t.getMessage() + "****" + t.getCause());
                        callback.markerNotFound();
                    }
                });

        }
        catch (Exception e){
            Log.e(LOGTAG,"service catch, "+e.getMessage());
        }
    }

    /**
     * Uploads the bitmap unresized as JPEG under publicName. Unlike uploadFileToServer, any HTTP
     * response with a body counts as found.
     */
    public void doUploadImage(Context mContext, Bitmap bitmap, String publicName,
            final UploaderInteractionCallback callback) {
        String UPLOAD_FILE_NAME = FileUtils.getInstance().getTmpFileName();
        // The bitmap is used as given, with no resizing, so the stored JPEG keeps the caller's
        // full dimensions.
        Bitmap bmp = bitmap;
        File uploadDirectory = FileUtils.getInstance().getCacheDir(mContext);
        if (!uploadDirectory.exists()) {
            uploadDirectory.mkdir();
        }

        FileOutputStream out = null;
        File imageFileName = new File(uploadDirectory, UPLOAD_FILE_NAME);
        try {
            out = new FileOutputStream(imageFileName);
            // convert the bitmap to jpeg format
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
        catch (IOException e) {
            Log.d(LOGTAG, "Failed to convert image to JPEG", e);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    Log.d(LOGTAG, "Failed to close output stream", e);
                }
            }
        }

        try {

            UploadFileService apiService = ClientConnection.getClient(mContext).create(UploadFileService.class);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpeg"), imageFileName);
            MultipartBody.Part body = MultipartBody.Part.createFormData("myfile", imageFileName.getName(),
                    requestFile);
            String descriptionString = "send image to cloud, image name is: " + imageFileName.getName();
            RequestBody description =
                    RequestBody.create(
                            MultipartBody.FORM, descriptionString);

            // publicName goes as the first argument of doUpload, ahead of the description and file
            // parts.
            Call<UploadResponse> call = apiService.doUpload(publicName, description, body);
            call.enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    Log.d("UploadResponse", "success: "+String.valueOf(response.body()));
                    // An HTTP error response has a null body; it is reported as not found.
                    if (response.body() != null) {
                        callback.markerFound(response.body());
                    } else {
                        callback.markerNotFound();
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    Log.d("UploadResponse", " "+t.getMessage());
                    callback.markerNotFound();
                }
            });

        }
        catch (Exception e){
            // String concatenation turns a null exception message into the text null, so Log.e
            // always receives a non-null message.
            Log.e("Upload error:", e.getMessage()+" ");
        }
    }

    /**
     * Uploads the file at pathToVideoFile in place, without copying it to the cache. Its part is
     * labelled with the caller-supplied type, for example video/mp4, and its response handling
     * matches doUploadImage. The description text still says image, since it is built the same way
     * as in the image uploads.
     */
    public void doUploadVideoToServer(Context mContext, String pathToVideoFile, String type, String publicName,
            final UploaderInteractionCallback callback) {
        File imageFileName = new File(pathToVideoFile);
        try {
            UploadFileService apiService = ClientConnection.getClient(mContext).create(UploadFileService.class);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(type), imageFileName);
            MultipartBody.Part body = MultipartBody.Part.createFormData("myfile", imageFileName.getName(),
                    requestFile);
            String descriptionString = "send image to cloud, image name is: " + imageFileName.getName();
            RequestBody description =
                    RequestBody.create(
                            MultipartBody.FORM, descriptionString);

            Call<UploadResponse> call = apiService.doUpload(publicName, description, body);
            call.enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    Log.d("UploadResponse", "success: "+String.valueOf(response.body()));
                    if (response.body() != null) {
                        callback.markerFound(response.body());
                    } else {
                        callback.markerNotFound();
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    Log.d("UploadResponse", " "+t.getMessage());
                    callback.markerNotFound();
                }
            });

        }
        catch (Exception e){
            Log.e("Upload error:", e.getMessage()+" ");
        }
    }

    /**
     * Passes response.body() straight to onResponse, which can be null for an HTTP error status.
     * The callback must therefore handle null, while onError is reached only on transport failure.
     */
    public void createPage(Context mContext, CreatePageRequest request, final CreatePageInterface callback) {
        PageService apiService = ClientConnection.getClient(mContext).create(PageService.class);
        Call<CreatePageResponse> call = apiService.createPage(request);
        call.enqueue(new Callback<CreatePageResponse>() {
            @Override
            public void onResponse(Call<CreatePageResponse> call, Response<CreatePageResponse> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<CreatePageResponse> call, Throwable t) {
                callback.onError();
            }
        });
    }

    /**
     * Same flow as createPage: a null body on an HTTP error still goes to onResponse, and only
     * onFailure maps to onError.
     */
    public void createModule(Context mContext, CreateModuleRequest request, final CreateModuleInterface callback) {
        ModuleService apiService = ClientConnection.getClient(mContext).create(ModuleService.class);
        Call<CreateModuleResponse> call = apiService.createModule(request);
        call.enqueue(new Callback<CreateModuleResponse>() {
            @Override
            public void onResponse(Call<CreateModuleResponse> call, Response<CreateModuleResponse> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<CreateModuleResponse> call, Throwable t) {
                callback.onError();
            }
        });
    }

    /**
     * items is forwarded unchanged to PageService.getPopular. Unlike createPage and createModule,
     * a null body here is reported through onError, so onResponse only ever receives a non-null
     * list.
     */
    public void getPopular(Context mContext, int items, final GetPopularInterface callback) {
        PageService apiService = ClientConnection.getClient(mContext).create(PageService.class);
        Call<ArrayList<ResponseUploadImage>> call = apiService.getPopular(items);
        call.enqueue(new Callback<ArrayList<ResponseUploadImage>>() {
            @Override
            public void onResponse(Call<ArrayList<ResponseUploadImage>> call, Response<ArrayList<ResponseUploadImage>> response) {
                if (response.body() != null) {
                    callback.onResponse(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResponseUploadImage>> call, Throwable t) {
                callback.onError();
            }
        });
    }

}
