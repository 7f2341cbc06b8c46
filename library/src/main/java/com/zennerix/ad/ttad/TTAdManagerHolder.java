/*
 * Holds a static app id and starts the TTAdSdk with it on first use, then hands out the SDK's
 * TTAdManager. setAppId must run first, because without an id getInstance returns null and doInit
 * does nothing. The isInit flag is static, process-wide state. Through getInstance the SDK is set
 * up only once, but init calls doInit again on every call.
 */
package com.zennerix.ad.ttad;

import android.content.Context;
import android.text.TextUtils;

import com.zennerix.ad.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean isInit;

    public static String appId;

    /**
     * Returns null when the id is null or empty. Otherwise it sets up the SDK on the first call
     * and returns the SDK's shared manager.
     */
    public static TTAdManager getInstance(Context mContext) {
        if (TextUtils.isEmpty(getAppId())) {
            return null;
        }
        if (!isInit) {
            doInit(mContext);
        }
        return get();
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        TTAdManagerHolder.appId = appId;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        if (TextUtils.isEmpty(getAppId())) {
            return;
        }
        // The flag is set before TTAdSdk.init runs, so getInstance will not call init a second
        // time even if this first call fails.
        isInit = true;
        TTAdSdk.init(context, buildConfig(context));
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(getAppId())
                //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .useTextureView(true)
                .appName(context.getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                //允许锁屏时展示广告
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

}
