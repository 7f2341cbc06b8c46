package com.zennerix.ad.api;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.zennerix.ad.model.AdInfo;
import com.zennerix.ad.model.ApiResponse;
import com.zennerix.ad.model.ExposureTicket;

/**
 * Paths are relative to the base URL that ApiClient used to build the instance, so this one
 * interface serves every host.
 */
public interface TicketApi {

    @GET("ticket/getCoupon")
    Call<ApiResponse<List<AdInfo>>> queryCoupons(@Query("uid") String uid, @Query("imei") String imei, @Query("platform") String platform, @Query("os") String os, @Query("app") String app, @Query("position") String position);

    @POST("ticket/checkCoupon")
    Call<ApiResponse<List<ExposureTicket>>> checkCoupons(@Body RequestBody body);

    @POST("award/countInfo")
    Call<String> reportCountInfo(@Body RequestBody body);

    @POST("video-report/equipment")
    Call<ApiResponse<String>> reportEquipment(@Body RequestBody body);

    /**
     * This is a POST with a body despite the .gif path. The reply is read as a plain String.
     */
    @POST("dot/j.gif")
    Call<String> reportDot(@Body RequestBody body);
}
