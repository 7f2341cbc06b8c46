package com.zennerix.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences store ("bxm_sdk"). init must run before any get or put.
 */
public class ShareUtil {

    private static SharedPreferences sp;

    private ShareUtil() {
    }

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("bxm_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * Writes synchronously with commit(), so the value is stored even if the process dies next.
     */
    public static void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
