package com.zennerix.ad.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device and app info of the SDK.
 * <p>
 * A business or position id has the form "&lt;appKey&gt;-&lt;appSecret&gt;-&lt;entrance&gt;",
 * e.g. "k1-s1-e1": appKey is the part before the first '-', appSecret the part between the first
 * and the last '-', entrance the part after the last '-'. A null id gives "" for every part.
 */
public class AppInfoUtils {

    public static final String SDK_VERSION = "1.0.0";

    private AppInfoUtils() {
    }

    /**
     * The device id when READ_PHONE_STATE is granted, else ANDROID_ID; "" at worst, never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                imei = null;
            }
        }
        if (imei == null || imei.length() == 0) {
            imei = getAndroidId(context);
        }
        return imei;
    }

    /**
     * Settings.Secure.ANDROID_ID, "" when unknown.
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Part before the first '-', or the whole id when it has no '-'.
     */
    public static String getAppKey(String id) {
        if (id == null) {
            return "";
        }
        int first = id.indexOf('-');
        return first < 0 ? id : id.substring(0, first);
    }

    /**
     * Part between the first and the last '-', "" when the id has fewer than 3 parts.
     */
    public static String getAppSecret(String id) {
        if (id == null) {
            return "";
        }
        int first = id.indexOf('-');
        int last = id.lastIndexOf('-');
        if (first < 0 || first == last) {
            return "";
        }
        return id.substring(first + 1, last);
    }

    /**
     * Part after the last '-', "" when the id has no '-'.
     */
    public static String getAppEntrance(String id) {
        if (id == null) {
            return "";
        }
        int last = id.lastIndexOf('-');
        return last < 0 ? "" : id.substring(last + 1);
    }

    /**
     * The media's app id of a position, i.e. its appKey part.
     */
    public static String getAdid(String posId) {
        return getAppKey(posId);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * A random UUID without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The host app's versionName, "" when unknown.
     */
    private static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Device report sent as the JSON body of the SDK init.
     */
    public static Map<String, String> buildDeviceInfo(Context context, String appKey) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appKey", appKey);
        map.put("imei", getImei(context));
        map.put("androidId", getAndroidId(context));
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("packageName", getPackageName(context));
        map.put("appVersion", getAppVersion(context));
        map.put("sdkVersion", getSdkVersion());
        return map;
    }

    /**
     * Short device info answered to a web page as JSON.
     */
    public static Map<String, String> buildDeviceInfoLite(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("imei", getImei(context));
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("packageName", getPackageName(context));
        return map;
    }
}
