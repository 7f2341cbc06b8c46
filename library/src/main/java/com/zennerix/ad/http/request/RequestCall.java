/*
 * Runs a built okhttp Request asynchronously on the shared client and routes each outcome to a
 * Callback. Parsing happens on the okhttp thread, while onBefore, onResponse, onError and onAfter
 * are posted to the main handler.
 */
package com.zennerix.ad.http.request;

import android.os.Handler;

import com.zennerix.ad.http.HttpClient;
import com.zennerix.ad.http.callback.Callback;
import com.zennerix.ad.http.util.HttpLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, run asynchronously by execute().
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore, onError/onResponse and onAfter run on the main thread; parseNetworkResponse runs on
     * the okhttp thread.
     */
    public <T> void execute(final Callback<T> callback) {
        // id is always 0, so callbacks cannot tell calls apart by it.
        final int id = 0;
        final Handler handler = HttpClient.getMainHandler();
        // onBefore is posted rather than called directly, so it runs on a later main-loop turn and
        // may run after the network call has started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        HttpClient.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is never parsed; it becomes an IOException carrying the
                    // code, e.g. a 404 reaches onError.
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    // The body is read here, before the finally block closes the response; only
                    // the parsed result crosses to the main thread.
                    final T result = callback.parseNetworkResponse(response, id);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown by parseNetworkResponse land here and are reported through
                    // onError.
                    sendError(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Logs the failure, then posts onError followed by onAfter in one task, matching the order
     * used on success.
     */
    private <T> void sendError(final Call call, final Exception e, final Callback<T> callback, final int id) {
        HttpLogger.log("request " + request.url() + " failed: " + e);
        HttpClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
