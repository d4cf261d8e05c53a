/*
 * Multipart uploads relative to the base URL: upload posts a camera frame to api/scan, and
 * doUpload posts a file under a public name in the path.
 */
package com.zenrerix.bratatec.network.service;

import com.zenrerix.bratatec.network.model.ResponseUploadImage;
import com.zenrerix.bratatec.network.model.UploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Scan (recognise a camera frame) and file uploads of the page maker.
 */
public interface UploadFileService {

    @Multipart
    @POST("api/scan")
    Call<ResponseUploadImage> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);

    @Multipart
    @POST("api/upload/{publicName}")
    Call<UploadResponse> doUpload(@Path("publicName") String publicName, @Part("description") RequestBody description, @Part MultipartBody.Part file);
}
