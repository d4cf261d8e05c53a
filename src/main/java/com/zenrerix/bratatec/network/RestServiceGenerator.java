/*
 * Builds Retrofit service proxies for the backend at BASE_URL, with Gson converting request and
 * response bodies. Each createService call constructs a new OkHttpClient and Retrofit instance.
 */
package com.zenrerix.bratatec.network;

import com.zenrerix.bratatec.network.service.BaseService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestServiceGenerator {
    static final int CONNECT_TIMEOUT = 15 * 1000;
    static final int READ_TIMEOUT = 20 * 1000;
    private BaseService service;
public static final String BASE_URL = "http://cdn5.backend.example:9002";


    /**
     * The private constructor means the class is used only through its static method.
     */
    private RestServiceGenerator() {

    }

    public static <S> S createService(Class<S> serviceClass) {
        // Connect and read timeouts are both five minutes on this client.
        OkHttpClient client= new okhttp3.OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES).build();

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();

        return adapter.create(serviceClass);
    }
}
