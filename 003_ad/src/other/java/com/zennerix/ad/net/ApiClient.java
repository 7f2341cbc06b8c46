/*
 * Builds Retrofit services for the SDK's HTTP endpoints. Each public getter builds a new Retrofit
 * instance for its base URL and stores the result in the one static service field before returning
 * it, so that field holds whichever service was built last. The report service uses its own
 * OkHttpClient with SignInterceptor, and the other three share one with HeaderInterceptor. Both
 * clients are built once, on first use, and log full request and response bodies.
 */
package com.zennerix.ad.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Overwritten by each getter, so it holds only the service built by the latest call.
     */
    private static ApiService service;
    private static OkHttpClient httpClient;
    private static OkHttpClient reportHttpClient;

    public static ApiService getService() {
        createService();
        return service;
    }

    public static ApiService getBackupService() {
        createBackupService();
        return service;
    }

    public static ApiService getLegacyService() {
        createLegacyService();
        return service;
    }

    private static void createLegacyService() {
        initHttpClient();
        service = null;
        // The scalars converter is added before Gson, and Retrofit uses the first factory that can
        // handle a type, so plain String bodies go through scalars and other types through Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:2080/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        service = retrofit.create(ApiService.class);
    }

    private static void initHttpClient() {
        // Built once and reused by every later call: 10 s connect and read timeouts, 20 s write
        // timeout.
        if (httpClient != null) return;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        // HeaderInterceptor is added before the logging interceptor, so the logged request
        // includes what it adds.
        httpClient = new OkHttpClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .build();
    }

    private static void createBackupService() {
        initHttpClient();
        service = null;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.20:18666/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        service = retrofit.create(ApiService.class);
    }

    private static void createService() {
        initHttpClient();
        service = null;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.20:18666/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static ApiService getReportService() {
        createReportService();
        return service;
    }

    private static void createReportService() {
        // Uses the separate report client, so these calls pass through SignInterceptor instead of
        // HeaderInterceptor.
        initReportHttpClient();
        service = null;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.20:15018/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(reportHttpClient)
                .build();
        service = retrofit.create(ApiService.class);
    }

    private static void initReportHttpClient() {
        // Same build-once rule and timeouts as initHttpClient.
        if (reportHttpClient != null) return;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        reportHttpClient = new OkHttpClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new SignInterceptor())
                .addInterceptor(interceptor)
                .build();
    }
}
