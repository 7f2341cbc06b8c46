package com.zennerix.ad.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zennerix.ad.comom.AppContext;
import com.zennerix.ad.model.BuryModel;
import com.zennerix.ad.model.BxmCheckModel;
import com.zennerix.ad.model.BxmModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Stored coupon exposures, ad choice, tracking URL macros and tracking forms.
 */
public class DataUtils {

    /**
     * Exposures stored under AppContext.BXM_EXPOSURE, or null when nothing is stored or the JSON
     * is unreadable.
     */
    public static List<BxmCheckModel> getBxmCheck() {
        String json = ShareUtil.getString(AppContext.BXM_EXPOSURE);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<BxmCheckModel>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the coupon of model as exposed, unless one with the same ticket id and coupon code is
     * stored already.
     */
    public static void joinNativeExposure(BxmModel model) {
        List<BxmCheckModel> list = getBxmCheck();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (BxmCheckModel check : list) {
            if (TextUtils.equals(check.getTicket_id(), model.getId())
                    && TextUtils.equals(check.getCoupons_code(), model.getCoupons_code())) {
                return;
            }
        }
        BxmCheckModel check = new BxmCheckModel();
        check.setTicket_id(model.getId());
        check.setCoupons_code(model.getCoupons_code());
        check.setUse_type(model.getUse_type());
        list.add(check);
        saveBxmCheck(list);
    }

    /**
     * Removes the stored exposures whose ticket id and coupon code match one in checked, and
     * saves the rest.
     */
    public static void clearData(List<BxmCheckModel> checked) {
        List<BxmCheckModel> list = getBxmCheck();
        if (list == null) {
            return;
        }
        Iterator<BxmCheckModel> it = list.iterator();
        while (it.hasNext()) {
            BxmCheckModel stored = it.next();
            for (BxmCheckModel check : checked) {
                if (TextUtils.equals(stored.getTicket_id(), check.getTicket_id())
                        && TextUtils.equals(stored.getCoupons_code(), check.getCoupons_code())) {
                    it.remove();
                    break;
                }
            }
        }
        saveBxmCheck(list);
    }

    private static void saveBxmCheck(List<BxmCheckModel> list) {
        ShareUtil.putString(AppContext.BXM_EXPOSURE, new Gson().toJson(list));
    }

    /**
     * Chooses the ad to show: the first ad, in list order, whose ticket id is not among the stored
     * exposures; when every ad was exposed, the first ad; null for a null or empty list.
     */
    public static BxmModel getShowAd(Context context, List<BxmModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<BxmCheckModel> exposed = getBxmCheck();
        if (exposed == null) {
            return list.get(0);
        }
        for (BxmModel model : list) {
            boolean seen = false;
            for (BxmCheckModel check : exposed) {
                if (TextUtils.equals(check.getTicket_id(), model.getId())) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                return model;
            }
        }
        return list.get(0);
    }

    /**
     * Fills the macros of a tracking URL, each value URL-encoded (UTF-8) and null as "":
     * __REQID__ request id, __POSID__ placement id, __ADID__ ad id, __ICONID__ icon id,
     * __ICONURL__ icon image, __IMEI__ device IMEI, __TS__ current timestamp.
     */
    public static String getStringUrl(String url, Context context, String reqId, String posId,
                                      String id, String iconId, String iconImg) {
        return url.replace("__REQID__", encode(reqId))
                .replace("__POSID__", encode(posId))
                .replace("__ADID__", encode(id))
                .replace("__ICONID__", encode(iconId))
                .replace("__ICONURL__", encode(iconImg))
                .replace("__IMEI__", encode(AppInfoUtils.getImei(context)))
                .replace("__TS__", encode(String.valueOf(AppInfoUtils.getTimestamp())));
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Tracking form of event mt for the ad in model: device fields plus request, placement, ad id
     * and URLs.
     */
    public static FormBody getBuryData(Context context, String mt, BxmModel model) {
        BuryModel buryModel = deviceBuilder(context)
                .requestId(model.getReqId())
                .posId(model.getPosId())
                .adId(model.getId())
                .adUrl(model.getUrl())
                .adImgUrl(model.getIcon_img())
                .build();
        return toFormBody(buryModel, mt);
    }

    /**
     * Tracking form of a device-level event mt without an ad.
     */
    public static FormBody install(Context context, String mt) {
        return toFormBody(deviceBuilder(context).build(), mt);
    }

    /**
     * Builder holding the time and the device and host app fields.
     */
    private static BuryModel.Builder deviceBuilder(Context context) {
        String packageName = AppInfoUtils.getPackageName(context);
        String appv;
        try {
            appv = packageName + " " + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            appv = AppInfoUtils.getSdkVersion();
        }
        return new BuryModel.Builder()
                .timeStamp(String.valueOf(AppInfoUtils.getTimestamp()))
                .deviceId(AppInfoUtils.getImei(context))
                .deviceType("1")
                .deviceModel(Build.MODEL)
                .os(Build.VERSION.RELEASE)
                .hostAppId(packageName)
                .appv(appv)
                .ds(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Form with one field per non-null model field, plus mt.
     */
    private static FormBody toFormBody(BuryModel buryModel, String mt) {
        FormBody.Builder builder = new FormBody.Builder();
        JsonObject json = new Gson().toJsonTree(buryModel).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            builder.add(entry.getKey(), entry.getValue().getAsString());
        }
        builder.add("mt", mt);
        return builder.build();
    }
}
