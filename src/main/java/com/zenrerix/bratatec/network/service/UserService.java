/*
 * Retrofit endpoints for registration, login, profile updates and listing users by type; the last
 * method repeats CategoryService's markers endpoint on the same path.
 */
package com.zenrerix.bratatec.network.service;

import com.zenrerix.bratatec.Model.ServiceResponse.ProfileResponse;
import com.zenrerix.bratatec.Model.ServiceResponse.RegisterRequest;
import com.zenrerix.bratatec.Model.ServiceResponse.RegisterResponse;
import com.zenrerix.bratatec.Model.ServiceResponse.UpdateProfileRequest;
import com.zenrerix.bratatec.Model.Users;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.UserResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Account calls and the users (publishers) list.
 */
public interface UserService {

    @POST("api/users/register")
    Call<RegisterResponse> doRegister(@Body RegisterRequest request);

    @POST("api/users/login")
    Call<UserResponse> doLogin(@Body Users users);

    @POST("api/users/update")
    Call<ProfileResponse> updateProfile(@Body UpdateProfileRequest request);

    /**
     * type goes out as ?type=N; JsonHttpClient requests magazine publishers with type 103 on this
     * same path.
     */
    @GET("api/users")
    Call<List<UserResponse>> getUsersByType(@Query("type") int type);

    @GET("api/categories/{categoryId}/markers")
    Call<List<MarkerUploadResponse>> getModulesByCategoryId(@Path("categoryId") String categoryId);
}
