/*
 * Hosts an H5 game page in a WebView laid out under the status bar, with a single BXM rewarded
 * video. onCreate sets the window insets, then initViews prepares the WebView and its URL
 * interception before initData reads the business id, starts the video load and opens the page.
 * The page asks for the video, or whether one exists, through custom-scheme URLs. The activity
 * answers by calling the page's bxmEntranceVisible and bxmVideoComplete functions. The adReady
 * flag, written by the load callbacks, is the state behind the haveVideo answer.
 */
package com.zennerix.ad.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.ad.R;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.manager.BxmManager;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.LogUtil;

public class BxmGameActivity extends AppCompatActivity {

    private WebView webView;

    private TextView titleView;

    private ImageView backButton;

    private String gameUrl = "https://activities.example/activities/";

    private BxmAdNative adNative;
    private String businessId;
    private String appKey;
    private String appSecret;

    /**
     * True after a request success or cache callback, and false after no-ad or a completed video.
     * It is only reported to the page; showVideo URLs call showAd without checking it.
     */
    private boolean adReady = false;

    /**
     * Only businessId is passed, so initData finds no game URL and falls back to its default page.
     */
    public static void launch(Context context, String businessID) {
        Intent intent = new Intent(context, BxmGameActivity.class);
        intent.putExtra("businessId", businessID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdk_bxm_activity_game);
        // On API 21 and later, the top system inset is set to 0 so the content extends under the
        // transparent status bar. The left, right and bottom insets keep their values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            final View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(20)
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    // 顶部不留状态栏的内边距
                    WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Asks for the insets to be dispatched again so the listener above applies to the
            // current layout.
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        initViews();
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        titleView = findViewById(R.id.bxm_tv_title);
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
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        webView.setWebChromeClient(new TitleChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only two spellings are recognised here, and showAd is called without checking
                // adReady.
                if (url.contains("bxmapi://showVideo")) {
                    adNative.showAd();
                    return true;
                } else if (url.contains("bxmsdk://showVideo")) {
                    adNative.showAd();
                    return true;
                } else if (url.contains("bxmsdk://haveVideo")) {
                    // The answer is the current adReady value, for example
                    // bxmEntranceVisible(false) before any load callback has arrived.
                    webView.loadUrl("javascript:bxmEntranceVisible(" + adReady + ")");
                    return true;
                }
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
        appKey = AppInfoUtils.getAppKey(businessId);
        appSecret = AppInfoUtils.getAppSecret(businessId);
        // A null or empty extra falls back to baseUrl below.
        gameUrl = getIntent().getStringExtra("bxm_game_url");
        String baseUrl = "https://h5-games.example/";
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = baseUrl;
        }

        // The ad request is issued before the page starts loading.
        loadBxmVideo();
        loadUrl("", gameUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adNative != null) {
            adNative.continuePlay();
        }
    }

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

    private void loadBxmVideo() {
        adNative = BxmManager.getStance().createAdNative(this);

        // Unlike the activity page, the request carries only the business id.
        BxmRequest request = new BxmRequest.Builder()
                .posId(businessId)
                .build();

        adNative.loadVideoAd(request, new BxmAdNative.BxmVideoAdListener() {
            @Override
            public void onRequestSuccess() {
                adReady = true;
            }

            @Override
            public void onNoAd() {
                LogUtil.i("-----没有视频可以展示");
                adReady = false;
                // Besides clearing the flag, the page is told at once to hide its entrance,
                // without waiting for a haveVideo query.
                webView.loadUrl("javascript:bxmEntranceVisible(false)");
            }

            @Override
            public void onCacheVideo() {
                LogUtil.i("-----缓存完成");
                adReady = true;
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                // Error code 2006 gets a storage permission request; adReady keeps its value
                // either way.
                if (errorCode == 2006) {
                    requestStoragePermission();
                } else {
                    LogUtil.i("   ---错误码 === " + errorCode + "   --错误信息 === " + errorMessage);
                }
            }

            @Override
            public void onVideoComplete() {
                // The video is used up until the player caches the next one (onCacheVideo). The
                // page is told the video finished so it can grant its reward.
                adReady = false;
                webView.loadUrl("javascript:bxmVideoComplete()");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void requestStoragePermission() {
        // Asks only on API 23 and later and only while the permission is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }
}
