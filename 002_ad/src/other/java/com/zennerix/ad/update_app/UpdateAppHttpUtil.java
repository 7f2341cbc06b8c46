/*
 * Implements HttpManager's download by sending a GET through HttpUtils and letting a FileCallback
 * save the body as fileName inside destDir. Each event of that callback is passed on to the
 * caller's DownloadCallback: onBefore becomes onStart, progress is forwarded unchanged, the saved
 * File goes to onSuccess and errors go to onError.
 */
package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import com.zennerix.ad.http.HttpUtils;
import com.zennerix.ad.http.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void download(@NonNull String url, @NonNull String destDir, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        HttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallback(destDir, fileName) {
                    @Override
                    public void onProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the exception message is passed on, and getMessage may return null,
                        // so onError can receive null.
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        callback.onStart();
                    }
                });
    }
}
