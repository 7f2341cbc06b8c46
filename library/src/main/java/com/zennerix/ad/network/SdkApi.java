/*
 * Retrofit declarations of four POST endpoints, each taking a prebuilt RequestBody; all but report
 * expect the ResponseData envelope.
 */
package com.zennerix.ad.network;

import com.zennerix.ad.model.BxmGameModel;
import com.zennerix.ad.model.ResponseData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SdkApi {

    @POST("usermedia/login")
    Call<ResponseData<BxmGameModel>> login(@Body RequestBody info);

    @POST("sdk/reportError")
    Call<ResponseData<String>> reportError(@Body RequestBody info);

    @POST("video-report/equipment")
    Call<ResponseData<Object>> reportEquipment(@Body RequestBody info);

    /**
     * The reply is read as a raw String, not the envelope.
     */
    @POST("sdk/report")
    Call<String> report(@Body RequestBody info);

}
