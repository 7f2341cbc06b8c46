/*
 * Declares the two ways a request builder takes parameters; both return the builder so calls can
 * be chained.
 */
package com.zennerix.ad.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);
    public OkHttpRequestBuilder addParams(String key, String val);
}
