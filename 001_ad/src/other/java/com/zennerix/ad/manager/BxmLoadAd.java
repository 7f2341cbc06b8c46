/*
 * Implements the ad handle for one activity. loadVideoAd validates the request, builds and shows a
 * VideoDialog, and relays the dialog's callbacks to the caller. The dialog field tracks whether a
 * loaded ad is kept, so showAd either reuses it or reloads with the saved request and listener.
 * loginGameCenter posts a JSON login and stores the returned game URL, position and activity id,
 * which entryGame later passes to BxmActiveAdActivity.
 */
package com.zennerix.ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.zennerix.ad.h5.BxmActiveAdActivity;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.interfaces.BxmDialogListener;
import com.zennerix.ad.model.BxmGameModel;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.net.AdApi;
import com.zennerix.ad.net.ResponseCallback;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.video.VideoDialog;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmLoadAd implements BxmAdNative {

    private Activity mActivity;
    private VideoDialog dialog;
    private boolean canShow = false;
    /**
     * Saved before validation, so showAd can retry a load even when the first attempt failed its
     * checks.
     */
    private BxmRequest request;
    private BxmVideoAdListener listener;

    public BxmLoadAd(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Checks run in order: SDK initialized (2001), then request present, app key and position id
     * (all 2002); each failure returns before any dialog is made. adListener must be non-null
     * because every path calls it.
     */
    @Override
    public void loadVideoAd(BxmRequest bxmRequest, final BxmVideoAdListener adListener) {
        request = bxmRequest;
        listener = adListener;
        if (!BxmManager.getStance().isIsInit()) {
            adListener.onRequestFailure(2001, "SDK未初始化");
            return;
        }

        if (bxmRequest == null) {
            adListener.onRequestFailure(2002, "入参不能为空");
            return;
        }

        // The manager's key always replaces whatever key the request carried.
        bxmRequest.setAppKey(BxmManager.getStance().getAppKey());
        if (TextUtils.isEmpty(bxmRequest.getAppKey())) {
            adListener.onRequestFailure(2002, "appKey不能为空");
            return;
        }

        if (TextUtils.isEmpty(bxmRequest.getPosId())) {
            adListener.onRequestFailure(2002, "广告位不能为空");
            return;
        }

        dialog = new VideoDialog(mActivity, bxmRequest, new BxmDialogListener() {
            @Override
            public void onNoAd() {
                // Dropping the dialog makes the next showAd start a fresh load instead of showing
                // a dismissed one.
                dialog.dismiss();
                adListener.onNoAd();
                dialog = null;
            }

            @Override
            public void onRequestSuccess() {
                canShow = true;
                adListener.onRequestSuccess();
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMsg) {
                adListener.onRequestFailure(errorCode, errorMsg);
                // Error 2006 keeps the dialog so showAd can show it again; the web activity
                // answers 2006 by asking for storage permission.
                if (errorCode != 2006) {
                    dialog = null;
                }
            }

            @Override
            public void onVideoComplete() {
                adListener.onVideoComplete();
            }
        });
        dialog.show();
    }

    @Override
    public void showAd() {
        // With no dialog, showAd loads again using the saved request and listener; before any
        // load there is nothing to start.
        if (dialog != null) {
            dialog.show();
        } else if (listener != null) {
            loadVideoAd(request, listener);
        }
    }

    @Override
    public VideoDialog getVideo() {
        return dialog;
    }

    @Override
    public void continuePlay() {
        if (dialog != null) {
            dialog.resumePlay();
        }
    }

    @Override
    public void registerDownloadListener() {

    }

    /**
     * Needs a non-null listener. The user id and the manager's app key overwrite the request's own
     * values before the checks; unlike loadVideoAd, SDK initialization is not checked.
     */
    @Override
    public void loginGameCenter(final BxmGameRequest request, final BxmGameListener listener) {
        if (request == null) {
            listener.onRequestFailure(2002, "入参不能为空");
            return;
        }
        request.setUser_id(AppInfoUtils.getUserId(mActivity));
        request.setAppkey(BxmManager.getStance().getAppKey());

        if (TextUtils.isEmpty(request.getAppkey())) {
            listener.onRequestFailure(2002, "appKey不能为空");
            return;
        }

        if (TextUtils.isEmpty(request.getPosition_id())) {
            listener.onRequestFailure(2002, "广告位不能为空");
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));
        AdApi.getInstance().loginGame(body).enqueue(new ResponseCallback<ResponseData<BxmGameModel>>() {

            @Override
            public void onSuccess(ResponseData<BxmGameModel> response) {
                try {
                    if (response == null || response.getReturnValue() == null) {
                        listener.onRequestFailure(-1, "还没有配置活动");
                        return;
                    }
                    // Saved for entryGame; any exception in this block, even one thrown by
                    // onRequestSuccess, becomes the same -1 failure.
                    gameUrl = response.getReturnValue().getUrl();
                    gamePositionId = request.getPosition_id();
                    activityId = response.getReturnValue().getActivityId();
                    listener.onRequestSuccess();
                } catch (Exception e) {
                    listener.onRequestFailure(-1, "还没有配置活动");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The position id is kept on failure too, while the URL and activity id keep their
                // previous values.
                gamePositionId = request.getPosition_id();
                listener.onRequestFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * These start as empty strings, so entryGame before any successful login launches with an
     * empty URL and activity id and a null position id.
     */
    private String gameUrl = "";
    private String gamePositionId;
    private String activityId = "";

    @Override
    public void entryGame() {
        BxmActiveAdActivity.launch(mActivity, gamePositionId, gameUrl, activityId);
    }
}
