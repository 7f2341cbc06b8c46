/*
 * Sends ad events to remote servers in four ways. Click forms and device forms are posted through
 * the legacy service. A JSON report goes through the report service. A plain GET pings any URL.
 * postRequest and postEvent only log the outcome, while postRequestWithCallback reads the response
 * and passes its data field to a DataCallback. No state is shared between calls, since every
 * method builds its own request. pingUrl uses a blocking HttpURLConnection on the calling thread,
 * so on Android it must be called off the main thread.
 */
package com.zennerix.ad.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennerix.ad.R;
import com.zennerix.ad.model.AdInfo;
import com.zennerix.ad.net.ApiCallback;
import com.zennerix.ad.net.ApiClient;
import com.zennerix.ad.net.DataCallback;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NetUtils {


    /**
     * Builds a click form from the event and AdInfo, then posts it. The result is only logged with
     * the round-trip time, and nothing is returned to the caller.
     */
    public static void postRequest(final Context context, final String event, AdInfo adInfo) {
        FormBody formBody = FormUtils.buildClickForm(context, event, adInfo);

        BxmLog.info("mt ---" + new Gson().toJson(formBody));
        // The time is taken before enqueue, so the elapsed values logged in both callbacks cover
        // the whole request, including queueing.
        final long startTime = System.currentTimeMillis();
        ApiClient.getLegacyService().postForm(formBody).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(String o) {
                BxmLog.info("mt ---" + event + "onRtResponse ==" + o);
                long elapsed = System.currentTimeMillis() - startTime;
                BxmLog.info("mt ---" + event + "time ==" + elapsed);

            }


            @Override
            public void onFailure(int code, String message) {

                BxmLog.info("mt ==" + event + "   type ==  --- code == " + code + "---onRtFailure() = " + message);
                long elapsed = System.currentTimeMillis() - startTime;
                BxmLog.info("errmsg ---" + message + "time ==" + elapsed);
            }
        });
    }


    /**
     * Same click form as postRequest, but the caller hears back through the callback. onData
     * receives the response's "data" string, and onFail covers transport errors, a false success
     * flag, empty data, and bodies that cannot be parsed.
     */
    public static void postRequestWithCallback(final Context context, final String event, AdInfo adInfo, final DataCallback callback) {
        FormBody formBody = FormUtils.buildClickForm(context, event, adInfo);

        final long startTime = System.currentTimeMillis();
        ApiClient.getLegacyService().postForm(formBody).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(String o) {

                long elapsed = System.currentTimeMillis() - startTime;

                BxmLog.info("mt ---" + event + "time ==" + elapsed);
                BxmLog.info("onRtResponse ==" + o);

                // getString and getBoolean throw when a key is missing and the JSONObject
                // constructor throws on non-JSON text, so all of these end in onFail. An exception
                // thrown from inside callback.onData is caught here too and leads to onFail.
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    String data = jsonObject.getString("data");
                    boolean success = jsonObject.getBoolean("success");
                    // For example, {"success":true,"data":""} goes to onFail because the data is
                    // empty, and {"success":false,"data":"x"} goes to onFail because of the flag.
                    if (success && !TextUtils.isEmpty(data)) {
                        callback.onData(data);
                    } else {
                        callback.onFail();
                    }
                } catch (Exception e) {
                    callback.onFail();
                }

            }


            @Override
            public void onFailure(int code, String message) {
                BxmLog.info("mt ==" + event + "   type ==  --- code == " + code + "---onRtFailure() = " + message);
                // onFail runs before the timing log, so a slow or throwing callback delays or
                // skips that log line.
                callback.onFail();
                long elapsed = System.currentTimeMillis() - startTime;
                BxmLog.info("errmsg ---" + message + "time ==" + elapsed);
            }
        });
    }

    /**
     * Posts a device form for the event with no AdInfo and no timing. The outcome is only logged.
     */
    public static void postEvent(final Context context, final String event) {
        FormBody formBody = FormUtils.buildDeviceForm(context, event);

        ApiClient.getLegacyService().postForm(formBody).enqueue(new ApiCallback<String>() {
                    @Override
                    public void onResponse(String o) {
                        BxmLog.info("mt ---" + event + "onRtResponse ==" + o);
                    }


                    @Override
                    public void onFailure(int code, String message) {

                        BxmLog.info("type ==  --- code == " + code + "---onRtFailure() = " + message);
                    }
                });
    }


    /**
     * Fires a GET and only logs the status message. Exceptions are swallowed, so the caller learns
     * nothing about success. It can block for up to about 5 s to connect plus 5 s to read.
     */
    public static void pingUrl(String url) {
        HttpURLConnection connection = null;
        try {
            URL urlPing = new URL(url);
            connection = (HttpURLConnection) urlPing.openConnection();
            connection.setConnectTimeout(5000);// 设置链接超时时间
            connection.setReadTimeout(5000);// 设置超时读取时间
            connection.setRequestMethod("GET");// 服务器请求方式
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.connect();//建立连接
            // Asking for the response code makes the connection send the request and read the
            // status line.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i("HttpURLConnection == ", "-------" + connection.getResponseMessage());
            } else {
                Log.i("HttpURLConnection == ", "-------" + connection.getResponseMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭连接
            if (connection != null) {
                // Disconnecting in finally releases the connection whether the request succeeded
                // or threw.
                connection.disconnect();
            }
        }
    }


    /**
     * Sends a JSON object with seven string fields: adid, imei, posid, pack, appn, t and mt. For
     * example, a timestamp of 1700 becomes "1700" through string concatenation.
     */
    public static void reportAdEvent(String posId, Context context, String mt) {

        try {
            HashMap       params    = new HashMap<>();
            params.put("adid", DeviceUtils.getAppId(posId));
            params.put("imei", DeviceUtils.getDeviceId2(context));
            params.put("posid", posId);
            params.put("pack", DeviceUtils.getPackageName(context));
            // app_name is read through the given context's resources, so it depends on how the
            // host app resolves that string.
            params.put("appn", context.getString(R.string.app_name));
            params.put("t", DeviceUtils.getTimestamp() + "");
            params.put("mt", mt);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"), new Gson().toJson(params));
            ApiClient.getReportService().report(requestBody).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(String rtRsp) {

                    Log.i("BxmManager===", "c成功 ---" + rtRsp);


                }

                @Override
                public void onFailure(int code, String message) {

                    Log.i("BxmManager===", "失败 ---" + message);
                }
            });
        } catch (Exception e) {
            // Failures while building the parameters, such as a missing resource, are only printed
            // and never reach the report service.
            e.printStackTrace();
        }

    }
}
