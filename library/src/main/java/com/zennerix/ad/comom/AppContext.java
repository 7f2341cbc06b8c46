/*
 * Base URLs for the coupon, exposure-count and video servers, which ApiHelper uses unless the
 * bxm.server property is set. Also holds the key strings used for stored data.
 */
package com.zennerix.ad.comom;

public class AppContext {

    /**
     * 内容url
     */
    public static final String BASE_URL = "https://ticket-api.example/";

    /**
     * 曝光点击链接
     */
    public static final String BASE_EXPOSURE_URL = "https://count-api.example/";


    /*** 视频广告url */
    public static final String BASE_VIDEO_URL = "http://172.16.20.110:18666/";



    /**************************数据存贮key**********************/

    /**
     * 优惠券弹框====存贮key
     */
    public static final String BXM_EXPOSURE = "bxm_exposure_ad_list";
    /**
     * 请求数据id
     */
    public static final String BXM_REQUEST_ID = "bxm_request_id";

    public static final String BXM_BOOLEAN_GET_APP_LIST = "bxm_app_list";


}
