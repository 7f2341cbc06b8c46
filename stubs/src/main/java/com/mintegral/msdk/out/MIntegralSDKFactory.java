// Plain stand-in of the real Mintegral SDK class, for building and testing the
// com.zennerix.ad library (not the real SDK).
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public final class MIntegralSDKFactory {

    private static final MIntegralSDK SDK = new Sdk();

    private MIntegralSDKFactory() {
    }

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }

    private static class Sdk implements MIntegralSDK {
        private boolean init;

        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        @Override
        public void init(Map<String, String> config, Context context) {
            // Readiness here is only a check that both keys are non-empty, made at once; the real
            // SDK initialises over the network.
            init = config != null && !isEmpty(config.get("appId")) && !isEmpty(config.get("appKey"));
        }

        @Override
        public boolean isInit() {
            return init;
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }
    }
}
