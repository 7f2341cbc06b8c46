/*
 * OkHttp interceptor that times each call and logs one line once its response arrives.
 */
package com.zennerix.ad.network;

import com.zennerix.ad.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs method, URL, response code and time taken of each request.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // The time spans everything after this interceptor. If proceed throws, nothing is logged
        // and the exception propagates.
        Response response = chain.proceed(request);
        long time = System.currentTimeMillis() - start;
        LogUtil.i(request.method() + " " + request.url() + " " + response.code() + " " + time + "ms");
        return response;
    }
}
