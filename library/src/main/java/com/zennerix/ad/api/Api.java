package com.zennerix.ad.api;

import com.zennerix.ad.model.BxmCheckModel;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.model.ResponseData;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 广告网络请求
 */
public interface Api {

    /**
     * 优惠券广告接口
     */
    @GET("ticket/getCoupon")
    Call<ResponseData<List<BxmModel>>> requestBxmAdList(
            @Query("uid") String uid,
            @Query("imei") String imei,
            @Query("platform") String platform,
            @Query("os") String os,
            @Query("app") String app,
            @Query("position") String position);

    /**
     * 广告是否可领用验证接口
     */
    @POST("ticket/checkCoupon")
    Call<ResponseData<List<BxmCheckModel>>> checkCoupon(@Body RequestBody body);

    /**
     * 卷领用记录上传
     */
    @POST("award/countInfo")
    Call<String> rewardCountInfo(@Body RequestBody body);


    /**
     * 视频广告设备上报
     */
    @POST("video-report/equipment")
    Call<ResponseData<Object>> requestSdkInitApi(@Body RequestBody body);

    /**
     * 视频广告列表
     */
    @POST("request-sdk/ad-data")
    Call<String> requestPosDeploy();
}
