/*
 * Loads a rewarded video ad through the TTAdSdk for a given code id and orientation, and reports
 * the outcome to a BxmSdkListener. The constructor takes the shared TTAdManager from
 * TTAdManagerHolder, so the app id must be set before an instance is built. When an ad loads, it
 * is passed to the listener. An interaction listener and an app-download listener are then
 * attached to it, and both only write log lines. Load failures reach the listener; video caching
 * is only logged.
 */
package com.zennerix.ad.ttad;

import android.app.Activity;

import com.zennerix.ad.BxmSdkListener;
import com.zennerix.ad.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TTAdUtils {
    /**
     * Native ad loader, made from the shared manager and bound to the activity given to the
     * constructor.
     */
    private TTAdNative mTTAdNative;
    private Activity   mActivity;

    public TTAdUtils(Activity activity) {
        mActivity = activity;
        // getInstance returns null until an app id is set, so TTAdManagerHolder.setAppId has to
        // run before this constructor.
        mTTAdNative = TTAdManagerHolder.getInstance(mActivity).createAdNative(activity);
    }

    /**
     * Builds the AdSlot request and starts an asynchronous load. The result comes back only
     * through the listener, not as a return value. The orientation value is passed unchanged to
     * setOrientation.
     */
    public void loadVideoAd(String codeId, int orientation, final BxmSdkListener listener) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //给用户的奖励数量
                .setUserID("user123")//用户id
                .setOrientation(orientation)//设置期望视频播放的方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's error code and message go to onBxmFailure unchanged.
                listener.onBxmFailure(code,message);
                LogUtil.e("rewardVideoAd video cached");
            }

            @Override
            //视频资源缓存到本地后的回调
            public void onRewardVideoCached() {
                LogUtil.e("rewardVideoAd video cached");
            }

            @Override
            //视频广告素材加载到，如title,视频url等，不包括视频文件，video cache之前回调
            public void onRewardVideoAdLoad(TTRewardVideoAd mttRewardVideoAd) {
                // The listener gets the ad before the interaction and download listeners below are
                // attached to that same object.
                listener.onBxmSuccess(mttRewardVideoAd);
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.e("rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e("rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.e("rewardVideoAd close");
                    }

                    @Override
                    //在广告完整播放完成后会回调
                    public void onVideoComplete() {
                        LogUtil.e("rewardVideoAd complete");
                    }

                    @Override
                    //在广告播放错误如网络等问题时会回调
                    public void onVideoError() {
                        LogUtil.e("rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogUtil.e("verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                });
                // Download callbacks apply to ads that install an app. Each one only logs a status
                // message.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.e("");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.e("下载中，点击下载区域暂停");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.e("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.e("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.e("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.e("安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }
}
