/*
 * Holds process-wide app keys for several ad sources as public static strings, each starting
 * empty. The fields are public and mutable, so they can also be assigned directly, and each getter
 * just returns the current value.
 */
package com.zennerix.ad.sdk;

public class BxmAdContrant {
    public static String bxmAppkey = "";
    public static String ttAdAppkey = "";//穿山甲
    public static String gdtAdAppkey = "";//广点通
    public static String vungleAppkey = "";
    public static String unityAppkey = "";

    public static String getBxmAppkey() {
        return bxmAppkey;
    }

    public static String getTtAdAppkey() {
        return ttAdAppkey;
    }

    public static String getGdtAdAppkey() {
        return gdtAdAppkey;
    }

    public static String getVungleAppkey() {
        return vungleAppkey;
    }

    public static String getUnityAppkey() {
        return unityAppkey;
    }
}
