package com.zennerix.ad;

/**
 * Callbacks of an ad request and of the ad view it returns.
 */
public interface BxmLoadAdListener {

    /**
     * The request or a user action failed with the given code and message.
     */
    void onError(int code, String msg);

    /**
     * No ad is available for the placement.
     */
    void onNoAd();

    /**
     * The ad view is ready to be added to the layout.
     */
    void onBxmComplete(BxmAdView adView);

    /**
     * The ad view became visible.
     */
    void onShowAd();

    /**
     * The claimed coupon's content shows.
     */
    void onShowAdNum();
}
