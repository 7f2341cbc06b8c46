// Plain stand-in of the real Mintegral SDK class, for building and testing the
// com.zennerix.ad library (not the real SDK).
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {

    private final String placementId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The stub answers at once with no download, where the real SDK loads the video over the
     * network.
     */
    public void load() {
        if (!MIntegralSDKFactory.getMIntegralSDK().isInit()) {
            ready = false;
            if (listener != null) {
                listener.onVideoLoadFail("sdk not initialised");
            }
            return;
        }
        if (placementId == null || placementId.isEmpty()) {
            ready = false;
            if (listener != null) {
                listener.onVideoLoadFail("placement id is empty");
            }
            return;
        }
        ready = true;
        if (listener != null) {
            listener.onLoadSuccess(placementId);
            listener.onVideoLoadSuccess(placementId);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The stub fires every callback at once and always reports a complete view with reward
     * "reward" and amount 1, where the real SDK plays the video.
     */
    public void show(String rewardId) {
        if (!ready) {
            if (listener != null) {
                listener.onShowFail("not ready");
            }
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete(placementId);
            listener.onEndcardShow(placementId);
            listener.onAdClose(true, "reward", 1f);
        }
    }
}
