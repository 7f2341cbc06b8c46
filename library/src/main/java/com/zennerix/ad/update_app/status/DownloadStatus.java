package com.zennerix.ad.update_app.status;

/**
 * Process-wide download state.
 */
public class DownloadStatus {
    /**
     * Set by callers once an apk has finished downloading.
     */
    public static boolean apkDownloaded;
}
