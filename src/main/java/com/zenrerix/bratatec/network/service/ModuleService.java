/*
 * Posts a CreateModuleRequest, serialised by Gson as the JSON body, to api/modules and maps the
 * answer to CreateModuleResponse.
 */
package com.zenrerix.bratatec.network.service;

import com.zenrerix.bratatec.network.model.CreateModuleRequest;
import com.zenrerix.bratatec.network.model.CreateModuleResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Modules: create one on a page.
 */
public interface ModuleService {

    @POST("api/modules")
    Call<CreateModuleResponse> createModule(@Body CreateModuleRequest request);
}
