/*
 * OkHttp interceptor that adds three headers to each request it sees: the app's application id,
 * version name and version code. The values are read once, in the constructor, and then reused for
 * every call.
 */
package com.zenrerix.bratatec.network;

import android.content.Context;

import com.zenrerix.bratatec.util.AppUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PolicyInterceptor implements Interceptor {
    private String applicationId="";
    private String versionName="";
    private String versionCode="";

    public PolicyInterceptor(Context context){
        applicationId= AppUtil.getInstance().getApplicationId(context);
        versionName= AppUtil.getInstance().getAppVersionName(context);
        // Concatenating with an empty string turns the numeric version code into the text form
        // that header values need.
        versionCode=""+ AppUtil.getInstance().getAppVersionCode(context);
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up with two values for it.
        request = request.newBuilder()
                .addHeader("applicationId", applicationId)
                .addHeader("versionName",  versionName)
                .addHeader("versionCode",  versionCode)
                .build();

        return chain.proceed(request);
    }
}
