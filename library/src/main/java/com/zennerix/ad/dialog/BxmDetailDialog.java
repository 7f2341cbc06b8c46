/*
 * Shows a full-screen, transparent dialog whose WebView loads one link, with a spinning loading
 * image while each page loads and a close area that dismisses it. onCreate sets the layout first,
 * then sizes the window, then configures the WebView and starts the load. Every dismissal, from
 * the close area or otherwise, reports to the callback given to setCallBack; the video dialog uses
 * it to resume playback.
 */
package com.zennerix.ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennerix.ad.R;

public class BxmDetailDialog extends Dialog implements BxmWebViewClient.UrlInterceptor, View.OnClickListener {
    private Context mContext;
    private WebView webView;
    private ImageView ivLoading;
    private RelativeLayout rlClose;
    private String linkUrl;//url
    private BxmWebViewClient myWebViewClient;
    private CallBack callBack;

    @Override
    public void onClick(View view) {

        // Only the close container reacts here; clicks on any other view that routes to this
        // listener are ignored.
        if (view.getId() == R.id.rl_bg_close) {
            dismiss();
        }

    }

    /**
     * Called from dismiss after the window has closed, so it fires once per dismissal whatever
     * caused it.
     */
    interface CallBack {
        void onDismiss();
    }

    /**
     * Must be called before the dialog can be dismissed, because dismiss invokes the callback
     * unconditionally.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * A null or empty link is allowed; the WebView is then configured but loads nothing.
     */
    public BxmDetailDialog(Context context, String linkUrl) {
        super(context);

        this.mContext = context;
        this.linkUrl = linkUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before initView, since its findViewById lookups resolve
        // against this content view.
        setContentView(R.layout.sdk_bxm_dialog_detail_webview);
        initWindow();
        initView();
        initData();
    }

    private void initWindow() {

        Window window = getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);// 透明
        window.setDimAmount(0f);//透明度

        WindowManager.LayoutParams params = window.getAttributes();

        // Matching the parent on both axes makes the dialog cover the screen, and the zero dim
        // amount leaves what is behind it undarkened.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        // Touches outside do not close it, so the close area or the back key are the ways out.
        this.setCanceledOnTouchOutside(false);
    }

    private void initView() {

        rlClose = findViewById(R.id.rl_bg_close);
        rlClose.setOnClickListener(this);

        webView = findViewById(R.id.web_view);
        ivLoading = findViewById(R.id.iv_loading);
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
        // Mixed content modes exist only from API 21; ALWAYS_ALLOW lets an https page pull in http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setTextZoom(100);

        webView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        myWebViewClient = new BxmWebViewClient(mContext);
        myWebViewClient.setListener(this);
        // An anonymous client is installed here, so the BxmWebViewClient created above is not the
        // one attached to this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The animation is loaded fresh on every page start, so a redirect chain restarts
                // the spinner for each hop.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bxm_sdk_anim_rating);

                ivLoading.startAnimation(animation);
                ivLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hiding and clearing the animation here pairs with onPageStarted; the spinner
                // stays until the last started page finishes.
                ivLoading.setVisibility(View.GONE);
                ivLoading.clearAnimation();
                webView.setVisibility(View.VISIBLE);
            }
        });

        // The load begins only after the client is attached, so the first onPageStarted already
        // shows the spinner.
        if (!TextUtils.isEmpty(linkUrl))
            webView.loadUrl(linkUrl);
    }


    private void initData() {
    }

    @Override
    public void dismiss() {
        // The superclass closes the window first, then the callback runs, letting the video page
        // resume after this dialog is gone.
        super.dismiss();
        callBack.onDismiss();
    }

    /**
     * Declines every URL it is asked about, leaving all navigation to the WebView.
     */
    @Override
    public boolean intercept(WebView view, String url) {
        return false;
    }
}
