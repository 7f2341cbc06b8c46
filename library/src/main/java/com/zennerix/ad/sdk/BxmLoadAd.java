/*
 * Loads and shows a rewarded video ad for one Activity by starting two loads at once: a TT reward
 * video through TTAdUtils and a web-view ad dialog. Both results land in one shared BxmVideoModel.
 * Only the dialog's callbacks reach the caller's listener; the TT load just fills the model. Call
 * loadVideoAd before showAd, because showAd does nothing while neither ad has arrived.
 */
package com.zennerix.ad.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.zennerix.ad.BxmSdkListener;
import com.zennerix.ad.dialog.BxmWebViewDialog;
import com.zennerix.ad.ttad.TTAdUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class BxmLoadAd implements BxmAdNative {
    private Activity mActivity;
    private BxmWebViewDialog dialog;

    private BxmVideoModel model;
    private boolean canShow = false;
    private TTAdUtils ttAdUtils;

    public BxmLoadAd(Activity activity) {
        this.mActivity = activity;
        ttAdUtils = new TTAdUtils(mActivity);
        model = new BxmVideoModel();
    }


    @Override
    public void loadVideoAd(BxmRequest bxmRequest, BxmVideoAdListener bxmAdListener) {
        // Each failed precondition reports code 2005 and returns before any load starts. The null
        // check must come before the getAppKey and getPosId calls.
        if (!BxmManager.getStance().isIsInit()) {
            bxmAdListener.onRequestFailure(2005, "SDK未初始化");
            return;
        }
        if (bxmRequest == null) {
            bxmAdListener.onRequestFailure(2005, "入参不合法");
            return;
        }
        if (TextUtils.isEmpty(bxmRequest.getAppKey())) {
            bxmAdListener.onRequestFailure(2005, "入参不合法");
            return;
        }
        if (TextUtils.isEmpty(bxmRequest.getPosId())) {
            bxmAdListener.onRequestFailure(2005, "入参不合法");
            return;
        }
        // The TT load starts first and the dialog second. The two run independently, and either
        // one may fill the model.
        loadTtAd(bxmAdListener);
        loadBxmVideo(bxmAdListener);

    }

    /**
     * The dialog is shown right after it is created. Its listener stores it in the model only on
     * success, so an empty or failed load leaves the model's dialog slot unchanged.
     */
    private void loadBxmVideo(BxmVideoAdListener listener) {
        dialog = new BxmWebViewDialog(mActivity, new BxmSdkListener() {
            @Override
            public void onBxmNoAd() {
                listener.onNoAd();
                dialog = null;
            }

            @Override
            public void onBxmSuccess(Object o) {
                canShow = true;
                model.setBxmAd(dialog);
                listener.onRequestSuccess();
            }

            @Override
            public void onBxmFailure(int errorCode, String errMsg) {
                // The dialog's own error code and message are dropped, so the caller always gets
                // 2005 with an empty message.
                listener.onRequestFailure(2005, "");
                dialog = null;
            }

            @Override
            public void onVideoComplete() {
                // Completion is forwarded only if the model holds at least one ad.
                if (hasAd()) {
                    listener.onVideoComplete();
                }

            }
        });
        dialog.show();
    }

    private void loadTtAd(BxmVideoAdListener listener) {
        ttAdUtils.loadVideoAd("", TTAdConstant.VERTICAL, new BxmSdkListener() {
            @Override
            public void onBxmNoAd() {

            }

            @Override
            public void onBxmSuccess(Object o) {
                TTRewardVideoAd ad = (TTRewardVideoAd) o;
                model.setTtAd(ad);

            }

            @Override
            public void onBxmFailure(int errorCode, String errMsg) {

            }

            @Override
            public void onVideoComplete() {


            }
        });
    }

    private boolean hasAd() {
        if (model == null) {
            return false;
        }
        if (model.getBxmAd() == null && model.getTtAd() == null) {
            return false;
        }
        return true;
    }


    @Override
    public void showAd() {
        if (model == null) {
            return;
        }
        // getType() returns 0 here because the model's type field is never assigned, so this
        // branch always runs. Within it, the TT ad takes priority over the dialog.
        if (model.getType() == 0) {
            if (model.getTtAd() != null) {
                model.getTtAd().showRewardVideoAd(mActivity);
            } else if (model.getBxmAd() != null) {
                model.getBxmAd().show();
            }
        }

    }

    @Override
    public void registerDownloadListener() {

    }
}
