/*
 * Keeps SDK-wide state as statics behind a lazily created singleton: the app key and an init flag
 * that starts true. init stores the key, sends the device info to the server and initializes the
 * TTAdSdk. The server's reply then sets the flag, which BxmLoadAd checks before loading.
 * createAdNative hands out a new loader for each Activity.
 */
package com.zennerix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zennerix.ad.R;
import com.zennerix.ad.api.ApiHelper;
import com.zennerix.ad.api.RtCallback;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.ttad.TTAdManagerHolder;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.ShareUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmManager {
    /**
     * Starts true, so loads pass the init check before the server replies. A non-success reply
     * turns it false, and a network failure leaves it unchanged.
     */
    private static boolean isInit = true;
    private static BxmManager instance;
    private static String appKey = null;

    private BxmManager() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the state it
     * exposes is static in any case.
     */
    public static BxmManager getStance() {
        if (instance == null) {
            instance = new BxmManager();
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isIsInit() {
        return isInit;
    }


    /**
     * sdk初始化
     */
    public void init(final Context context, String appkey) {
        ShareUtil.init(context);
        appKey = appkey;
        doInit(context, appkey);
    }

    private void doInit(final Context context, String key) {
        // The request body is the JSON form of AppInfoUtils.buildDeviceInfo for this context and key, sent
        // as application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                new Gson().toJson(AppInfoUtils.buildDeviceInfo(context, key)));
        ApiHelper.videoApi().requestSdkInitApi(requestBody).enqueue(new RtCallback<ResponseData<Object>>() {
            @Override
            public void onRtResponse(ResponseData<Object> response) {

                Log.i("BxmManager", "-----init  onRtResponse-----" + new Gson().toJson(response));

                // On success the TTAdSdk is initialized a second time, after the unconditional
                // call at the end of doInit.
                if (response.isSuccessed()) {
                    initTtAdSdk(context);
                    isInit = true;
                } else {
                    isInit = false;
                }


            }

            @Override
            public void onRtFailure(int code, String errmsg) {
                Log.i("BxmManager", "-----init  fail-----" + errmsg);

            }
        });

        // Runs right after the request is enqueued, so the TTAdSdk is set up without waiting for
        // the server's reply.
        initTtAdSdk(context);
    }

    /**
     * Stores the TT app id in TTAdManagerHolder before initializing, and takes the app name from
     * the host's app_name string resource.
     */
    private void initTtAdSdk(Context context) {
        String appID = "YOUR_TT_APP_ID";
        TTAdManagerHolder.setAppId(appID);
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appID)
                .useTextureView(false)
                .appName(context.getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(new int[]{4, 3})
                .supportMultiProcess(false)
                .build());
    }


    public BxmLoadAd createAdNative(Activity activity) {
        return new BxmLoadAd(activity);
    }

}
