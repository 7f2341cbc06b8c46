/*
 * Builds a POST request whose body is a form made from the params entries. With null params the
 * body is an empty form, but the method is still POST.
 */
package com.zennerix.ad.http.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST request; params are sent as a form body.
 */
public class PostRequestBuilder extends OkHttpRequestBuilder {

    public PostRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        // The url string goes straight to Request.Builder, which also throws for a url it cannot
        // parse, so the failure surfaces in build().
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }
}
