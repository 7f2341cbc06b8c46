package com.zennerix.ad.http.callback;

import okhttp3.Response;

/**
 * Hands back the response body as a String.
 */
public abstract class StringResponseCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
