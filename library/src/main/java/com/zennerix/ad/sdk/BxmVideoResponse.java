/*
 * A single method for showing an ad that has already loaded.
 */
package com.zennerix.ad.sdk;

public interface BxmVideoResponse {
    void showAd();
}
