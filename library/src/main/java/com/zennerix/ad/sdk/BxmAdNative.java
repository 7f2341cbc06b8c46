package com.zennerix.ad.sdk;

public interface BxmAdNative {
    /**
     * Callbacks for one video ad load. The first three report the load result; onVideoComplete
     * reports the end of playback.
     */
    public interface BxmVideoAdListener {
        /**
         * Called when ad request success
         */
        void onRequestSuccess();

        /**
         * Called when having no ad
         */
        void onNoAd();

        /**
         * Called when request ad fail
         *
         * @param errorCode error code of ad
         * @param errMsg    error msg ad
         */
        void onRequestFailure(int errorCode, String errMsg);

        /**
         * Called after playback ends, separately from the load-result callbacks.
         */
        void onVideoComplete();
    }

    /**
     * request Video Ad
     */
    void loadVideoAd(BxmRequest bxmRequest, BxmVideoAdListener bxmAdListener);

    /**
     * show video ad
     */
    void showAd();


    void registerDownloadListener();
}
