/*
 * Receives events from VideoDialog; BxmLoadAd forwards each one to the app's listener.
 */
package com.zennerix.ad.interfaces;

public interface VideoAdCallback {

    void onNoAd();

    void onRequestSuccess();

    void onCacheVideo();

    void onRequestFailure(int code, String msg);

    void onVideoComplete();
}
