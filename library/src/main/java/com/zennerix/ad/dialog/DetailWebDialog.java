/*
 * Shows a full-screen, transparent dialog with a WebView that loads the given URL once the dialog
 * is created. A spinning loading image shows while each page loads, and a close area dismisses the
 * dialog. Downloads that a page starts with ".apk" in the URL go to downloadApk, which checks
 * storage permission, accepts only https links, skips a URL already being fetched, picks a folder
 * and starts AppUpdater. A permission failure is reported to the VideoAdCallback, and a dismissal
 * is reported to the DismissListener, which must be set before dismiss runs.
 */
package com.zennerix.ad.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.http.SslError;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennerix.ad.R;
import com.zennerix.ad.interfaces.VideoAdCallback;
import com.zennerix.ad.update_app.AppUpdater;
import com.zennerix.ad.update_app.UpdateAppBean;
import com.zennerix.ad.update_app.UpdateAppHttpUtil;
import com.zennerix.ad.update_app.service.DownloadService;
import com.zennerix.ad.update_app.status.DownloadStatus;

import java.io.File;

public class DetailWebDialog extends Dialog implements View.OnClickListener, BxmWebViewClient.UrlInterceptor {

    private Context context;
    private String url;
    private DismissListener listener;

    private WebView webView;
    private RelativeLayout closeLayout;
    private ImageView loadingView;

    private VideoAdCallback callback;

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the close area is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.rl_bg_close) {
            dismiss();
        }
    }

    /**
     * Only stores the arguments; the views and the page load wait for onCreate, which runs the
     * first time the dialog is shown.
     */
    public DetailWebDialog(Context context, String url, VideoAdCallback callback) {
        super(context);
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_dialog_detail_webview);

        // These steps must follow setContentView: adjustContentFit reads the first child of the
        // content frame, and initWebView finds its views by id.
        setupStatusBar();
        adjustContentFit(false);

        setupWindow();
        initWebView();
        onInit();
    }

    protected void setupStatusBar() {
        // On API 21 and up, content is laid out under a transparent status bar; on API 19 and 20,
        // both system bars are made translucent instead.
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
            ViewGroup contentChild = findViewById(android.R.id.content);
            if (contentChild.getChildCount() > 0) {
                ViewGroup realContentChild = (ViewGroup) contentChild.getChildAt(0);
                if (realContentChild != null) {
                    realContentChild.setFitsSystemWindows(fit);
                }
            }
        }
    }

    private void setupWindow() {
        final Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
        window.setDimAmount(0.0f);

        // The window is not touch modal, so touches outside its bounds go to the windows behind it
        // rather than being consumed by the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // A tap outside never closes the dialog; only the close area or a back press do.
        setCanceledOnTouchOutside(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        closeLayout = findViewById(R.id.rl_bg_close);
        closeLayout.setOnClickListener(this);

        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.iv_loading);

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
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持android5.0以上https与http混合请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setTextZoom(100);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only downloads whose URL contains ".apk" go on; downloadApk checks the URL
                // again.
                if (url.contains(".apk")) {
                    downloadApk(url);
                }
            }
        });


        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        webClient = new BxmWebViewClient(context);
        webClient.setListener(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading image spins from the start of each page load until onPageFinished
                // hides it and stops the animation.
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.bxm_sdk_anim_rating);
                loadingView.startAnimation(anim);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded: the request is cancelled rather
                // than continued.
                handler.cancel();
            }
        });
        // With a null or empty URL the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private BxmWebViewClient webClient;

    private void onInit() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // listener is not checked for null, so setListener must be called before the dialog can be
        // dismissed.
        listener.onDismiss();
    }

    @Override
    public boolean intercept(WebView view, String url) {
        return false;
    }

    interface DismissListener {
        /**
         * dialog消失时调用
         */
        void onDismiss();
    }

    private UpdateAppBean appBean;

    /**
     * @param apkUrl apk地址
     */
    public void downloadApk(String apkUrl) {

        // From API 23 the storage permission is granted at runtime; without it the callback gets
        // code 2006 and nothing is downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                callback.onRequestFailure(2006, "Manifest.permission.WRITE_EXTERNAL_STORAGE");
                return;
            }
        }

        if (!TextUtils.isEmpty(apkUrl) && apkUrl.contains(".apk") && apkUrl.startsWith("https://")) {
        } else {
            return;
        }

        if (appBean == null) {
            appBean = new UpdateAppBean();
        }
        // A URL equal to the one already set is a download still in progress, because onFinish and
        // onError clear it; a second tap on the same link is ignored until then.
        if (!TextUtils.isEmpty(appBean.getApkFileUrl()) && apkUrl.equals(appBean.getApkFileUrl())) {
            return;
        }
        appBean.setApkFileUrl(apkUrl);
        String targetPath = "";
        //判断是否有SD卡
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            try {
                targetPath = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(targetPath)) {
                File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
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
            }

            @Override
            public void onProgress(float progress, long size) {

            }

            @Override
            public void setMax(long totalSize) {

            }

            @Override
            public boolean onFinish(File file) {
                // Clearing the URL lets the same link be downloaded again later.
                // DownloadStatus.apkDownloaded records that a download completed.
                if (appBean != null) {
                    appBean.setApkFileUrl("");
                }
                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                DownloadStatus.apkDownloaded = true;
                return true;
            }

            @Override
            public void onError(String error) {
                // A failed download also clears the URL, so the user can retry the same link, but
                // no message is shown.
                appBean.setApkFileUrl("");
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }
        });
    }
}
