/*
 * Builds Retrofit TicketApi proxies for four hosts: the ticket, backup, local and count services.
 * Each public getter calls a private creator that builds a fresh proxy, stores it in the shared
 * static cachedApi and returns that field. The ticket, backup and local hosts share one lazily
 * built OkHttpClient with RequestInterceptor. The count host gets a separate client with
 * CountInterceptor. The two clients are the only objects reused between calls.
 */
package com.zennerix.ad.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    /**
     * Shared by all four getters and overwritten on every call, so after a successful call it
     * holds the proxy for whichever host was requested last; callers should keep the reference
     * they were returned.
     */
    private static TicketApi cachedApi;
    private static OkHttpClient httpClient;
    private static OkHttpClient countHttpClient;

    /**
     * 奖券API
     */
    public static TicketApi getTicketApi() {
        // A new Retrofit instance and proxy are made on every call; only the OkHttpClient is kept
        // between calls.
        createTicketApi();
        return cachedApi;
    }

    public static TicketApi getBackupApi() {
        createBackupApi();
        return cachedApi;
    }

    public static TicketApi getLocalApi() {
        createLocalApi();
        return cachedApi;
    }

    private static void createLocalApi() {
        initHttpClient();
        // Clearing first means a failed build leaves cachedApi null rather than still pointing at
        // the previous host.
        cachedApi = null;
        // Retrofit uses the first converter that accepts a type. String responses such as
        // reportCountInfo are therefore read as plain text by the scalars converter, and
        // ResponseData types fall through to Gson.
        cachedApi = new Retrofit.Builder().baseUrl("http://203.0.113.10:2080/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.httpClient).build().create(TicketApi.class);
    }

    /**
     * One OkHttpClient is shared by every host but the count host, and built once. Later calls
     * return early. Timeouts are 10 s for connect and read and 20 s for write. The logging
     * interceptor is added last, so it logs full bodies of requests after RequestInterceptor has
     * changed them.
     */
    private static void initHttpClient() {
        if (httpClient != null) {
            return;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        ApiClient.httpClient = new OkHttpClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(loggingInterceptor).build();
    }

    private static void createBackupApi() {
        initHttpClient();
        cachedApi = null;
        cachedApi = new Retrofit.Builder().baseUrl("http://203.0.113.11:18666/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.httpClient).build().create(TicketApi.class);
    }

    private static void createTicketApi() {
        initHttpClient();
        cachedApi = null;
        cachedApi = new Retrofit.Builder().baseUrl("https://ticket-api.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.httpClient).build().create(TicketApi.class);
    }


    public static TicketApi getCountApi() {
        createCountApi();
        return cachedApi;
    }

    private static void createCountApi() {
        // The count host has a client of its own, with CountInterceptor.
        initCountHttpClient();
        cachedApi = null;
        cachedApi = new Retrofit.Builder().baseUrl("https://count-api.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.countHttpClient)
                .build()
                .create(TicketApi.class);
    }

    /**
     * Built once, like initHttpClient, with the same timeouts and body logging; the interceptor is
     * the only difference.
     */
    private static void initCountHttpClient() {
        if (countHttpClient != null) {
            return;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        ApiClient.countHttpClient = new OkHttpClient().newBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new CountInterceptor())
                .addInterceptor(loggingInterceptor).build();
    }
}
