package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * desc   : networkImpl apis
 */
public interface HttpManager extends Serializable {
   /**
    * 异步的Get请求
    *
    * @param url
    * @param params
    * @param callback
    */
   void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull StringCallback callback);

   /**
    * 异步的Post请求
    *
    * @param url
    * @param params
    * @param callBack
    */
   void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull StringCallback callBack);

   /**
    * 下载
    *
    * @param url
    * @param path
    * @param fileName
    * @param callback
    */
   void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull DownloadCallback callback);

   /**
    * 通用的Callback
    */
   interface StringCallback {
      /**
       * UpdateAppHttpUtil passes the raw response body here unchanged.
       */
      void onSuccess(String result);

      /**
       * Gets only the exception message, which can be null.
       */
      void onFailure(String error);
   }

   /**
    * 下载的Callback
    */
   interface DownloadCallback {
      /**
       * Values come unchanged from the file callback; the request id is dropped.
       */
      void onProgress(float progress, long total);

      void onFailure(String error);

      void onSuccess(File file);

      /**
       * Called from the request's onBefore hook, before any progress or result.
       */
      void onStart();
   }
}
