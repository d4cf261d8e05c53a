/*
 * Retrofit endpoints, relative to the client's base URL, for a publisher's categories and a
 * category's markers (pages).
 */
package com.zenrerix.bratatec.network.service;

import com.zenrerix.bratatec.Model.Category;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A publisher's categories and a category's pages.
 */
public interface CategoryService {

    @GET("api/users/{userId}/categories")
    Call<List<Category>> getCategoryInfoById(@Path("userId") String userId, @Query("parent") String parent);

    @GET("api/categories/{categoryId}/markers")
    Call<List<MarkerUploadResponse>> getModulesByCategoryId(@Path("categoryId") String categoryId);
}
