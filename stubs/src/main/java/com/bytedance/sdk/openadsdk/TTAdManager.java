// Plain stand-in of the real TT/Pangle ad SDK class, for building and testing the
// com.zennerix.ad library (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTAdManager {

    /** Set by TTAdSdk.init. */
    String appId;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        // Unlike the real SDK, which fetches ads over the network and reports back later, this
        // stub calls the listener at once, inside loadRewardVideoAd.
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                if (appId == null || appId.isEmpty()) {
                    listener.onError(-1, "sdk not initialised");
                    return;
                }
                if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                    listener.onError(-2, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new RewardAd(slot));
                listener.onRewardVideoCached();
            }
        };
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    /** An ad that plays through once when shown. */
    private static class RewardAd implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;
        private boolean shown;

        RewardAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Nothing is ever downloaded.
        }

        /**
         * The stub fires every callback at once, while the real SDK plays the video first.
         */
        @Override
        public void showRewardVideoAd(Activity activity) {
            if (shown) {
                return;
            }
            shown = true;
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
            listener.onAdClose();
        }
    }
}
