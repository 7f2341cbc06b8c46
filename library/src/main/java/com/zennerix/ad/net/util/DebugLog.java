/*
 * Logs messages at error level under tag OkHttp only while debugEnabled is true, and it starts
 * false.
 */
package com.zennerix.ad.net.util;

import android.util.Log;

public class DebugLog {
    private static boolean debugEnabled = false;

    public static void log(String msg) {
        if (debugEnabled) {
            Log.e("OkHttp", msg);
        }
    }
}
