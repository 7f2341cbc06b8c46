package com.zennerix.ad.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennerix.ad.BxmSdkListener;
import com.zennerix.ad.R;
import com.zennerix.ad.update_app.UpdateAppBean;
import com.zennerix.ad.update_app.UpdateAppHttpUtil;
import com.zennerix.ad.update_app.AppUpdater;
import com.zennerix.ad.update_app.service.DownloadService;

import java.io.File;

import org.json.JSONObject;

public class BxmWebViewDialog extends Dialog implements BxmWebViewClient.UrlInterceptor {
    private Context mContext;
    private WebView webView;
    private BxmWebViewClient myWebViewClient;

    private VideoCallBack callBack;
    /**
     * True until the first dismiss; while true, show keeps the 1x1 size from initWindow and
     * dismiss closes without consulting the page.
     */
    private boolean isFirst = true;
    private BxmDetailDialog detailDialog;
    /**
     * Set by startPlay and continuePlay, cleared when a detail page opens or the ad closes; while
     * true, dismiss is turned into a systemBack call to the page.
     */
    private boolean inPlaying = false;
    private boolean loadSuccess = false;

    /**
     * Holds the URL of the download in progress so a repeated request for the same APK is skipped;
     * the URL is cleared on finish or error.
     */
    private UpdateAppBean updateAppBean;

    private BxmSdkListener bxmSdkListener;

    public BxmWebViewDialog(Context context, BxmSdkListener listener) {
        super(context);

        this.mContext = context;
        this.bxmSdkListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_bxm_dialog_webview);
        // Runs after setContentView so the content frame already has the root child that
        // setFitSystemWindow looks for.
        setFitSystemWindow(false);
        initWindow();
        initView();
        initData();
    }

    private void initWindow() {
        Window window = getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);// 透明
        window.setDimAmount(0f);//透明度

        WindowManager.LayoutParams params = window.getAttributes();

        // One pixel in each direction keeps the window and its page alive while it is effectively
        // invisible; show enlarges it later.
        params.width = 1;
        params.height = 1;

        window.setAttributes(params);
        // Outside touches go through cancel to the overridden dismiss, so during playback they
        // reach systemBack instead of closing.
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {

        webView = findViewById(R.id.web_view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        WebSettings setting = webView.getSettings();
        // 不支持缩放
        setting.setSupportZoom(false);
        setting.setUseWideViewPort(false);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setSavePassword(false);
        // 关闭网络图片阻止加载
        setting.setBlockNetworkImage(false);
        setting.setDomStorageEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        // 关闭缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // https页面只混入http图片和视频，不混入http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setTextZoom(100);

        webView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        myWebViewClient = new BxmWebViewClient(mContext);
        myWebViewClient.setListener(this);
        webView.setWebViewClient(myWebViewClient);

        // The boolean is concatenated as text, giving horizontal=true or horizontal=false.
        webView.loadUrl("https://ad-video.example/video/index.html?horizontal="+isLandscape());
    }

    /**
     * Read once when the page URL is built; a later rotation does not reload the page with the new
     * value.
     */
    private boolean isLandscape() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    private void initData() {

    }

    @Override
    public void show() {
        // Trace: the first show keeps 1x1 and calls startPlay; loadVideo then dismisses and sets
        // isFirst false; the next show stretches to MATCH_PARENT, makes the WebView visible and
        // starts playback.
        if (!isFirst) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            webView.setVisibility(View.VISIBLE);
        }
        super.show();
        startPlay();
    }

    @Override
    public void dismiss() {
        // The first dismiss only flips isFirst and closes, so the hidden preload window can be
        // removed without involving the page.
        if (isFirst) {
            isFirst = false;
            super.dismiss();
            return;
        } else {
            // During playback the window stays open and the page's systemBack decides what back
            // means; once not playing, the call falls through and closes.
            if (inPlaying) {
                systemBack();
                return;
            }
        }
        super.dismiss();
    }


    private void systemBack() {
        // A javascript: URL runs the named function inside the loaded page, which has to define
        // it.
        webView.loadUrl("javascript:systemBack()");
    }

    private void startPlay() {
        inPlaying = true;
        webView.loadUrl("javascript:startPlay()");
    }

    private void continuePlay() {
        inPlaying = true;
        webView.loadUrl("javascript:continuePlay()");
    }

    @Override
    public boolean intercept(WebView view, String url) {
        // Matching uses contains, so the scheme text may appear anywhere in the URL.
        if (url.contains("bxmvd://loadVideo")) {
            //  视频页面加载完成
            bxmSdkListener.onBxmSuccess(this);

            // Forces isFirst true so the following dismiss takes the plain close path instead of
            // calling systemBack.
            isFirst = true;
            dismiss();
            return true;

        } else if (url.contains("bxmvd://openUrl")){
            //  打开详情页
            Uri uri = Uri.parse(url);
            String linkUrl = uri.getQueryParameter("url");
            // A new detail dialog is built for each request and replaces any earlier reference.
            detailDialog = new BxmDetailDialog(mContext, linkUrl);
            detailDialog.setCallBack(new BxmDetailDialog.CallBack() {
                @Override
                public void onDismiss() {
                    continuePlay();
                }
            });
            // Cleared so that dismissing this dialog while the detail page is open closes it
            // outright rather than calling systemBack.
            inPlaying = false;
            detailDialog.show();
            return true;
        } else if (url.contains("bxmvd://downApp")) {
            //  下载app  bxmvd://downApp?url=
            Uri uri = Uri.parse(url);
            String linkUrl = uri.getQueryParameter("url");

            onlyDownload(linkUrl);
            return true;
        } else if (url.contains("bxmvd://close")) {
            //  关闭广告 bxmvd://close?isFinish=true
            Uri uri = Uri.parse(url);
            // Absent gives false; a value of false or 0 gives false, any other value gives true.
            boolean isFinish = uri.getBooleanQueryParameter("isFinish", false);
            //  isFinish 视频是否播放完成  true 完成播放视频
            if (isFinish) {
                bxmSdkListener.onVideoComplete();
            }
            // Calls the superclass directly to bypass the override, so the window closes even
            // while inPlaying is still true.
            super.dismiss();
            inPlaying = false;

            return true;
        } else if (url.contains("bxmvd://error")) {
            //   bxmvd://error?result={"code":201,"message":"播放过程中发生错误"}
            Uri uri = Uri.parse(url);
            // A missing or malformed result, or one lacking code or message, throws and ends in
            // the catch, reported as no ad.
            String json = uri.getQueryParameter("result");

            JSONObject result;
            try {
                result = new JSONObject(json);
                int code = result.getInt("code");
                String msg = result.getString("message");
                // Example: {"code":201,"message":"..."} goes to onBxmFailure(201, message), while
                // code 1 is reported as onBxmNoAd.
                if (code == 1) {
                    bxmSdkListener.onBxmNoAd();
                } else {
                    bxmSdkListener.onBxmFailure(code, msg);
                }
            } catch (Exception ex) {
                bxmSdkListener.onBxmNoAd();
            }

            return true;
        }
        return false;
    }

    public void onlyDownload(String mApkFileUrl) {
        // Only non-empty https URLs containing .apk are downloaded; for example an http link or
        // one without .apk is ignored silently.
        if (!TextUtils.isEmpty(mApkFileUrl) && mApkFileUrl.contains(".apk") && mApkFileUrl.startsWith
                ("https://")){
            if (updateAppBean == null){
                updateAppBean = new UpdateAppBean();
            }

            // A request for the URL already being downloaded returns early, so repeated taps do
            // not start duplicate downloads.
            if(!TextUtils.isEmpty(updateAppBean.getApkFileUrl()) && mApkFileUrl.equals(updateAppBean
                    .getApkFileUrl())){
                return;
            }

            updateAppBean.setApkFileUrl(mApkFileUrl);

            //设置下载存放路径
            String path = "";
            // External storage is used when mounted or built in; otherwise the app's internal
            // cache directory is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()){
                try {
                    // getExternalCacheDir can be null, which throws here and leaves path empty,
                    // triggering the public Downloads fallback below.
                    path = mContext.getExternalCacheDir().getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(path)){
                    path = Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_DOWNLOADS).getAbsolutePath();
                }
            } else {
                path = mContext.getCacheDir().getAbsolutePath();
            }
            updateAppBean.setTargetPath(path);

            updateAppBean.setHttpManager(new UpdateAppHttpUtil());

            AppUpdater
                    .startUpdate(mContext, updateAppBean, new DownloadService.DownloadCallback() {
                        @Override
                        public void onStart() {
                            //下载前回调
                        }

                        @Override
                        public void onProgress(float progress, long totalSize) {
                            //下载中回调
                        }

                        @Override
                        public void setMax(long totalSize) {
                        }

                        @Override
                        public boolean onFinish(File file) {
                            //下载完毕的回调
                            if (updateAppBean != null) {
                                // Clearing the URL lets the same APK link be downloaded again
                                // after this one finishes.
                                updateAppBean.setApkFileUrl("");
                            }
                            return true;
                        }

                        @Override
                        public void onError(String msg) {
                            //下载失败回调
                            updateAppBean.setApkFileUrl("");
                        }

                        @Override
                        public boolean onInstallAppAndAppOnForeground(File file) {
                            // Returning false reports that this callback did not handle the
                            // install-while-foreground case.
                            return false;
                        }
                    });
        }
    }


    protected void setStatusBarFullTransparent() {
        // From API 21 the layout extends under a transparent status bar; on API 19 and 20 only the
        // translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//透明状态栏
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 控制界面内容是否紧贴系统状态栏
     *
     * @param isFitSystemWindow 是否紧贴系统状态栏，true表示紧贴，false表示全屏
     */
    @SuppressLint("ObsoleteSdkInt")
    protected void setFitSystemWindow(boolean isFitSystemWindow) {
        // Applies only from KitKat, and only when the content frame already has a first child,
        // that is, after setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup winContent = findViewById(android.R.id.content);
            if (winContent.getChildCount() > 0) {
                ViewGroup rootView =
                        (ViewGroup) winContent.getChildAt(0);
                if (rootView != null) {
                    rootView.setFitsSystemWindows(isFitSystemWindow);
                }
            }
        }
    }
}
