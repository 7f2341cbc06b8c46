/*
 * Declares callbacks for video playback start, pause and completion.
 */
package com.zennerix.ad.dialog;

public interface VideoCallBack {

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
