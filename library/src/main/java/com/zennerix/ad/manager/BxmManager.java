/*
 * Keeps the process-wide SDK state in static fields, the app key and an initialized flag, exposed
 * through a lazily created singleton. init prepares ShareUtil and ErrorLogger, then doInit posts
 * device information to the equipment-report service asynchronously; only a successful reply
 * stores the key, sets the flag, saves the returned configuration and starts the optional
 * third-party ad SDKs configured in ChannelConfig. BxmLoadAd reads the key and flag on every load,
 * so ads can be requested only after onInitSuccess.
 */
package com.zennerix.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zennerix.ad.R;
import com.zennerix.ad.log.ErrorLogger;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiService;
import com.zennerix.ad.network.ResponseCallback;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.ChannelConfig;
import com.zennerix.ad.utils.LogUtil;
import com.zennerix.ad.utils.ShareUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmManager {
    private static BxmManager instance;
    /**
     * 标记是否初始化
     */
    private static boolean initialized = false;
    /**
     * Set only on a successful init; a later failed init clears the flag but leaves an earlier key
     * in place.
     */
    private static String appKey = null;

    private BxmManager() {
    }

    /**
     * 获取BxmManager对象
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
     * 初始化
     */
    public void init(Context context, String appKey, BxmInitListener listener) {
        // ShareUtil must be ready before doInit, whose success handler writes the returned
        // configuration through it.
        ShareUtil.init(context);
        ErrorLogger.getInstance().init(context);
        doInit(context, appKey, listener);
        // The reply to doInit arrives later, so this check sees the error log stored by earlier
        // runs, and a non-empty one is reported.
        String errInfo = ShareUtil.getString("bxm_error_log_info");
        if (!TextUtils.isEmpty(errInfo)) {
            LogUtil.report();
        }
    }

    private void doInit(Context context, final String appKey, final BxmInitListener listener) {
        // Sends nothing; the caller hears the failure.
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.i("----- appKey is empty");
            listener.onInitFailure(2002, "appKey不能为空");
            return;
        }
        // The body is the device info built by AppInfoUtils for this key, serialized to JSON by
        // Gson.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(AppInfoUtils.buildDeviceInfo(context, appKey)));
        ApiService.getService().reportEquipment(requestBody).enqueue(new ResponseCallback<ResponseData<Object>>() {
            @Override
            public void onSuccess(ResponseData<Object> responseData) {
                // The key, the flag and the channel SDKs are set before the listener runs, so an
                // ad can be loaded from onInitSuccess.
                if (responseData.isSuccessed()) {
                    ShareUtil.putString("bxm_sdk_dispose", new Gson().toJson(responseData.getReturnValue()));
                    BxmManager.appKey = appKey;
                    initialized = true;
                    initTTSDK(context);
                    initMintegralSdk(context);
                    listener.onInitSuccess();
                } else {
                    // Appending an empty string turns a null description into the text null
                    // instead of passing null.
                    listener.onInitFailure(2004, responseData.getErrorDesc() + "");
                    initialized = false;
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.onInitFailure(2004, msg + "");
                initialized = false;
            }
        });
    }

    private void initTTSDK(Context context) {
        // Each third-party SDK starts only when its id is configured; a missing id is logged and
        // skipped without failing init.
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

        // Mintegral needs both an app id and an app key; either one empty skips it.
        if(TextUtils.isEmpty(ChannelConfig.getMobvistaAppKey())){
            LogUtil.i("appkey 不能为空");
            return;
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> sdkMap = sdk.getMTGConfigurationMap(ChannelConfig.getMobvistaAppId(), ChannelConfig.getMobvistaAppKey());
        // Passes the application context rather than the context given to init.
        sdk.init(sdkMap, context.getApplicationContext());
    }

    /**
     * Each call returns a new BxmLoadAd with its own dialog and game state.
     */
    public BxmLoadAd createAdNative(Activity activity) {
        return new BxmLoadAd(activity);
    }

    public interface BxmInitListener {
        void onInitSuccess();

        void onInitFailure(int code, String msg);
    }
}
