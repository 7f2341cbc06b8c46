package com.zennerix.ad.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zennerix.ad.R;
import com.zennerix.ad.interfaces.VideoAdCallback;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.update_app.AppUpdater;
import com.zennerix.ad.update_app.UpdateAppBean;
import com.zennerix.ad.update_app.UpdateAppHttpUtil;
import com.zennerix.ad.update_app.service.DownloadService;
import com.zennerix.ad.update_app.status.DownloadStatus;
import com.zennerix.ad.utils.AppInstallUtil;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.LogUtil;
import com.zennerix.ad.utils.ReportUtil;
import com.zennerix.ad.utils.ShareUtil;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONObject;

/**
 * Acts as the URL interceptor for its own BxmWebViewClient, so each page navigation goes through
 * intercept first.
 */
public class VideoDialog extends Dialog implements BxmWebViewClient.UrlInterceptor {

    private Context context;
    private BxmRequest request;

    private WebView webView;
    public boolean isReady = false;

    public VideoDialog(Context context, BxmRequest request, VideoAdCallback callback) {
        super(context);
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Receives load, cache, failure, no-ad and completion events; it is called without null
     * checks, so it must be non-null.
     */
    private VideoAdCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdk_bxm_dialog_webview);

        // Status-bar setup and fitsSystemWindows(false) run before the guarded block, so content
        // can draw under the status bar.
        setupStatusBar();
        adjustContentFit(false);

        // A failure in window or WebView setup is caught, and its text is stored under the key
        // bxm_error_log_info, so the host app does not crash.
        try {
            configureWindow();
            setupWebView();
            onLoaded();
        } catch (Throwable e) {
            ShareUtil.putString("bxm_error_log_info", e.toString());
        }

    }

    protected void setupStatusBar() {
        // From Lollipop the status bar turns transparent and the layout extends beneath it. KitKat
        // gets the translucent status and navigation flags instead. Older versions keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 首先使 SystemUI 绘制至状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // 然后指定状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 使 SystemUI 绘制至状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    protected void adjustContentFit(boolean fit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout root is the first child of the android.R.id.content frame; nothing
            // changes when that frame has no children.
            ViewGroup contentChild = findViewById(android.R.id.content);
            if (contentChild.getChildCount() > 0) {
                ViewGroup realContentChild = (ViewGroup) contentChild.getChildAt(0);
                if (realContentChild != null) {
                    realContentChild.setFitsSystemWindows(fit);
                }
            }
        }
    }

    /**
     * True until the first dismiss; it separates the hidden preload pass from later visible shows.
     */
    private boolean firstShow = true;

    private void configureWindow() {
        final Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
        // With no dim and a transparent background, nothing is visible while the window is at its
        // preload size.
        window.setDimAmount(0.0f);

        // 窗口外的触摸事件传递给后面的 Window
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();

        // A 1x1 window lets the WebView load and run the page while the dialog is showing but not
        // seen; later show() calls enlarge it.
        layoutParams.height = 1;
        layoutParams.width = 1;

        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.web_view);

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
        // No cache, plus autoplay without a user gesture, lets startPlay() from native code start
        // the page's video.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 支持自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        //android5.0以上https页面只混入http图片和视频，不混入http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);


        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        webClient = new BxmWebViewClient(context);
        webClient.setListener(this);
        webView.setWebViewClient(webClient);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The page gets horizontal=true or false, appkey, imei and positionId. activityId, type
        // and version are added only when non-empty. With no activity id and type "2", for
        // example, the query ends "&positionId=P&type=2" followed by any version.
        String url = "https://player.example/video/index.html?"
                + "horizontal=" + isLandscape()
                + "&appkey=" + request.getAppKey()
                + "&imei=" + AppInfoUtils.getImei(context)
                + "&positionId=" + request.getPosId();
        if (!TextUtils.isEmpty(request.getActivityId())) {
            url += "&activityId=" + request.getActivityId();
        }
        if (!TextUtils.isEmpty(request.getAdType())) {
            url += "&type=" + request.getAdType();
        }
        if (!TextUtils.isEmpty(AppInfoUtils.getSdkVersion())) {
            url += "&version=" + AppInfoUtils.getSdkVersion();
        }
        webView.loadUrl(url);
    }

    private boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE; //获取屏幕方向
    }

    private BxmWebViewClient webClient;

    private void onLoaded() {

    }

    private DetailWebDialog detailDialog;

    @Override
    public void show() {
        // Only later shows resize the window; the first show keeps the 1x1 preload window.
        if (!firstShow) {
            final Window window = getWindow();
            final WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(layoutParams);
            webView.clearAnimation();
            webView.setVisibility(View.VISIBLE);
        }
        super.show();
        // Runs on every show, including the hidden first one, and marks the dialog as playing.
        startPlay();
    }

    @Override
    public void dismiss() {
        if (firstShow) {
            firstShow = false;
            super.dismiss();
        } else {
            if (playing) {
                //通知结束
                sendSystemBack();
            } else {
                super.dismiss();
            }
        }
    }

    //通知结束
    private void sendSystemBack() {
        // Calls a function defined by the loaded page; nothing happens natively until the page
        // sends a bxmvd URL back.
        webView.loadUrl("javascript:systemBack()");
    }

    //开始播放
    private void startPlay() {
        playing = true;
        webView.loadUrl("javascript:startPlay()");
    }

    //通知继续播放
    public void continuePlay() {
        playing = true;
        if (webView != null) {
            webView.loadUrl("javascript:continuePlay()");
        }
    }

    private boolean playing = false;

    private String ticketId;

    @Override
    public boolean intercept(WebView view, String url) {
        if (url.contains("bxmvd://loadVideo")) {
            // The first loadVideo ends the hidden preload: dismiss() takes its firstShow branch,
            // then the caller learns the video is ready. Later loadVideo URLs only report a cached
            // video.
            if (firstShow) {
                dismiss();
                isReady = true;
                callback.onRequestSuccess();
            } else {
                callback.onCacheVideo();
            }
            return true;
        } else if (url.contains("bxmvd://openUrl")) {
            Uri uri = Uri.parse(url.replace("#", "%23").replace("+","%2B").replace("&","%26"));
            String openUrl = uri.getQueryParameter("url");

            detailDialog = new DetailWebDialog(context, openUrl, callback);
            detailDialog.setListener(new DetailWebDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    continuePlay();
                }
            });
            // Playback counts as paused while the detail dialog is open; the dialog's onDismiss
            // calls continuePlay to set it again.
            playing = false;
            detailDialog.show();
            return true;
        } else if (url.contains("bxmvd://downApp")) {
            Uri uri = Uri.parse(url);
            String downUrl = uri.getQueryParameter("url");
            ticketId = uri.getQueryParameter("ticketId");
            downloadApk(downUrl, ticketId);
            return true;
        } else if (playing && url.contains("bxmvd://close")) {
            Uri uri = Uri.parse(url);
            boolean isFinish = uri.getBooleanQueryParameter("isFinish", false);
            // isFinish defaults to false, so only an explicit true reports completion; the dialog
            // closes in both cases.
            if (isFinish) {
                //播放完成回调
                callback.onVideoComplete();
            }
            // super.dismiss skips this class's dismiss, which would otherwise ask the page to end
            // again.
            super.dismiss();
            playing = false;
            return true;
        } else if (url.contains("bxmvd://error")) {
            Uri uri = Uri.parse(url);
            String result = uri.getQueryParameter("result");
            try {
                // The result is a JSON object with code and message, and code 1 means no ad. For
                // example, {"code":3,"message":"m"} gives onRequestFailure(3, "m"). A missing,
                // unparsable or incomplete result also counts as no ad.
                JSONObject jObject = new JSONObject(result);
                int code = jObject.getInt("code");
                String message = jObject.getString("message");
                if (code == 1) {
                    //无广告
                    callback.onNoAd();
                } else {
                    callback.onRequestFailure(code, message);
                }
            } catch (Exception e) {
                //无广告
                callback.onNoAd();
            }
            return true;
        } else if (url.contains("bxmvd://buryData")) {
            Uri uri = Uri.parse(url);
            String methodName = uri.getQueryParameter("callback");
            // 只接受合法的 JS 函数名，避免拼接任意脚本
            if (methodName != null && methodName.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                String json = new Gson().toJson(AppInfoUtils.buildDeviceInfoLite(context));
                // The device info goes to the named page function as a JSON object literal
                // argument.
                webView.loadUrl("javascript:" + methodName + "(" + json + ")");
            }
            return true;
        } else if (url.contains("bxmvd://openlink")) {
            Uri uri = Uri.parse(url);
            openLink(uri);
            return true;
        }
        return false;
    }


    //打开应用相应的链接，未安装时继续播放并下载
    private void openLink(Uri uri) {
        try {
            String page = uri.getQueryParameter("page");
            String packageName = uri.getQueryParameter("packageName");
            String downloadUrl = uri.getQueryParameter("downloadUrl");
            String url = uri.getQueryParameter("url");
            // The app launches only when it is installed and a url is given. Otherwise playback
            // resumes and, if a download URL is present, the APK is fetched with an empty ticket,
            // so no download events are reported.
            if (AppInstallUtil.isPackageInstalled(context, packageName) && !TextUtils.isEmpty(url)) {
                launchActivity(url, page, packageName);
            } else {
                //继续播放
                continuePlay();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    downloadApk(downloadUrl, "");
                }
            }
        } catch (Throwable e) {
        }
    }

    //启动相应的界面
    private void launchActivity(String url, String page, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //网页给的链接只交给该应用可从浏览器打开的界面
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(packageName);
        // The explicit class is set only when page equals the name of one of those resolved
        // activities; otherwise the system chooses among them.
        if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(packageName)) {
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                if (page.equals(info.activityInfo.name)) {
                    intent.setClassName(packageName, page);
                }
            }
        }
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Its APK URL marks the download in progress; an empty URL means none is running.
     */
    private UpdateAppBean appBean;

    /**
     * @param apkUrl apk地址
     */
    public void downloadApk(String apkUrl, final String ticketId) {

        // On API 23 and above, missing storage permission gives the caller error 2006 and nothing
        // is downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                callback.onRequestFailure(2006, "Manifest.permission.WRITE_EXTERNAL_STORAGE");
                return;
            }
        }

        // Only https URLs that contain ".apk" are downloaded; other URLs return with no callback.
        if (!TextUtils.isEmpty(apkUrl) && apkUrl.contains(".apk") && apkUrl.startsWith("https://")) {
        } else {
            return;
        }


        if (appBean == null) {
            appBean = new UpdateAppBean();
        }
        // A second request for the URL already downloading is ignored. onFinish and onError clear
        // the URL, so it can be fetched again.
        if (!TextUtils.isEmpty(appBean.getApkFileUrl()) && apkUrl.equals(appBean.getApkFileUrl())) {
            return;
        }
        appBean.setApkFileUrl(apkUrl);
        // When external storage is mounted or built in, the file goes to the external cache dir.
        // If that path stays empty, for example because getExternalCacheDir gave null and the call
        // threw, the public Downloads folder is used. Otherwise the internal cache dir is used.
        String targetPath = "";
        //判断是否有SD卡
        if (Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            try {
                targetPath = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(targetPath)) {
                File externalFilesDir = Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS);
                targetPath = externalFilesDir.getAbsolutePath();
            }

        } else {
            targetPath = context.getCacheDir().getAbsolutePath();
        }
        //设置保存路径
        appBean.setTargetPath(targetPath);
        //设置下载使用的网络请求工具
        appBean.setHttpManager(new UpdateAppHttpUtil());
        AppUpdater.startUpdate(context, appBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();

                if (!TextUtils.isEmpty(ticketId)) {
                    // Event codes 13010, 13011 and 13012 mark start, finish and install for the
                    // download's ticket; downloads without a ticket send none.
                    ReportUtil.report(request.getPosId(), context, "13010", ticketId);
                }
            }

            @Override
            public void onProgress(float progress, long size) {

            }

            @Override
            public void setMax(long totalSize) {

            }

            @Override
            public boolean onFinish(File file) {
                if (appBean != null) {
                    appBean.setApkFileUrl("");
                }
                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                // Sets a static flag on DownloadStatus shared by all code that reads it, not just
                // this dialog.
                DownloadStatus.apkDownloaded = true;

                if (!TextUtils.isEmpty(ticketId)) {
                    ReportUtil.report(request.getPosId(), context, "13011", ticketId);
                }
                return true;
            }

            @Override
            public void onError(String error) {
                appBean.setApkFileUrl("");
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                LogUtil.i("-----------------安装");

                if (!TextUtils.isEmpty(ticketId)) {
                    ReportUtil.report(request.getPosId(), context, "13012", ticketId);
                }
                return false;
            }
        });
    }

}
