/*
 * Sends tracking events and order-id requests to the server through
 * ApiHelper.exApi().rewardCountInfo, each body built as a form by DataUtils. It also pings a URL
 * with a plain HttpURLConnection GET. The enqueued calls run asynchronously and their results are
 * only logged. The exception is getOrderId, which turns the response into onComplete or onFail on
 * the given BxmCallBack. activeUrl runs on the calling thread and can block it for up to the
 * connect and read timeouts.
 */
package com.zennerix.ad.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennerix.ad.api.ApiHelper;
import com.zennerix.ad.api.BxmCallBack;
import com.zennerix.ad.api.RtCallback;
import com.zennerix.ad.model.BxmModel;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.FormBody;

import org.json.JSONObject;

public class BuryUtils {

    /**
     * 埋点
     */
    public static void addBuryLogInfo(Context context, final String mt, BxmModel mBxmModel) {
        // Fire-and-forget: mt identifies the event. The response or the failure is only logged,
        // along with the milliseconds since the request was queued.
        FormBody      requestBody = DataUtils.getBuryData(context, mt, mBxmModel);
        LogUtil.i("mt ---" + new Gson().toJson(requestBody));
        final long startTime = System.currentTimeMillis();
        ApiHelper.exApi().rewardCountInfo(requestBody).enqueue(new RtCallback<String>() {
            @Override
            public void onRtResponse(String response) {
                LogUtil.i("mt ---" + mt + "onRtResponse ==" + response);
                long end = System.currentTimeMillis();
                LogUtil.i("mt ---" + mt + "time ==" + (end - startTime));
            }

            @Override
            public void onRtFailure(int code, String errmsg) {
                LogUtil.i("mt ==" + mt + "   type ==  --- code == " + code + "---onRtFailure() = " + errmsg);
                long end = System.currentTimeMillis();
                LogUtil.i("errmsg ---" + errmsg + "time ==" + (end - startTime));
            }
        });
    }

    /**
     * 埋点并获取订单号
     */
    public static void getOrderId(Context context, final String mt, BxmModel mBxmModel, final BxmCallBack callBack) {
        // Sends the same request as addBuryLogInfo, but reads the reply as JSON. The order id is
        // the string field data, and it is used only when success is true and data is not empty.
        FormBody      requestBody = DataUtils.getBuryData(context, mt, mBxmModel);
        final long startTime = System.currentTimeMillis();
        ApiHelper.exApi().rewardCountInfo(requestBody).enqueue(new RtCallback<String>() {
            @Override
            public void onRtResponse(String response) {
                long end = System.currentTimeMillis();
                LogUtil.i("mt ---" + mt + "time ==" + (end - startTime));
                LogUtil.i("onRtResponse ==" + response);
                try {
                    // For example, {"success":true,"data":"A1"} gives onComplete("A1"), while
                    // success false or an empty data gives onFail. Bad JSON, a missing field or a
                    // non-boolean success throws and is caught into onFail.
                    JSONObject json = new JSONObject(response);
                    String orderId=json.getString("data");
                    boolean isOk=json.getBoolean("success");
                    if (isOk&&!TextUtils.isEmpty(orderId)) {
                        callBack.onComplete(orderId);
                    } else {
                        callBack.onFail();
                    }
                } catch (Exception ex) {
                    callBack.onFail();
                }
            }

            @Override
            public void onRtFailure(int code, String errmsg) {
                LogUtil.i("mt ==" + mt + "   type ==  --- code == " + code + "---onRtFailure() = " + errmsg);
                // Network or server failures also end in onFail, which is called before the timing
                // is logged.
                callBack.onFail();
                long end = System.currentTimeMillis();
                LogUtil.i("errmsg ---" + errmsg + "time ==" + (end - startTime));
            }
        });
    }

    /**
     * Reports an install event with the body from DataUtils.install instead of getBuryData. No
     * model is sent, and both outcomes are only logged.
     */
    public static void addAdInstall(Context context, final String mt) {
        FormBody requestBody = DataUtils.install(context, mt);
        ApiHelper.exApi().rewardCountInfo(requestBody).enqueue(new RtCallback<String>() {
            @Override
            public void onRtResponse(String response) {
                LogUtil.i("mt ---" + mt + "onRtResponse ==" + response);
            }

            @Override
            public void onRtFailure(int code, String errmsg) {
                LogUtil.i("type ==  --- code == " + code + "---onRtFailure() = " + errmsg);
            }
        });
    }

    /**
     * Synchronous GET to path with a 5 s connect timeout and a 5 s read timeout. The body is never
     * read; only the status message is logged, and both branches log it the same way.
     */
    public static void activeUrl(String path) {
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(path);

            urlConn = (HttpURLConnection) url.openConnection();
            // 设置连接主机超时时间
            urlConn.setConnectTimeout(5 * 1000);
            // 设置从主机读取数据超时
            urlConn.setReadTimeout(5 * 1000);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Content-Type", "application/json");
            urlConn.addRequestProperty("Connection", "Keep-Alive");
            urlConn.connect();
            if (urlConn.getResponseCode() == 200) {
                Log.i("HttpURLConnection == ", "-------" + urlConn.getResponseMessage());
            } else {
                Log.i("HttpURLConnection == ", "-------" + urlConn.getResponseMessage());
            }
        } catch (Exception ex) {
            // Bad URLs, I/O errors and timeouts are printed and swallowed, so the caller gets no
            // failure signal.
            ex.printStackTrace();
        } finally {
            // urlConn stays null if URL parsing or openConnection throws, which is why it is
            // checked before disconnect.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }
}
