package com.zennerix.ad.http.builder;

import com.zennerix.ad.http.request.RequestCall;
import com.zennerix.ad.http.util.ArgumentChecks;

import java.util.Map;

import okhttp3.Request;

/**
 * Base of the request builders. url() returns the base type, so callers cast to set params.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Map<String, String> params;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            ArgumentChecks.throwFormatted("url can not be null.");
        }
        return new RequestCall(buildRequest());
    }

    /**
     * Builds the okhttp Request from url and params.
     */
    protected abstract Request buildRequest();
}
