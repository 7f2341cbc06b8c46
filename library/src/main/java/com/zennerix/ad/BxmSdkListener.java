/*
 * Reports an ad outcome: success object, failure code and message, no ad, or video completion.
 */
package com.zennerix.ad;

public interface BxmSdkListener {

    void onBxmSuccess(Object o);

    void onBxmFailure(int code,String message);

    void onBxmNoAd();

    void onVideoComplete();

}
