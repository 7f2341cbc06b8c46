/*
 * Sends an ad event report for one ad position. It gathers device and app identifiers, the
 * position, a timestamp and the event code mt into a JSON body and posts it asynchronously through
 * ApiService. The three-argument form sends the same report without a ticket id. Results are only
 * written to the log, and any exception while building the request is printed and swallowed, so
 * callers never see a failure.
 */
package com.zennerix.ad.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennerix.ad.R;
import com.zennerix.ad.network.ApiService;
import com.zennerix.ad.network.ResponseCallback;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReportUtil {
   public static void report(String posId, Context context, String mt) {
      report(posId, context, mt, null);
   }

   /**
    * The same report, with the ticket id of the ad when one is given.
    */
   public static void report(String posId, Context context, String mt, String ticketId) {
      try {

         HashMap<String, String> params = new HashMap<>();
         params.put("adid", AppInfoUtils.getAdid(posId));
         params.put("imei", AppInfoUtils.getImei(context));
         params.put("posid", posId);
         params.put("pack", AppInfoUtils.getPackageName(context));
         // appn is the app_name string resource as resolved for the given context.
         params.put("appn", context.getString(R.string.app_name));
         // The timestamp becomes its decimal string so that every field in the map is a string.
         params.put("t", AppInfoUtils.getTimestamp() + "");
         params.put("mt", mt);
         // The key is left out entirely when ticketId is null or empty, so the body never carries
         // an empty ticketId.
         if (!TextUtils.isEmpty(ticketId)) {
            params.put("ticketId", ticketId);
         }

         RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
         ApiService.getService().report(requestBody).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
               Log.i("BxmManager===", "c成功 ---" + data);
            }

            @Override
            public void onError(int code, String message) {
               Log.i("BxmManager===", "失败 ---" + message);
            }
         });
      } catch (Exception e) {
         // An exception before enqueue means no report is sent for this event.
         e.printStackTrace();
      }
   }
}
