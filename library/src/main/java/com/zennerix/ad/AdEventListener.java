/*
 * Callbacks for an ad request's start, success, coded error and finish.
 */
package com.zennerix.ad;

public interface AdEventListener {

    void onStart();

    void onSuccess();

    void onError(int code, String error);

    void onFinish();
}
