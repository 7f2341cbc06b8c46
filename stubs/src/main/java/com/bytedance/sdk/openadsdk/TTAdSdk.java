// Plain stand-in of the real TT/Pangle ad SDK class, for building and testing the
// com.zennerix.ad library (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Each call overwrites the app id the manager knows. */
    public static void init(Context context, TTAdConfig config) {
        MANAGER.appId = config == null ? null : config.getAppId();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
