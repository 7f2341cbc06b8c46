/*
 * Declares the ad handle that BxmManager.createAdNative returns: load a video ad with a request
 * and listener, then show, fetch or resume it, and separately log in to a game center and enter
 * it.
 */
package com.zennerix.ad.interfaces;

import com.zennerix.ad.manager.BxmGameRequest;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.video.VideoDialog;

public interface BxmAdNative {

    interface BxmVideoAdListener {

        void onRequestSuccess();

        void onNoAd();

        void onRequestFailure(int errorCode, String errorMsg);

        void onVideoComplete();
    }

    void loadVideoAd(BxmRequest request, BxmVideoAdListener adListener);

    void showAd();

    VideoDialog getVideo();

    void continuePlay();

    void registerDownloadListener();

    void loginGameCenter(BxmGameRequest request, BxmGameListener gameListener);

    /**
     * In BxmLoadAd this opens what the last loginGameCenter response stored.
     */
    void entryGame();

    interface BxmGameListener {
        void onRequestSuccess();

        void onRequestFailure(int errorCode, String errorMsg);
    }
}
