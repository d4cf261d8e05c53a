/*
 * Retrofit endpoints for creating a page from a Gson-serialised body and for listing popular
 * pages.
 */
package com.zenrerix.bratatec.network.service;

import com.zenrerix.bratatec.network.model.CreatePageRequest;
import com.zenrerix.bratatec.network.model.CreatePageResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Pages: create one, list the popular ones.
 */
public interface PageService {

    @POST("api/pages")
    Call<CreatePageResponse> createPage(@Body CreatePageRequest request);

    @GET("api/pages/popular")
    Call<ArrayList<ResponseUploadImage>> getPopular(@Query("items") int items);
}
