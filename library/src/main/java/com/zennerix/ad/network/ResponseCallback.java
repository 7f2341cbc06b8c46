/*
 * Adapts Retrofit callbacks into onSuccess and onError, mapping HTTP status codes and exception
 * types to error codes and messages. Each completed, non-cancelled call adds its hash code as a
 * string to the static requestIds list shared by all instances.
 */
package com.zennerix.ad.network;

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

public abstract class ResponseCallback<T> implements Callback<T> {
    public static List<String> requestIds = new ArrayList<>();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T data = response.body();
        // Only exactly 200 counts as success; a 204, though successful in HTTP, goes to
        // handleHttpError.
        if (response.code() == 200) {
            onSuccess(data);
        } else {
            handleHttpError(response);
        }
        // Added after the callback returns, so an exception thrown from onSuccess or onError skips
        // the entry.
        requestIds.add(String.valueOf(call.hashCode()));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Cancelled calls also leave no entry in requestIds.
        if (call != null && call.isCanceled()) { //如果是自动取消的 不回调
            return;
        }
        //若没网，判断error的类型
        if (t instanceof ConnectException ||
                t instanceof NetworkErrorException ||
                t instanceof SocketTimeoutException ||
                t instanceof UnknownHostException ||
                t instanceof SocketException) {
            //如果是网络错误
            onError(BxmCode.HTTP_ERROR, "网络连接异常");
        } else if (t instanceof JsonParseException || t instanceof JSONException ||
                t instanceof ParseException || t instanceof ClassCastException || t instanceof IllegalStateException) {
            //数据解析异常
            onError(BxmCode.JSON_ERROR, "数据解析失败\n" + t.getMessage());
        } else {
            // Any other throwable, such as an IOException outside the listed network types,
            // becomes UNKNOW_ERROR with its message appended.
            onError(BxmCode.UNKNOW_ERROR, "未知错误\n" + t.getMessage());
        }
        requestIds.add(String.valueOf(call.hashCode()));
    }

    //处理请求错误，其他错误信息
    private void handleHttpError(Response<T> response) {
        try {
            int code = response.code();
            // Appending an empty string turns a null message into "null"; a 404 with message "Not
            // Found" yields onError(404, "Not Found").
            String msg = response.message() + "";
            onError(code, msg);
        } catch (Exception e) {
            e.printStackTrace();
            onError(BxmCode.UNKNOW_ERROR, e.getMessage());
        }
    }

    /**
     * 请求成功时调用
     *
     * @param t 获取到的服务数据
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败时调用
     *
     * @param code    错误类型
     * @param message 异常信息
     */
    public abstract void onError(int code, String message);
}
