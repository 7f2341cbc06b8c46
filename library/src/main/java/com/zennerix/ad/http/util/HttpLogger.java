/*
 * Writes messages to the error log under tag OkHttp when debug is set.
 */
package com.zennerix.ad.http.util;

import android.util.Log;

public class HttpLogger {
    private static boolean debug;

    public static void log(String msg) {
        if (HttpLogger.debug) {
            Log.e("OkHttp", msg);
        }
    }
}
