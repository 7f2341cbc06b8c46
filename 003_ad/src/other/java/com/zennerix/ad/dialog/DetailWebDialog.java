/*
 * Shows a URL in a full-screen, transparent WebView dialog, with a spinning loading image while
 * each page loads. onCreate inflates the layout and sets up the window, then initViews configures
 * the WebView and starts loading the URL given to the constructor. Tapping the close area
 * dismisses the dialog and then notifies the optional DismissListener.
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

public class DetailWebDialog extends Dialog implements View.OnClickListener,UrlInterceptClient.UrlListener{

    /**
     * Called after the window has closed, from dismiss(); a back-press cancel ends in dismiss() as
     * well.
     */
    interface DismissListener{
        void onDismiss();
    }

    private Context context;
    private DismissListener dismissListener;

    private WebView webView;
    private RelativeLayout closeLayout;
    private ImageView loadingImage;
    private String url;

    private UrlInterceptClient interceptClient;

    public DetailWebDialog(Context context, String url){
        super(context);
        this.context = context;
        this.url = url;
    }

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_bxm_dialog_detail_webview);
        setupWindow();
        initViews();
        setupExtras();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0f);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, while
        // outside touches do not cancel the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private void initViews(){
        closeLayout = (RelativeLayout) findViewById(R.id.rl_bg_close);
        closeLayout.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.web_view);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        // The translucent format, together with the transparent window and WebView backgrounds,
        // lets whatever is behind the dialog show through.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        // JavaScript and DOM storage are on, and LOAD_NO_CACHE makes every load go to the network.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Text zoom is fixed at 100 percent so the system font scale does not resize page text.
        webView.getSettings().setTextZoom(100);
        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        interceptClient = new UrlInterceptClient(context);
        interceptClient.setListener(this);
        // onPageStarted and onPageFinished fire for every page load, so the spinner starts and
        // stops on each navigation, not only the first.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.bxm_sdk_anim_rating);
                loadingImage.startAnimation(animation);
                loadingImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingImage.setVisibility(View.GONE);
                loadingImage.clearAnimation();
                // The web view is made visible once a page finishes.
                webView.setVisibility(View.VISIBLE);
            }
        });
        // With a null or empty URL nothing is loaded and the spinner never starts.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }

    private void setupExtras(){

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_bg_close){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener runs after the window is gone, and only if one was set.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }
}
