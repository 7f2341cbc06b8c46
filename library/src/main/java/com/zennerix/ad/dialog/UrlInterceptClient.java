/*
 * Passes each URL navigation in a web view to an optional listener, which decides whether to
 * intercept it. Load and SSL errors go to the default WebViewClient handling.
 */
package com.zennerix.ad.dialog;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlInterceptClient extends WebViewClient {
    private UrlListener listener;
    private Context context;

    public UrlInterceptClient(Context context) {
        this.context = context;
    }

    public void setListener(UrlListener listener){
        this.listener = listener;
    }

    public interface UrlListener{
        boolean shouldOverrideUrl(WebView webView, String url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // With no listener set this returns false, so the WebView loads the URL itself; true stops
        // the load.
        return listener != null && listener.shouldOverrideUrl(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
        super.onReceivedError(webView, webResourceRequest, error);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default handling cancels the load, so pages with certificate errors are not shown.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
