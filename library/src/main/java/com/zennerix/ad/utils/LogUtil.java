/*
 * Wraps android.util.Log with a shared, settable tag and a debug switch that mutes every level. It
 * also uploads a stored crash record. The tag and debug flag are static, so setTAG and setDebug
 * affect all later calls from anywhere in the process; debug starts true. report sends the saved
 * error text together with SDK version, device model and OS version. It clears the record only
 * after the server reports success, so after a failed upload the same record is sent again on the
 * next call.
 */
package com.zennerix.ad.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiService;
import com.zennerix.ad.network.ResponseCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LogUtil {
   /**
    * 打印的TAG
    */
   private static String TAG = "BxmManager : ";
   /**
    * 是否debug
    */
   private static boolean debug = true;
   /**
    * 构造方法
    */
   private LogUtil(){

   }
   public static void setTAG(String TAG) {
      LogUtil.TAG = TAG;
   }

   /**
    * Setting false silences all five levels below, including e.
    */
   public static void setDebug(boolean debug) {
      LogUtil.debug = debug;
   }

   public static void v(String msg) {
      if (debug) {
         Log.v(TAG, msg);
      }
   }

   public static void d(String msg) {
      if (debug) {
         Log.d(TAG, msg);
      }
   }

   public static void i(String msg) {
      if (debug) {
         Log.i(TAG, msg);
      }
   }

   public static void w(String msg) {
      if (debug) {
         Log.w(TAG, msg);
      }
   }

   public static void e(String msg) {
      if (debug) {
         Log.e(TAG, msg);
      }
   }

   /**
    * Sends the crash stored under "bxm_error_log_info" and clears it once the server accepts it.
    * Does nothing when no crash is stored; a failure is only logged.
    */
   public static void report() {
      String errorInfo = ShareUtil.getString("bxm_error_log_info");
      if (TextUtils.isEmpty(errorInfo)) {
         return;
      }
      Map<String, String> params = new HashMap<>();
      params.put("errorInfo", errorInfo);
      params.put("sdkVersion", AppInfoUtils.getSdkVersion());
      params.put("model", Build.MODEL);
      params.put("osVersion", Build.VERSION.RELEASE);
      // The fields go out as one JSON object of string values, not as form data.
      RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
      ApiService.getService().reportError(body).enqueue(new ResponseCallback<ResponseData<String>>() {
         @Override
         public void onSuccess(ResponseData<String> response) {
            if (response != null && response.isSuccessed()) {
               // Stores an empty string rather than removing the key, and the isEmpty check above
               // treats that as nothing to send.
               ShareUtil.putString("bxm_error_log_info", "");
            }
         }

         @Override
         public void onError(int error, String message) {
            // Logged through i, so with debug off a failed upload leaves no trace in the log.
            i("report error failed: " + error + " " + message);
         }
      });
   }
}
