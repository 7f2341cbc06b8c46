// Plain stand-in of the real Mintegral SDK class, for building and testing the
// com.zennerix.ad library (not the real SDK).
package com.mintegral.msdk;

import android.content.Context;

import java.util.Map;

public interface MIntegralSDK {

    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    /** Each call overwrites the earlier configuration. */
    void init(Map<String, String> config, Context context);

    /** True once init was given a non-empty app id and app key. */
    boolean isInit();
}
