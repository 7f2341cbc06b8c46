package com.zennerix.ad.http;

import android.os.Handler;
import android.os.Looper;

import com.zennerix.ad.http.builder.GetRequestBuilder;
import com.zennerix.ad.http.builder.PostRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the small http library: one shared OkHttpClient, callbacks run on the main thread.
 */
public class HttpClient {
    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return OK_HTTP_CLIENT;
    }

    /**
     * Handler on the main looper; every Callback method except parseNetworkResponse is posted here.
     */
    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
