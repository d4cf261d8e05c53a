/*
 * Declares the Retrofit calls for the update check and for sending feedback, each a POST to a
 * relative path with the given object as its body; sendFeedBack runs the feedback call
 * asynchronously.
 */
package com.zenrerix.bratatec.network.service;

import com.zenrerix.bratatec.network.model.FeedBackInfo;
import com.zenrerix.bratatec.network.model.FeedBackResponse;
import com.zenrerix.bratatec.network.model.UpdateInfo;
import com.zenrerix.bratatec.network.model.UpdateRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Update check and feedback.
 */
public interface UtilService {

    @POST("api/update")
    Call<UpdateInfo> getUpdateInfo(@Body UpdateRequest request);

    @POST("api/feedback")
    Call<FeedBackResponse> feedBack(@Body FeedBackInfo info);

    default void sendFeedBack(FeedBackInfo info, Callback<FeedBackResponse> callback) {
        // enqueue returns at once, and the callback gets either the response or the failure of the
        // request.
        feedBack(info).enqueue(callback);
    }
}
