/*
 * Hosts the web activity page for a business id and plays the video ads the page asks for.
 * onCreate sets up the views and WebView, then initData derives the app key and entrance from the
 * business id, starts a video load and opens the page. The page requests a video through custom
 * scheme URLs caught in shouldOverrideUrlLoading. It learns that a video finished through the
 * JavaScript call T104.videoComplete().
 */
package com.zennerix.ad.h5;

import android.Manifest;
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
import com.zennerix.ad.utils.LogUtil;

public class BxmSdkWebViewActivity extends AppCompatActivity {
    /**
     * Base page address; initData appends the query string.
     */
    private String activityUrl = "https://activities.example/activities/";
    private WebView webView;
    private BxmAdNative adNative;
    private String businessId;
    private String appKey;
    private String appEntrance;
    private ImageView backView;
    private RelativeLayout titleBar;
    private TextView titleView;

    /**
     * Opens without theme extras, so initViews reads 0 for both colors and keeps the layout's own.
     */
    public static void open(Context context, String businessId) {
        Intent intent = new Intent(context, BxmSdkWebViewActivity.class);
        intent.putExtra("businessId", businessId);
        context.startActivity(intent);
    }

    public static void openWithTheme(Context context, String businessId, int title_theme_color, int title_theme_txt_color) {
        Intent intent = new Intent(context, BxmSdkWebViewActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("title_theme_color", title_theme_color);
        intent.putExtra("title_theme_txt_color", title_theme_txt_color);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_activity_webview);
        initViews();
        initData();
    }

    public void initViews() {
        titleBar = findViewById(R.id.bxm_rl_title);
        titleView = findViewById(R.id.bxm_tv_title);

        // The extras are color resource ids, not color values; resource id 0 does not resolve, so
        // getColor throws and the catch keeps the default colors.
        int title_theme_color = getIntent().getIntExtra("title_theme_color", 0);
        int title_theme_txt_color = getIntent().getIntExtra("title_theme_txt_color", 0);
        try {
            titleBar.setBackgroundColor(getResources().getColor(title_theme_color));
            titleView.setTextColor(getResources().getColor(title_theme_txt_color));
        } catch (Exception e) {
        }

        webView = findViewById(R.id.webview);
        backView = findViewById(R.id.bxm_sdk_iv_back);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Skips the cache so each visit fetches the page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed text zoom keeps the page layout independent of the system font size.
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setWebChromeClient(new TitleChromeClient());


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // adNative is set in loadAd before the page loads, so it exists here. A ready
                // dialog is shown; otherwise the page is still told the video completed, and any
                // unready dialog is dismissed.
                if (url.contains("bxmapi://showVideo")) {
                    if (adNative.getVideo() != null && adNative.getVideo().isReady) {
                        adNative.showAd();
                    } else {
                        Toast.makeText(BxmSdkWebViewActivity.this, "暂无广告可展示，请稍后再试", Toast.LENGTH_SHORT).show();
                        webView.loadUrl("javascript:T104.videoComplete()");
                        if (adNative.getVideo() != null) {
                            adNative.getVideo().dismiss();
                        }
                    }
                    return true;
                } else if (url.toLowerCase().contains("bxmsdk://showvideo")) {
                    adNative.showAd();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }

        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initData() {

        // The business id serves both to look up the app key and entrance and as the ad position
        // id.
        businessId = getIntent().getStringExtra("businessId");

        appKey = AppInfoUtils.getAppKey(businessId);

        appEntrance = AppInfoUtils.getAppEntrance(businessId);

        // With appKey K and appEntrance E, the query
        // ?appKey=K&appType=&appEntrance=E&business=money is appended to the base address; appType
        // is always empty and values are not URL-encoded.
        String url = activityUrl + "?" + "appKey=" + appKey
                + "&appType=" + ""
                + "&appEntrance=" + appEntrance
                + "&business=money";
        // The ad load starts before the page, so a video may already be loading when the page
        // first asks for one.
        loadAd();
        loadUrl("", url);
    }

    private void loadUrl(String baseUrl, String url) {

        webView.loadUrl(url);
    }

    /**
     * Copies each non-empty page title into the title bar; empty titles keep the current text.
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

    private void loadAd() {
        adNative = BxmManager.getStance().createAdNative(this);
        BxmRequest bxmRequest = new BxmRequest.Builder().posId(businessId).build();
        adNative.loadVideoAd(bxmRequest, new BxmAdNative.BxmVideoAdListener() {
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

            // Only error 2006 triggers a storage permission request; other errors are only logged,
            // and the load is not retried here.
            @Override
            public void onRequestFailure(int errorCode, String errorMsg) {
                if (errorCode == 2006) {
                    requestStoragePermission();
                } else {
                    LogUtil.i("   ---错误码 === " + errorCode + "   --错误信息 === " + errorMsg);
                }

            }

            @Override
            public void onVideoComplete() {
                // Tells the page the video finished, the same call used when no ad was ready.
                webView.loadUrl("javascript:T104.videoComplete()");
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adNative is null only if onCreate has not reached loadAd; continuePlay itself does
        // nothing without a dialog.
        if (adNative != null) {
            adNative.continuePlay();
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigates the page's history first and closes the activity only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for external storage write access only on Android 6.0 and later and only when it is not
     * yet granted, using request code 1.
     */
    private void requestStoragePermission() {
        //Android 6.0申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }
}
