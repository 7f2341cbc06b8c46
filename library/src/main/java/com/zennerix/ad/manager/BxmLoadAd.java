/*
 * Drives one activity's video ads and game-center entry. loadVideoAd checks its inputs, stores the
 * request and listener, then creates and shows a VideoDialog whose callback forwards events to the
 * app and clears the dialog when it cannot be shown again; showAd reuses that dialog or reloads.
 * loginGameCenter keeps the returned URL, position id and activity id for entryGame. All state
 * lives in this instance.
 */
package com.zennerix.ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.h5.BxmActiveAdActivity;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.interfaces.VideoAdCallback;
import com.zennerix.ad.model.BxmGameModel;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiService;
import com.zennerix.ad.network.ResponseCallback;
import com.zennerix.ad.utils.AppInfoUtils;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmLoadAd implements BxmAdNative {

    private Activity mActivity;
    private VideoDialog dialog;
    private boolean canShow = false;
    private BxmRequest request;
    private BxmVideoAdListener listener;

    public BxmLoadAd(Activity activity) {
        mActivity = activity;
    }

    /**
     * 加载广告
     */
    @Override
    public void loadVideoAd(BxmRequest request, final BxmVideoAdListener callback) {
        // Each check reports through the listener and returns before any dialog exists: 2001 when
        // BxmManager has not initialized, 2002 for missing input.
        if (request == null) {
            callback.onRequestFailure(2002, "入参不能为空");
            return;
        }
        // The key set on the request is replaced by the one BxmManager stored on a successful
        // init, so only that key is checked and sent.
        request.setAppKey(BxmManager.getStance().getAppKey());
        // Request and listener are stored before the remaining checks, so a later showAd can retry
        // with them even when this call fails.
        this.request = request;
        this.listener = callback;
        if (!BxmManager.getStance().isIsInit()) {
            callback.onRequestFailure(2001, "SDK未初始化");
            return;
        }
        if (TextUtils.isEmpty(request.getAppKey())) {
            callback.onRequestFailure(2002, "appKey不能为空");
            return;
        }
        if (TextUtils.isEmpty(request.getPosId())) {
            callback.onRequestFailure(2002, "广告位不能为空");
            return;
        }

        dialog = new VideoDialog(mActivity, request, new VideoAdCallback() {
            @Override
            public void onNoAd() {
                // Dismissed before the listener hears of it, then cleared so the next showAd loads
                // again instead of reusing this dialog.
                dialog.dismiss();
                callback.onNoAd();
                dialog = null;
            }

            @Override
            public void onRequestSuccess() {
                canShow = true;
                callback.onRequestSuccess();
            }

            @Override
            public void onCacheVideo() {
                callback.onCacheVideo();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                callback.onRequestFailure(code, msg);
                // 2006 keeps the dialog so that it can be shown again
                if (code != 2006) {
                    dialog = null;
                }
            }

            @Override
            public void onVideoComplete() {
                callback.onVideoComplete();
            }
        });
        dialog.show();
    }

    /**
     * 展示广告
     */
    @Override
    public void showAd() {
        // With no dialog left (no ad or a failure), a fresh load starts with the stored request;
        // before any load there is nothing to start.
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
    public void setVideo(VideoDialog video) {
        this.dialog = video;
    }

    @Override
    public void continuePlay() {
        // Does nothing when no dialog is held, for example after onNoAd or a failure other than
        // 2006.
        if (dialog != null) {
            dialog.continuePlay();
        }
    }


    @Override
    public void registerDownloadListener() {
    }

    @Override
    public void loginGameCenter(final BxmGameRequest gameRequest, final BxmGameListener gameListener) {
        if (gameRequest == null) {
            gameListener.onRequestFailure(2002, "入参不能为空");
            return;
        }
        if (TextUtils.isEmpty(gameRequest.getUser_id())) {
            // An empty user id is filled with the IMEI from AppInfoUtils before the request is
            // serialized.
            gameRequest.setUser_id(AppInfoUtils.getImei(mActivity));
        }
        // As in loadVideoAd, the manager's key overwrites any key on the request; it stays null
        // until an init succeeds, and this method has no init check, so that case fails here as an
        // empty appKey.
        gameRequest.setAppkey(BxmManager.getStance().getAppKey());
        if (TextUtils.isEmpty(gameRequest.getAppkey())) {
            gameListener.onRequestFailure(2002, "appKey不能为空");
            return;
        }
        if (TextUtils.isEmpty(gameRequest.getPosition_id())) {
            gameListener.onRequestFailure(2002, "广告位不能为空");
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(gameRequest));
        ApiService.getService()
                .login(requestBody)
                .enqueue(new ResponseCallback<ResponseData<BxmGameModel>>() {
                    @Override
                    public void onSuccess(ResponseData<BxmGameModel> responseData) {
                        // An exception while reading the answer is reported as a failure; the
                        // listener hears success only after that.
                        try {
                            if (responseData != null && responseData.getReturnValue() != null) {
                                gameUrl = responseData.getReturnValue().getUrl();
                                gamePositionId = gameRequest.getPosition_id();
                                activityId = responseData.getReturnValue().getActivityId();
                            } else {
                                gameListener.onRequestFailure(-1, "还没有配置活动");
                                return;
                            }
                        }catch (Exception e){
                            gameListener.onRequestFailure(-1, "还没有配置活动");
                            return;
                        }
                        gameListener.onRequestSuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only the position id is kept on failure, so a later entryGame uses the
                        // URL and activity id of any earlier successful login, or empty strings if
                        // there was none.
                        gamePositionId = gameRequest.getPosition_id();
                        gameListener.onRequestFailure(code, msg);
                    }
                });
    }

    /**
     * gameUrl and activityId start empty and gamePositionId starts null, so entryGame before any
     * login passes those values.
     */
    private String gameUrl="",gamePositionId,activityId="";

    @Override
    public void entryGame() {
        BxmActiveAdActivity.launch(mActivity, gamePositionId, gameUrl,activityId);
    }

    @Override
    public void registerActiveListener(BxmActiveListener listener) {
        // Registered through a static method of BxmActiveAdActivity rather than stored in this
        // instance.
        BxmActiveAdActivity.setActiveListener(listener);
    }
}
