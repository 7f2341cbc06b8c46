/*
 * Builds a GET request by parsing the base url and adding each params entry as an encoded query
 * parameter. A null params map adds no query parameters.
 */
package com.zennerix.ad.http.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request; params are appended to the url as query parameters.
 */
public class GetRequestBuilder extends OkHttpRequestBuilder {

    public GetRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    protected Request buildRequest() {
        // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, so a bad url
        // fails in build() rather than later in execute().
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }
}
