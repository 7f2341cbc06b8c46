package com.zennerix.ad.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennerix.ad.NativeDataCallBack;
import com.zennerix.ad.model.BxmModel;

import java.util.List;

/**
 * Reads the ad lists cached per placement by BxmAdManager.
 */
public class LoadNativeDataUtils {

    /**
     * Passes the cached list of posId to onNativeData. Nothing stored, an empty list or unreadable
     * JSON leads to onNativeNoData.
     */
    public static void loadLastData(String posId, NativeDataCallBack callBack) {
        List<BxmModel> list = null;
        String json = ShareUtil.getString(posId);
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<BxmModel>>() {
                }.getType());
            } catch (Exception e) {
                list = null;
            }
        }
        if (list == null || list.isEmpty()) {
            callBack.onNativeNoData();
        } else {
            callBack.onNativeData(list);
        }
    }
}
