/*
 * Builds Retrofit instances of Api for the coupon, video and exposure-count servers, or for a base
 * URL the caller gives. Every public getter rebuilds the one static api field and returns it. A
 * later getter call therefore replaces what an earlier one built, so callers should keep the
 * returned reference. Two OkHttp clients are created lazily and then reused: the main one adds
 * RequestInterceptor, the exposure one adds NetworkInterceptor.
 */
package com.zennerix.ad.api;

import com.zennerix.ad.comom.AppContext;
import com.zennerix.ad.network.NetworkInterceptor;
import com.zennerix.ad.network.RequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * api 入口类
 */
public class ApiHelper {


    /**
     * Holds whatever the most recent init call built, whichever base URL it used.
     */
    private static Api api = null;
    /**
     * Used for the coupon, video and custom-URL instances; created once by initOkHttp.
     */
    private static OkHttpClient mOkHttpClient = null;
    /**
     * Used only for the exposure instance; created once by initExOkHttp.
     */
    private static OkHttpClient mExOkHttpClient = null;
    private static String userAgent;

    /**
     * Builds a fresh coupon-server instance on every call, with no caching.
     */
    public static Api api() {
        initApi();
        return api;
    }

    /**
     * 视频广告接口调用
     */
    public static Api videoApi() {
        initVideoApi();
        return api;
    }

    /**
     * Both branches rebuild the coupon instance, because api() also calls initApi.
     */
    public static Api api(boolean reload) {
        if (reload) {
            initApi();
        } else {
            api();
        }
        return api;
    }

    /**
     * The first call creates the main client; later calls return the same object.
     */
    public static OkHttpClient okHttpClient() {
        if (mOkHttpClient == null) {
            initOkHttp();
        }

        return mOkHttpClient;
    }

    /**
     * 初始化okhttp
     */
    private static void initOkHttp() {
        // This guard keeps one client, and so one connection pool, behind every main-client
        // instance.
        if (mOkHttpClient != null) {
            return;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // Timeouts are read 10 s, write 20 s and connect 10 s. RequestInterceptor is added before
        // the BODY-level logger, so the log shows the request as that interceptor passes it on.
        mOkHttpClient = new OkHttpClient()
                .newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * 视频广告接口调用
     */
    private static void initVideoApi() {
        initOkHttp();
        api = null;
        // The bxm.server system property, when set, overrides the base URL here and in the other
        // two init methods. Scalars is registered before Gson, so String results such as
        // requestPosDeploy stay raw text.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("bxm.server", AppContext.BASE_VIDEO_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build()
                .create(Api.class);
    }


    private static void initApi() {
        initOkHttp();
        api = null;
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("bxm.server", AppContext.BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build()
                .create(Api.class);
    }


    /**
     * Rebuilds the instance against the exposure base using the exposure client.
     */
    public static Api exApi() {
        initExposureApi();
        return api;
    }

    private static void initExposureApi() {
        initExOkHttp();
        api = null;
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("bxm.server", AppContext.BASE_EXPOSURE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mExOkHttpClient)
                .build()
                .create(Api.class);
    }

    private static void initExOkHttp() {
        if (mExOkHttpClient != null) {
            return;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        mExOkHttpClient = new OkHttpClient()
                .newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new NetworkInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Uses baseUrl exactly as given, with no system-property override; Retrofit rejects a base URL
     * that does not end with a slash.
     */
    public static Api setApi(String baseUrl) {
        initApi(baseUrl);
        return api;
    }

    private static void initApi(String baseUrl) {
        initOkHttp();
        api = null;
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build()
                .create(Api.class);
    }

}
