/*
 * Hosts an activity page in a WebView and links it to a rewarded video ad. onCreate builds the
 * views, then initData loads the page URL, falling back to a default, and preloads a video through
 * BxmManager; the load callbacks keep videoReady current. The page drives the ad by navigating to
 * custom scheme URLs, which the WebViewClient intercepts to show the video or to report readiness
 * back through a JavaScript call. The static activeListener is shared across instances, is told
 * when the video shows and completes, and is cleared once the activity finishes.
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
import com.zennerix.ad.utils.LogUtil;
import com.zennerix.ad.utils.PrefsUtil;

 public class BxmActiveAdActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout titleBar;

    /**
     * Starts empty and is replaced in initData by the intent extra, or by the default URL when
     * that extra is empty or missing.
     */
    private String gameUrl = "";
    private String businessId;

    private BxmAdNative adNative;

    /**
     * Set true by onRequestSuccess or onCacheVideo, and false by onNoAd, by any failure other than
     * 2006, and after completion; showVideoAd will only play when it is true.
     */
    private boolean videoReady = false;

    /**
     * Static, so a caller sets it before calling start and it reaches whichever instance is
     * running; it is cleared in onDestroy only when the activity is finishing.
     */
    public static BxmAdNative.BxmActiveListener activeListener;

    public static void setActiveListener(BxmAdNative.BxmActiveListener listener) {
        activeListener = listener;
    }

    /**
     * The extra keys written here must match those read in initData; no title colour extras are
     * passed, so initViews reads 0 for both.
     */
    public static void start(Context context, String businessId, String url, String activityId) {
        Intent intent = new Intent(context, BxmActiveAdActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("bxm_game_url", url);
        intent.putExtra("bxm_activity_id", activityId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_activity_webview);
        // Any Throwable from setup is swallowed and only its text is saved under a preference key,
        // so the activity stays open with whatever part of the screen was built.
        try {
            initViews();
            initData();
        }catch (Throwable throwable){
            PrefsUtil.saveString("bxm_error_log_info",throwable.toString());
        }

    }

    public void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.bxm_rl_title);
        titleView = (TextView) findViewById(R.id.bxm_tv_title);

        // With the default 0, getColor(0) throws Resources.NotFoundException, which the catch
        // below ignores, so the layout's own colours remain.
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
        // LOAD_NO_CACHE makes each page load go to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The match uses contains on the whole URL, so the marker can sit anywhere in it;
                // returning true keeps the WebView from trying to navigate to the custom scheme.
                if (url.contains("bxmSdk://showVideo")) {
                    showVideoAd();
                    return true;
                }

                if (url.contains("bxmapi://showVideo")) {
                    showVideoAd();
                    return true;
                }

                if (url.contains("bxmsdk://showVideo")) {
                    showVideoAd();
                    return true;
                }

                // Replies to the page by running its bxmEntranceVisible function with the current
                // flag, e.g. javascript:bxmEntranceVisible(false) before any ad has loaded.
                if (url.contains("bxmsdk://haveVideo")) {
                    webView.loadUrl("javascript:bxmEntranceVisible("+isVideoReady()+")");
                    return true;
                }
                // Ordinary URLs return false so the WebView loads them itself.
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

   private boolean isVideoReady(){
       return videoReady;

   }

    public void initData() {
        businessId = getIntent().getStringExtra("businessId");
        gameUrl = getIntent().getStringExtra("bxm_game_url");
        activityId=getIntent().getStringExtra("bxm_activity_id");
        String url="http://ads.example/lotto/dist";
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = url;
        }
        // The page load starts before the video load, so a haveVideo query that arrives early gets
        // false.
        loadUrl("", gameUrl);
        //预加载视频，以便及时展示
        loadVideoAd();
    }

    /**
     * Assigned in initData before loadVideoAd reads it into the request.
     */
    private String activityId;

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
            // An empty title leaves the previous text in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    //加载视频广告
    private void loadVideoAd() {
        // adNative is only created here, so onResume and onDestroy check it for null in case setup
        // threw before this point.
        adNative = BxmManager.getStance().createAdNative(this);
        BxmRequest request = new BxmRequest.Builder()
                .posId(businessId)
                .activityId(activityId)
                .build();
        adNative.loadVideoAd(request, new BxmAdNative.BxmVideoAdListener() {

            @Override
            public void onRequestSuccess() {
                videoReady = true;
                LogUtil.i("-----bxm视频广告加载成功");
            }

            @Override
            public void onNoAd() {
                videoReady = false;
                LogUtil.i("-----没有bxm视频可以展示");
            }

            @Override
            public void onCacheVideo() {
                LogUtil.i("-----缓存完成");
                videoReady = true;
            }

            @Override
            public void onRequestFailure(int code, String reason) {
                // Code 2006 only triggers the storage permission request and leaves videoReady
                // unchanged; this class does not retry the load afterwards.
                if (code == 2006) {//权限问题
                    requestStoragePermission();
                } else {
                    videoReady = false;
                    LogUtil.i("   ---错误码 === " + code + "   --错误信息 === " + reason);
                }
            }

            @Override
            public void onVideoComplete() {
                // Cleared so the page's next showVideo request plays only after the SDK reports
                // another ready video.
                videoReady = false;
                // Tells the page the video finished before notifying the Java listener.
                webView.loadUrl("javascript:bxmVideoComplete()");
                if(activeListener!=null){
                    activeListener.onVideoComplete();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the ad SDK resume playback that was interrupted while the activity was in the
        // background.
        if (adNative != null) {
            adNative.continuePlay();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The video is dismissed and its reference cleared before the WebView is destroyed.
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
            activeListener=null;
        }
        super.onDestroy();
    }

    private void requestStoragePermission() {

        // Runtime permissions exist only from Android M; the result for request code 1 is not
        // handled in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        }

    }

    private void showVideoAd(){
        //如果有视频播放视频
        if (adNative.getVideo() != null&&videoReady) {
            //获取接口展示视频
            adNative.showAd();
            if(activeListener!=null){
                activeListener.onVideoShow();
            }
        }else{
            // When nothing can play, the user is told to try again later and the listener is not
            // called.
            Toast.makeText(BxmActiveAdActivity.this, "暂无广告可展示，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
