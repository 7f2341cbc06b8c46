/*
 * Base Retrofit callback that sends HTTP 200 responses to onRtResponse. Every other status, and
 * every thrown error, goes to onRtFailure with an HTTP status or a BxmCode. After each handled
 * response or non-cancelled failure, it appends the call's hash code as a string to the static
 * finishCalls list, which all instances share.
 */
package com.zennerix.ad.api;

import android.accounts.NetworkErrorException;

import com.zennerix.ad.comom.BxmCode;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RtCallback<T> implements Callback<T> {

    public static List<String> finishCalls = new ArrayList<String>();

    public void onResponse(Call<T> call, Response<T> response) {
        T t = response.body();
        // Only exactly 200 counts as success: 201 or 204 go to handleError, and a null body on a
        // 200 is passed through unchanged.
        if (response.code() == 200) {
            onRtResponse(t);

        } else {
            handleError(response);
        }
        finishCalls.add(call.hashCode() + "");
    }

    /**
     * 返回 200 结果处理
     */
    public abstract void onRtResponse(T data);

    public void onFailure(Call<T> call, Throwable t) {
        // Cancelled calls return silently and are not added to finishCalls.
        if (call != null && call.isCanceled()) return;
        // Checked in order: for example, SocketTimeoutException gives HTTP_ERROR (-1999) and
        // IllegalStateException gives JSON_ERROR (2002).
        if (t instanceof ConnectException || t instanceof NetworkErrorException || t instanceof SocketTimeoutException ||
                t instanceof UnknownHostException || t instanceof SocketException) {
            onRtFailure(BxmCode.HTTP_ERROR, "网络连接异常");
        } else if (t instanceof JsonParseException || t instanceof JSONException || t instanceof ParseException || t instanceof ClassCastException || t instanceof IllegalStateException) {
            onRtFailure(BxmCode.JSON_ERROR, "数据解析失败\n" + t.getMessage());
        } else {
            onRtFailure(BxmCode.UNKNOW_ERROR, "未知错误\n" + t.getMessage());
        }
        finishCalls.add(call.hashCode() + "");
    }

    /**
     * 统一错误信息
     */
    private void handleError(Response<T> response) {
        try {
            // Appending an empty string turns a null message into the text null.
            String messageTxt = response.message() + "";
            onRtFailure(response.code(), messageTxt);
        } catch (Exception e) {
            e.printStackTrace();
            onRtFailure(BxmCode.UNKNOW_ERROR, e.getMessage());
        }
    }

    /**
     * 返回非200结果处理
     */
    public abstract void onRtFailure(int code, String msg);

    /**
     * 共有的处理
     */
    public void onRtCommon() {
    }
}
