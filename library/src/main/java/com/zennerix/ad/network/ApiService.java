/*
 * Hands out Retrofit proxies for SdkApi backed by one shared OkHttpClient. getService rebuilds the
 * Retrofit instance on every call through initService, while buildClient creates the client only
 * once, so timeouts and interceptors stay fixed for the process.
 */
package com.zennerix.ad.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * retrofit请求工具类
 */
public class ApiService {

    private static SdkApi mService;
    private static OkHttpClient client;

    /**
     * 获取网络请求对象，每次调用都会重新创建
     *
     * @return 请求对象
     */
    public static SdkApi getService() {
        initService();
        return mService;
    }

    /**
     * 创建OkHttpClient
     */
    private static void buildClient() {
        if (client != null) {
            return;
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // RequestInterceptor then the BODY-level logger run as application interceptors in that
        // order; NetworkInterceptor runs on each network request.
        client = new OkHttpClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(logging)
                .addNetworkInterceptor(new NetworkInterceptor())
                .build();
    }

    /**
     * 创建网络请求对象
     */
    private static void initService() {
        buildClient();
        // Cleared first so that if building throws, mService stays null rather than keeping the
        // previous proxy.
        mService = null;
        String url = "http://sdk-api.example/";
        // The bxm.server system property overrides the default base URL; Scalars is registered
        // before Gson so it gets first chance at plain-string types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("bxm.server", url))//设置远程地址
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        mService = retrofit.create(SdkApi.class);
    }
}
