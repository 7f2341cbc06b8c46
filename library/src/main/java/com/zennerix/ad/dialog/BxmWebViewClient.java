/*
 * Routes a WebView's URL navigation through an optional UrlInterceptor set by setListener, and
 * leaves page and SSL errors to the default WebViewClient handling.
 */
package com.zennerix.ad.dialog;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BxmWebViewClient extends WebViewClient {

    private Context context;
    private UrlInterceptor listener;

    public BxmWebViewClient(Context context) {
        this.context = context;
    }

    public void setListener(UrlInterceptor listener) {
        this.listener = listener;
    }

    /**
     * Returns the interceptor's verdict when one is set; with no listener it returns false, so the
     * WebView loads the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            return listener.intercept(view, url);
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    /**
     * Calls through to the default implementation, which cancels the load rather than proceeding
     * past the certificate error.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    public interface UrlInterceptor {
        /**
         * 拦截url
         *
         * @param view 对应的webview
         * @param url  要访问的url
         * @return 是否拦截
         */
        boolean intercept(WebView view, String url);
    }
}
