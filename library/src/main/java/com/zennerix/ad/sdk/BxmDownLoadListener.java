/*
 * Callbacks for a download's start, progress, finish and error.
 */
package com.zennerix.ad.sdk;

public interface BxmDownLoadListener {
    void onStart();

    void onFinish();

    void onProgress(float percentage, long emitCount);

    void onError();
}
