/*
 * Describes the HTTP layer as a serializable interface: GET and POST with a string-to-string
 * parameter map report the body or an error text through Callback, and download saves a URL under
 * a path and file name, reporting start, progress, error and the finished File through
 * FileCallback.
 */
package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    interface FileCallback {

        void onBefore();

        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File response);
    }

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback
            callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback
            callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback
            callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

}
