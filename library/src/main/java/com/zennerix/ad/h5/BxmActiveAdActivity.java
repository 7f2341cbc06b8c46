/*
 * Hosts an H5 activity page in a WebView and plays rewarded videos from up to three ad sources
 * when the page asks. onCreate builds the views, reads the intent extras and starts the BXM video
 * load, plus a TT reward video and an MTG reward video where they are configured. It then reads
 * the channel type that decides which source showVideo tries first. The page talks to the activity
 * by navigating to custom-scheme URLs caught in shouldOverrideUrlLoading. The activity answers by
 * running the page's bxmEntranceVisible and bxmVideoComplete functions. Readiness flags set by the
 * load callbacks are shared between those callbacks, isAdReady and showVideo.
 */
package com.zennerix.ad.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerix.ad.R;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.manager.BxmManager;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.ChannelConfig;
import com.zennerix.ad.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class BxmActiveAdActivity extends AppCompatActivity {

    private WebView webView;

    private TextView titleView;

    private ImageView backButton;

    private String gameUrl = "";

    private BxmAdNative adNative;
    private String businessId;
    private String appKey;
    private String appSecret;

    private TTAdNative ttAdNative;
    private TTRewardVideoAd ttRewardVideoAd;
    private MTGRewardVideoHandler mtgRewardHandler;
    private RelativeLayout titleBar;
    /**
     * Source priority for showVideo. 1 tries BXM, then TT, then MTG; 2 tries TT first; 3 tries MTG
     * first; any other value makes showVideo do nothing. onCreate replaces it with
     * ChannelConfig.getChannelType after the loads have started.
     */
    private int adType = 1;
    /**
     * Set by the TT onVideoComplete callback and read in that ad's onAdClose, so the page hears
     * bxmVideoComplete only for a TT ad that played to its end.
     */
    private boolean rewardCompleted = false;

    /** 活动id */
    private String activityId;
    /** bxm sdk视频是否缓存 */
    private boolean bxmVideoReady = false;
    /** tt sdk 视频是否缓存 */
    private boolean ttVideoReady = false;

    /**
     * Static, so a host can set it before launch. showBxmVideo and the BXM onVideoComplete
     * callback call it only when it is not null, and onDestroy clears it once the activity is
     * finishing.
     */
    public static BxmAdNative.BxmActiveListener activeListener;

    public static void setActiveListener(BxmAdNative.BxmActiveListener listener) {
        activeListener = listener;
    }

    /**
     * initData reads these extras back under the same keys. A null or empty gameUrl makes it load
     * the default page instead.
     */
    public static void launch(Context context, String businessID, String gameUrl, String activityId) {
        Intent intent = new Intent(context, BxmActiveAdActivity.class);
        intent.putExtra("businessId", businessID);
        intent.putExtra("bxm_game_url", gameUrl);
        intent.putExtra("bxm_activity_id", activityId);
        context.startActivity(intent);
    }

    /**
     * Sets no game URL or activity id, so initData reads null for both and loads the default page.
     */
    public static void launchForBusiness(Context context, String businessID) {
        Intent intent = new Intent(context, BxmActiveAdActivity.class);
        intent.putExtra("businessId", businessID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_activity_webview);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        // The TT native is built only when ChannelConfig returns a non-empty CSJ app id; otherwise
        // ttAdNative stays null and loadTtRewardVideo returns at once.
        if (!TextUtils.isEmpty(ChannelConfig.getCsjAppId())) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        }
        // initViews must come first because initData loads the URL into the WebView it finds.
        // initData sets businessId, which the two loaders and getChannelType below all read.
        initViews();
        initData();
        loadTtRewardVideo();
        loadMtgRewardVideo();
        adType = ChannelConfig.getChannelType(businessId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        titleBar = findViewById(R.id.bxm_rl_title);
        titleView = findViewById(R.id.bxm_tv_title);
        // Both extras are used as color resource ids. The default 0 is never a valid resource id,
        // so getColor throws and the empty catch keeps the layout's own colors.
        int titleColor = getIntent().getIntExtra("title_theme_color", 0);
        int titleTxtColor = getIntent().getIntExtra("title_theme_txt_color", 0);
        try {
            titleBar.setBackgroundColor(getResources().getColor(titleColor));
            titleView.setTextColor(getResources().getColor(titleTxtColor));
        } catch (Exception e) {
        }
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.bxm_sdk_iv_back);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The page is fetched from the network on every load rather than from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        webView.setWebChromeClient(new TitleChromeClient());
        webView.setWebViewClient(
            new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Matching is a case-sensitive substring test anywhere in the URL, so three
                    // spellings all lead to showVideo. Returning true stops the WebView from
                    // navigating to the scheme URL.
                    if (url.contains("bxmSdk://showVideo")) {
                        showVideo();
                        return true;
                    } else if (url.contains("bxmapi://showVideo")) {
                        showVideo();
                        return true;
                    } else if (url.contains("bxmsdk://showVideo")) {
                        showVideo();
                        return true;
                    } else if (url.contains("bxmsdk://haveVideo")) {
                        // Answers the page through its bxmEntranceVisible function. For example,
                        // bxmVideoReady false with ttVideoReady true runs
                        // bxmEntranceVisible(true).
                        webView.loadUrl("javascript:bxmEntranceVisible(" + isAdReady() + ")");
                        return true;
                    }
                    // Any other URL loads normally inside this WebView.
                    return false;
                }
            });
        backButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
    }

    /** 中台sdk视频广告是否就绪 */
    private boolean isAdReady() {
        // BXM and TT readiness come from flags set by load callbacks, while MTG is asked live
        // through its handler.
        return bxmVideoReady || ttVideoReady || isMtgReady();
    }

    private boolean isMtgReady() {
        if (mtgRewardHandler == null) {
            return false;
        } else {
            return mtgRewardHandler.isReady();
        }
    }

    /**
     * businessId keys every later lookup: the app key and secret, the BXM request, the TT and MTG
     * placement ids and the channel type.
     */
    public void initData() {
        businessId = getIntent().getStringExtra("businessId");
        appKey = AppInfoUtils.getAppKey(businessId);
        appSecret = AppInfoUtils.getAppSecret(businessId);
        gameUrl = getIntent().getStringExtra("bxm_game_url");
        activityId = getIntent().getStringExtra("bxm_activity_id");
        String baseUrl = "http://lotto-test.example/lotto/dist";
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = baseUrl;
        }
        // The BXM ad request is issued before the page load starts, so it is already under way
        // when the page first asks haveVideo.
        loadBxmVideo();
        loadUrl("", gameUrl);
    }

    private void loadUrl(String baseUrl, String url) {
        webView.loadUrl(url);
    }

    /**
     * Copies each non-empty page title into the title bar, so the bar follows navigation inside
     * the WebView.
     */
    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /** webview 中用到视频 */
    private void loadBxmVideo() {
        adNative = BxmManager.getStance().createAdNative(this);
        BxmRequest request =
            new BxmRequest.Builder().posId(businessId).activityId(activityId).build();
        adNative.loadVideoAd(
            request,
            new BxmAdNative.BxmVideoAdListener() {
                @Override
                public void onRequestSuccess() {
                    // Both request success and cache completion mark the BXM video ready.
                    // showVideo also needs adNative.getVideo() to be non-null before it plays.
                    bxmVideoReady = true;
                    LogUtil.i("-----bxm视频广告加载成功");
                }

                @Override
                public void onNoAd() {
                    bxmVideoReady = false;
                    LogUtil.i("-----没有bxm视频可以展示");
                }

                @Override
                public void onCacheVideo() {
                    LogUtil.i("-----缓存完成");
                    bxmVideoReady = true;
                }

                @Override
                public void onRequestFailure(int errorCode, String errorMessage) {
                    // Error code 2006 gets a storage permission request and leaves bxmVideoReady
                    // as it was; any other code clears the flag and is logged.
                    if (errorCode == 2006) {
                        requestStoragePermission();
                    } else {
                        bxmVideoReady = false;
                        LogUtil.i("   ---错误码 === " + errorCode + "   --错误信息 === " + errorMessage);
                    }
                }

                @Override
                public void onVideoComplete() {
                    // A played video counts as used, so the flag stays false until a later success
                    // or cache callback. The page is then told through bxmVideoComplete, followed
                    // by the host listener.
                    bxmVideoReady = false;
                    webView.loadUrl("javascript:bxmVideoComplete()");
                    if (activeListener != null) {
                        activeListener.onVideoComplete();
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adNative != null) {
            // Lets the BXM player resume when the user comes back to the activity.
            adNative.continuePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses and releases a BXM video still held by adNative before the WebView is
        // destroyed.
        if (adNative != null && adNative.getVideo() != null) {
            adNative.getVideo().dismiss();
            adNative.setVideo(null);
        }

        if (webView != null) {
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops the caller's listener so it is not held beyond this activity; a screen that is
        // only recreated (rotation) keeps it.
        if (isFinishing()) {
            activeListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when no page is left
        // to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void requestStoragePermission() {
        // The runtime request is made only on API 23 and later and only while the permission is
        // not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            }
        }
    }

    /**
     * 加载穿山甲广告位
     */
    private void loadTtRewardVideo() {
        // Returns without loading when onCreate built no TT native or no placement id is
        // configured for businessId. ttRewardVideoAd and the flags are then left as they were.
        if (ttAdNative == null) {
            LogUtil.i("TTAd SDK的广告位为  null  ");
            return;
        }
        String posId = ChannelConfig.getCsjAppPosition(businessId);
        if (TextUtils.isEmpty(posId)) {
            LogUtil.i("TTAd SDK的广告位为  null  ");
            return;
        }
        // Reset for each new ad, so a close before completion on that ad gives no reward, and TT
        // is not ready until the new ad has loaded.
        rewardCompleted = false;
        ttVideoReady = false;
        // Requests a vertical reward video with the reward name and an amount of 3 attached to the
        // slot.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId) //广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("金币") //奖励的名称
            .setRewardAmount(3)
            //奖励的数量
            .setUserID("user123")//用户id
            .setOrientation(TTAdConstant.VERTICAL) //设置期望视频播放的方向 ,这里如果不设置，默认是竖屏
            .build();

        ttAdNative.loadRewardVideoAd(adSlot,
            new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtil.e("TTAD rewardVideoAd video cached");
                    // A failed load clears the flag but leaves any earlier ttRewardVideoAd in
                    // place.
                    ttVideoReady = false;
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtil.e("TTAD rewardVideoAd video cached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The loaded ad is stored for showVideo and counts as ready at once, before
                    // onRewardVideoCached fires.
                    ttVideoReady = true;
                    ttRewardVideoAd = ad;
                    ttRewardVideoAd.setRewardAdInteractionListener(
                        new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                LogUtil.e("TTAD rewardVideoAd show");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LogUtil.e("TTAD rewardVideoAd bar click");
                            }

                            @Override
                            public void onAdClose() {
                                LogUtil.e("TTAD rewardVideoAd close");

                                //如果没看完视频（在视频结束之前就关闭），不走奖励回调
                                if (rewardCompleted) {
                                    webView.loadUrl("javascript:bxmVideoComplete()");
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                // Marks the ad as watched to its end, so the onAdClose that
                                // follows sends bxmVideoComplete to the page.
                                rewardCompleted = true;
                                LogUtil.e("rewardVideoAd complete");
                            }

                            @Override
                            public void onVideoError() {
                                LogUtil.e("TTAD rewardVideoAd error");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                String rewardName) {
                                LogUtil.e("verify:"
                                    + rewardVerify
                                    + " amount:"
                                    + rewardAmount
                                    + " name:"
                                    + rewardName);
                            }
                        });
                    // The download callbacks only log; none of them change the readiness or reward
                    // state.
                    ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                            String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                            String appName) {
                            LogUtil.e("下载暂停，点击下载区域继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                            String appName) {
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

    /**
     * 加载mtg sdk 激励视频
     */
    private void loadMtgRewardVideo() {
        // Without a placement id, mtgRewardHandler stays null, and isMtgReady and showVideo treat
        // that as not ready.
        String posId = ChannelConfig.getMobvistaAppPosition(businessId);
        if (TextUtils.isEmpty(posId)) {
            LogUtil.i("MTGReward  sdk  posId  为null");
            return;
        }
        mtgRewardHandler = new MTGRewardVideoHandler(this, posId);
        // No flag is kept for MTG; readiness is read from mtgRewardHandler.isReady() when needed.
        mtgRewardHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementId) {
                LogUtil.i("onLoadSuccess:" + Thread.currentThread());
            }

            @Override
            public void onVideoLoadSuccess(String placementId) {
                LogUtil.i("onVideoLoadSuccess:" + Thread.currentThread());
            }

            @Override
            public void onVideoLoadFail(String reason) {
                LogUtil.i("onVideoLoadFail errorMsg:" + reason);
            }

            @Override
            public void onShowFail(String reason) {
                LogUtil.i("onShowFail=" + reason);
            }

            @Override
            public void onAdShow() {
                LogUtil.i("onAdShow");
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                LogUtil.i("onAdClose rewardinfo :RewardName:"
                    + rewardName
                    + "RewardAmout:"
                    + rewardAmount
                    + " isCompleteView："
                    + isCompleteView);
                // Only a fully viewed MTG video sends bxmVideoComplete to the page; a close before
                // the end sends nothing.
                if (isCompleteView) {
                    webView.loadUrl("javascript:bxmVideoComplete()");
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                LogUtil.i("onVideoAdClicked");
            }

            @Override
            public void onVideoComplete(String placementId) {
                LogUtil.i("onVideoComplete");
            }

            @Override
            public void onEndcardShow(String id) {
                LogUtil.i("onEndcardShow");
            }
        });
        // The load starts after the listener is attached, so the load callbacks reach it.
        mtgRewardHandler.load();
    }

    /** Shows the BXM video and tells the host's active listener. */
    private void showBxmVideo() {
        // The host listener hears onVideoShow right after showAd is called.
        adNative.showAd();
        if (activeListener != null) {
            activeListener.onVideoShow();
        }
    }

    /** 判断优先展示那个sdk的广告位 **/
    private void showVideo() {
        if (adType == 1) {//展示bxm sdk视频
            // The BXM video needs both a video object and the ready flag.
            if (adNative.getVideo() != null && bxmVideoReady) {
                showBxmVideo();
            } else if (ttRewardVideoAd != null) {
                ttRewardVideoAd.showRewardVideoAd(this);
                ttRewardVideoAd = null;
                // Reloading resets ttVideoReady, so isAdReady does not count TT again until the
                // next ad has loaded.
                loadTtRewardVideo();
            } else if (mtgRewardHandler != null && mtgRewardHandler.isReady()) {
                mtgRewardHandler.show("1");
            } else {
                Toast.makeText(BxmActiveAdActivity.this, "暂无广告可展示，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else if (adType == 2) {
            if (ttRewardVideoAd != null) {
                ttRewardVideoAd.showRewardVideoAd(this);
                ttRewardVideoAd = null;
                loadTtRewardVideo();
            } else if (adNative.getVideo() != null && bxmVideoReady) {
                showBxmVideo();
            } else if (mtgRewardHandler != null && mtgRewardHandler.isReady()) {
                mtgRewardHandler.show("1");
            } else {
                Toast.makeText(BxmActiveAdActivity.this, "暂无广告可展示，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else if (adType == 3) {
            if (mtgRewardHandler != null && mtgRewardHandler.isReady()) {
                mtgRewardHandler.show("1");
            } else if (adNative.getVideo() != null && bxmVideoReady) {
                showBxmVideo();
            } else if (ttRewardVideoAd != null) {
                ttRewardVideoAd.showRewardVideoAd(this);
                ttRewardVideoAd = null;
                loadTtRewardVideo();
            } else {
                Toast.makeText(BxmActiveAdActivity.this, "暂无广告可展示，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
