/*
 * Implements HttpManager by forwarding each call to the HttpClient request builders and adapting
 * their callbacks to the HttpManager callbacks. asyncGet and asyncPost build a GET or POST with
 * the given parameters, then pass through either the response string or the exception message.
 * download issues a GET and hands path and fileName to a FileResponseCallback. It relays start,
 * progress, the finished File or the error message.
 */
package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import com.zennerix.ad.http.HttpClient;
import com.zennerix.ad.http.builder.GetRequestBuilder;
import com.zennerix.ad.http.builder.PostRequestBuilder;
import com.zennerix.ad.http.callback.FileResponseCallback;
import com.zennerix.ad.http.callback.StringResponseCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * description ：网络请求
 */
public class UpdateAppHttpUtil implements HttpManager {

   /**
    * 异步get请求
    */
   @Override
   public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final StringCallback callback) {
      ((GetRequestBuilder) HttpClient.get().url(url)).params(params).build().execute(new StringResponseCallback() {
         @Override
         public void onError(Call call, Exception e, int id) {
            // Only the exception message reaches the caller, so it gets no stack trace, and
            // getMessage can be null for some exceptions.
            callback.onFailure(e.getMessage());
         }

         @Override
         public void onResponse(String response, int id) {
            callback.onSuccess(response);
         }
      });
   }

   /**
    * 异步的Post请求
    */
   @Override
   public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final StringCallback callback) {
      ((PostRequestBuilder) HttpClient.post().url(url)).params(params).build().execute(new StringResponseCallback() {
         @Override
         public void onError(Call call, Exception e, int id) {
            callback.onFailure(e.getMessage());
         }

         @Override
         public void onResponse(String response, int id) {
            callback.onSuccess(response);
         }
      });
   }

   /**
    * 下载
    */
   @Override
   public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {
      // Unlike asyncGet, no query parameters are added to the download request.
      HttpClient.get().url(url).build().execute(new FileResponseCallback(path, fileName) {
         @Override
         public void onProgress(float progress, long total, int id) {
            // Progress and total pass through unchanged; the request id is dropped here as in
            // every other forwarding.
            callback.onProgress(progress, total);
         }

         @Override
         public void onError(Call call, Exception e, int id) {
            callback.onFailure(e.getMessage());
         }

         @Override
         public void onResponse(File response, int id) {
            callback.onSuccess(response);
         }

         @Override
         public void onBefore(Request request, int id) {
            // The builder's onBefore hook is what triggers the caller's onStart.
            callback.onStart();
         }
      });
   }
}
