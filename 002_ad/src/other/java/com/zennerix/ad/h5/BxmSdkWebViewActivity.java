/*
 * Shows an activity web page whose URL is built from values derived from the business id, and lets
 * that page play a rewarded video through custom scheme URLs. onCreate runs initViews then
 * initData, and initData starts the video load before the page load. The WebViewClient intercepts
 * two show schemes: one checks the video's own isReady flag and calls T104.videoComplete on the
 * page when nothing can play, the other calls showAd directly. Video completion is reported to the
 * page by the same JavaScript call, and the other load callbacks only log.
 */
package com.zennerix.ad.h5;

import android.Manifest;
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
import com.zennerix.ad.utils.DeviceUtil;
import com.zennerix.ad.utils.LogUtil;

public class BxmSdkWebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout titleBar;


    /**
     * Base of the page URL; initData appends the query string to it.
     */
    private String baseUrl = "https://h5.example/activities/";
    private String appKey;
    private String appEntrance;
    private String businessId;

    private BxmAdNative adNative;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_activity_webview);
        // Unlike BxmActiveAdActivity, setup here has no try/catch, so any exception is thrown out
        // of onCreate.
        initViews();
        initData();
    }

    public void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.bxm_rl_title);
        titleView = (TextView) findViewById(R.id.bxm_tv_title);
        // With the default 0, getColor(0) throws and the catch below keeps the layout's colours.
        int titlebgColor = getIntent().getIntExtra("title_theme_color", 0);
        int titleFontColor = getIntent().getIntExtra("title_theme_txt_color", 0);
        try {
            titleBar.setBackgroundColor(getResources().getColor(titlebgColor));
            titleView.setTextColor(getResources().getColor(titleFontColor));
        } catch (Exception e) {
            //ignore
        }
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.bxm_sdk_iv_back);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);  //去除黑色背景
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        //图片自适应
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This match is case-sensitive, unlike the lowercased check below, and is tested
                // first, so a URL containing both markers takes this branch.
                if (url.contains("bxmapi://showVideo")) {
                    //如果有视频播放视频
                    if (adNative.getVideo() != null && adNative.getVideo().isReady) {
                        adNative.showAd();
                    } else {
                        Toast.makeText(BxmSdkWebViewActivity.this, "暂无广告可展示，请稍后再试", Toast.LENGTH_SHORT).show();
                        // The page is sent videoComplete even though nothing played, and any
                        // existing video is dismissed.
                        webView.loadUrl("javascript:T104.videoComplete()");
                        if (adNative.getVideo() != null) {
                            adNative.getVideo().dismiss();
                        }
                    }
                    // Returning true stops the WebView from navigating to the custom scheme.
                    return true;
                }

                // This scheme calls showAd with no readiness check. The WebView hands the scheme
                // over lowercased, so the match ignores case.
                if (url.toLowerCase().contains("bxmsdk://showvideo")) {
                    adNative.showAd();
                    return true;
                }
                // Other URLs return false so the WebView loads them normally.
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    public void initData() {
        businessId = getIntent().getStringExtra("businessId");
        // Both query values are derived from businessId through DeviceUtil; a missing businessId
        // extra is passed on as null.
        appKey = DeviceUtil.getAppKeyId(businessId);
        appEntrance = DeviceUtil.getAppKeySecret(businessId);
        String url = baseUrl + "?appKey=" + appKey + "&appType=&appEntrance=" + appEntrance + "&business=money";
        // Creating adNative before the page loads means it is non-null by the time the
        // WebViewClient dereferences it for a show request.
        loadVideoAd();
        loadUrl("", url);
    }

    /**
     * baseUrl is ignored; only url is loaded.
     */
    private void loadUrl(String baseUrl, String url) {
        webView.loadUrl(url);
    }


    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    //加载视频广告
    private void loadVideoAd() {
        adNative = BxmManager.getStance().createAdNative(this);
        BxmRequest request = new BxmRequest.Builder()
                .posId(businessId)
                .build();
        // Readiness is not tracked here; the show branch reads it from the video object instead.
        adNative.loadVideoAd(request, new BxmAdNative.BxmVideoAdListener() {

            @Override
            public void onRequestSuccess() {
                LogUtil.i("-----广告加载成功");
            }

            @Override
            public void onNoAd() {
                LogUtil.i("-----没有视频可以展示");
            }

            @Override
            public void onCacheVideo() {
                LogUtil.i("-----缓存完成");
            }

            @Override
            public void onRequestFailure(int code, String reason) {
                // Code 2006 requests storage permission; the load is not retried in this class.
                if (code == 2006) {//权限问题
                    requestStoragePermission();
                } else {
                    LogUtil.i("   ---错误码 === " + code + "   --错误信息 === " + reason);
                }
            }

            @Override
            public void onVideoComplete() {
                // Tells the page the video finished so it can carry on.
                webView.loadUrl("javascript:T104.videoComplete()");
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes ad playback when the activity returns to the foreground.
        if (adNative != null) {
            adNative.continuePlay();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void requestStoragePermission() {

        // Runtime permissions apply only from Android M; the request-code-1 result is not handled
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        }

    }
}
