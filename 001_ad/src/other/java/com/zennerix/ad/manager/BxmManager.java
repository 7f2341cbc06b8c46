/*
 * Initializes the SDK for an app key and hands out ad handles. init prepares SpHelper, then posts
 * an init request. Only a successful response stores the server configuration, records the app
 * key, sets the initialized flag and starts the two third-party ad SDKs. Each server answer or
 * network failure is broadcast with the action alex.broadcast.action and a boolean data extra, so
 * receivers learn whether loads may begin.
 */
package com.zennerix.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennerix.ad.R;
import com.zennerix.ad.model.BxmDispose;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.net.AdApi;
import com.zennerix.ad.net.ResponseCallback;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.ChannelConfig;
import com.zennerix.ad.utils.LogUtil;
import com.zennerix.ad.utils.SpHelper;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmManager {

    /**
     * Static and read by BxmLoadAd before any load; it stays false until a successful init
     * response arrives.
     */
    private static boolean initialized = false;
    private static String appKey = null;
    private static BxmManager instance;

    private BxmManager() {

    }

    /**
     * Lazily created on the first call, with no locking.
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
        return initialized;
    }


    /**
     * SpHelper must be ready before doInit because the success path writes the configuration
     * through it.
     */
    public void init(final Context context, final String appKey) {
        SpHelper.init(context);
        doInit(context, appKey);
    }

    private void doInit(final Context context, final String appKey) {
        // An empty key sends no request and no broadcast, leaving the initialized flag as it was.
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.i("----- appKey is empty");
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(AppInfoUtils.buildInitRequest(context, appKey)));

        AdApi.getInstance().initSdk(body).enqueue(new ResponseCallback<ResponseData<BxmDispose>>() {

            @Override
            public void onSuccess(ResponseData<BxmDispose> response) {
                Intent intent = new Intent("alex.broadcast.action");
                LogUtil.i("-----init  onRtResponse-----" + new Gson().toJson(response));
                if (response.isSuccessed()) {
                    intent.putExtra("data", true);
                    SpHelper.putString("bxm_sdk_dispose", new Gson().toJson(response.getReturnValue()));
                    // The key is recorded only here, so getAppKey returns null until the server
                    // accepts it.
                    BxmManager.appKey = appKey;
                    initialized = true;
                    initTTSDK(context);
                    initMintegralSdk(context);
                } else {
                    intent.putExtra("data", false);
                    // A failed later init clears the flag but keeps the key from an earlier
                    // success.
                    initialized = false;
                    LogUtil.i("-----init  fail-----" + response.getErrorDesc());
                }
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Intent intent = new Intent("alex.broadcast.action");
                intent.putExtra("data", false);
                context.sendBroadcast(intent);
                LogUtil.i("-----init  fail-----" + errorMsg);
                initialized = false;
            }
        });
    }


    /**
     * Skipped with a log when the channel configuration has no app id for this SDK.
     */
    private void initTTSDK(Context context) {
        if (TextUtils.isEmpty(ChannelConfig.getCsjAppId())) {
            LogUtil.i("穿山甲的appkey未配置");
            return;
        }

        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(ChannelConfig.getCsjAppId())
                        .useTextureView(false)
                        .appName(context.getString(R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(true)
                        .directDownloadNetworkType(new int[]{4, 3})
                        .supportMultiProcess(false)
                        .build());
    }

    private void initMintegralSdk(Context context) {
        if(TextUtils.isEmpty(ChannelConfig.getMobvistaAppId())){
            LogUtil.i("MintegralSdk的appId未配置");
            return;
        }

        // Both the Mintegral app id and app key are required; either one empty skips
        // initialization.
        if(TextUtils.isEmpty(ChannelConfig.getMobvistaAppKey())){
            LogUtil.i("appkey 不能为空");
            return;
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> sdkMap = sdk.getMTGConfigurationMap(ChannelConfig.getMobvistaAppId(), ChannelConfig.getMobvistaAppKey());
        sdk.init(sdkMap, context.getApplicationContext());
    }

    /**
     * Each call builds a new, independent handle bound to the given activity; nothing is cached.
     */
    public BxmLoadAd createAdNative(Activity context) {

        return new BxmLoadAd(context);
    }
}
