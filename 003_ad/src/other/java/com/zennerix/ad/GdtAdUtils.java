/*
 * Builds a RewardVideoAD for a placement id from the stored Context and starts loading it right
 * away. The new ad object is kept in a field, so it stays referenced after the method returns and
 * each new load replaces the last one.
 */
package com.zennerix.ad;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtAdUtils {

    private Context context;

    /**
     * Holds only the most recently created rewarded video ad.
     */
    private RewardVideoAD rewardVideoAD;

    public GdtAdUtils(Context context) {
        this.context=context;
    }

    private void loadVideoAd(String pos,final BxmSdkListener bxmSdkListener){
        rewardVideoAD = new RewardVideoAD(context,"appid", pos, new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onError(AdError adError) {

            }
        });
        // Loading starts only after the listener has been passed to the constructor, so every load
        // event has a listener to go to.
        rewardVideoAD.loadAD();
    }

}
