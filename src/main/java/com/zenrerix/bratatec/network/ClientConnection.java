/*
 * Lazily builds one Retrofit instance that every caller shares. It combines an OkHttp client
 * carrying PolicyInterceptor and RestServiceGenerator's connect and read timeouts (in
 * milliseconds), the base URL with a trailing slash for relative paths, and Gson conversion.
 */
package com.zenrerix.bratatec.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app's services: RestServiceGenerator's base URL and timeouts,
 * PolicyInterceptor's headers and the Gson converter. Built once.
 */
public class ClientConnection {
    private static Retrofit retrofit;

    /**
     * synchronized so that two first callers can't build two clients; only the first call's
     * context reaches PolicyInterceptor, and later contexts are ignored.
     */
    public static synchronized Retrofit getClient(Context context) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new PolicyInterceptor(context))
                    .connectTimeout(RestServiceGenerator.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(RestServiceGenerator.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(RestServiceGenerator.BASE_URL + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
