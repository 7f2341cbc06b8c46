/*
 * Declares what an app calls on the object returned by BxmManager.createAdNative: loading and
 * showing a video ad, resuming play, logging in to a game center and opening it. It also declares
 * the listener interfaces those calls report to. In BxmLoadAd, loginGameCenter must succeed before
 * entryGame has a URL to open.
 */
package com.zennerix.ad.interfaces;

import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.manager.BxmGameRequest;
import com.zennerix.ad.manager.BxmRequest;

public interface BxmAdNative {

    /**
     * 加载广告
     */
    public void loadVideoAd(BxmRequest request, BxmVideoAdListener listener);

    public void showAd();

    public VideoDialog getVideo();

    public void setVideo(VideoDialog video);

    public void continuePlay();

    public void registerDownloadListener();

    public void loginGameCenter(BxmGameRequest request, BxmGameListener listener);

    public void entryGame();

    public void registerActiveListener(BxmActiveListener listener);

    interface BxmVideoAdListener {
        void onNoAd();

        void onRequestSuccess();

        void onCacheVideo();

        void onRequestFailure(int code, String msg);

        void onVideoComplete();
    }

    interface BxmGameListener {
        void onRequestSuccess();

        void onRequestFailure(int code, String msg);
    }

    interface BxmActiveListener {
        void onVideoShow();

        void onVideoComplete();
    }
}
