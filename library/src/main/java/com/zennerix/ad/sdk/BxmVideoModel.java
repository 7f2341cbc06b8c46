/*
 * Holds whichever ads have loaded for one BxmLoadAd: a web-view dialog and a TT reward video,
 * either of which may be null. The type field has no setter, so getType() always returns 0. This
 * class's own showAd shows only the dialog and ignores the TT ad.
 */
package com.zennerix.ad.sdk;

import com.zennerix.ad.dialog.BxmWebViewDialog;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class BxmVideoModel implements BxmVideoResponse {

    private BxmWebViewDialog bxmAd;
    private TTRewardVideoAd ttAd;
    private int type;


    public int getType() {
        return type;
    }

    public BxmVideoModel() {

    }

    public BxmVideoModel(TTRewardVideoAd ttAd) {
        this.ttAd = ttAd;
    }

    public BxmWebViewDialog getBxmAd() {
        return bxmAd;
    }

    public void setBxmAd(BxmWebViewDialog bxmAd) {
        this.bxmAd = bxmAd;
    }

    public TTRewardVideoAd getTtAd() {
        return ttAd;
    }

    public void setTtAd(TTRewardVideoAd ttAd) {
        this.ttAd = ttAd;
    }

    @Override
    public void showAd() {
        if (bxmAd != null) {
            bxmAd.show();
        }
    }

}
