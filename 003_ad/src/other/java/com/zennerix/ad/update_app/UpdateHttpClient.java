/*
 * Adapts the HttpUtils request builder to the update listener interfaces. GET and POST send the
 * parameter map and pass either the response body or the exception message to an
 * UpdateStringListener. The download method fetches url with GET into a file made from path and
 * fileName, and forwards start, progress, result and failure to an UpdateDownloadListener. Each
 * method only starts a request and returns; results arrive solely through the listener callbacks,
 * and the class keeps no state between calls.
 */
package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Map;

import com.zennerix.ad.http.HttpUtils;
import com.zennerix.ad.http.callback.FileDownloadCallback;
import com.zennerix.ad.http.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateHttpClient implements UpdateHttpApi {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final UpdateStringListener callBack) {
        HttpUtils.get().url(url).params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the message is passed on, so the listener never sees the exception type,
                // and the message may be null.
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final UpdateStringListener callBack) {
        HttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final UpdateDownloadListener callBack) {
        // Unlike asyncGet, no params are attached here, so any query must already be part of url.
        HttpUtils.get().url(url).build().execute(new FileDownloadCallback(path, fileName) {

            @Override
            public void onProgress(float progress, long total, int id) {
                // The request id is dropped; progress and total are forwarded unchanged.
                callBack.onProgress(progress, total);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e.getMessage());

            }

            @Override
            public void onResponse(File file, int id) {
                callBack.onResponse(file);

            }

            @Override
            public void onBefore(Request call, int id) {
                callBack.onBefore();
            }
        });
    }
}
