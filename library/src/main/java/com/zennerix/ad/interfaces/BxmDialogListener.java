/*
 * Callbacks BxmLoadAd hands to VideoDialog and relays to the caller's listener.
 */
package com.zennerix.ad.interfaces;

public interface BxmDialogListener {

    void onNoAd();

    void onRequestSuccess();

    void onRequestFailure(int errorCode, String errorMsg);

    void onVideoComplete();

}
