/*
 * Retrofit endpoints reached through ApiClient. One GET queries coupons by user, device and
 * placement, and the POST calls send prebuilt RequestBody payloads. Call<String> results come back
 * as raw text through the scalars converter, and the others are parsed into ResponseData by Gson.
 */
package com.zennerix.ad.api;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.zennerix.ad.model.BxmCheckModel;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.model.ResponseData;

public interface TicketApi {

    /**
     * Retrofit leaves out any query parameter passed as null.
     */
    @GET("ticket/getCoupon")
    Call<ResponseData<List<BxmModel>>> queryCoupons(@Query("uid") String uid, @Query("imei") String imei, @Query("platform") String platform, @Query("os") String os, @Query("app") String app, @Query("position") String position);

    @POST("ticket/checkCoupon")
    Call<ResponseData<List<BxmCheckModel>>> checkCoupons(@Body RequestBody body);

    @POST("award/countInfo")
    Call<String> reportCountInfo(@Body RequestBody body);

    @POST("video-report/equipment")
    Call<ResponseData<String>> reportEquipment(@Body RequestBody body);

    @POST("dot/j.gif")
    Call<String> reportDot(@Body RequestBody body);
}
