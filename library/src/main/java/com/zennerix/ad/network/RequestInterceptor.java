/*
 * OkHttp interceptor that copies each request with two extra headers and passes the copy on.
 */
package com.zennerix.ad.network;

import com.zennerix.ad.utils.AppInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the "os" and "sdkVersion" headers to every request.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends, so a request already carrying either header ends up with both values.
        Request request = chain.request().newBuilder()
                .addHeader("os", "android")
                .addHeader("sdkVersion", AppInfoUtils.getSdkVersion())
                .build();
        return chain.proceed(request);
    }
}
