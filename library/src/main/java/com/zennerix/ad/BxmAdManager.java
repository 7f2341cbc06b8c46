/*
 * Fetches ads for a placement and turns the chosen one into a ready BxmAdView for the caller's
 * listener. The constructor initializes ShareUtil, builds the network model and sends any pending
 * coupon checks. requestBxmAdMode first checks context, network, placement id and model. It then
 * enqueues the request, caches the returned list under the placement id, picks one ad with
 * DataUtils.getShowAd and logs AD_REQUEST before calling onBxmComplete. On an HTTP or JSON failure
 * it serves the list cached for that placement through loadLocalData, which picks and builds the
 * same way.
 */
package com.zennerix.ad;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.zennerix.ad.api.ApiHelper;
import com.zennerix.ad.api.RtCallback;
import com.zennerix.ad.comom.BxmCode;
import com.zennerix.ad.model.BxmCheckModel;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.model.RequestCheckModel;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.utils.AppInfoUtils;
import com.zennerix.ad.utils.AppUtils;
import com.zennerix.ad.utils.BuryCode;
import com.zennerix.ad.utils.BuryUtils;
import com.zennerix.ad.utils.DataUtils;
import com.zennerix.ad.utils.LoadNativeDataUtils;
import com.zennerix.ad.utils.LogUtil;
import com.zennerix.ad.utils.ShareUtil;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmAdManager implements BxmAdContract.BxmRequest {

    /**
     * Set in the constructor; requestBxmAdMode reports MANAGER_UN_INIT if it is null.
     */
    private BxmAdContract.Model model;
    private Context mContext;

    public BxmAdManager(Context context) {
        // ShareUtil is initialized before anything else in the manager runs, including checkCoupon
        // and the cache writes in the request callbacks.
        ShareUtil.init(context);
        model = new BxmAdModel();
        mContext = context;
        checkCoupon();
    }

    /**
     * Sends nothing when no check entries are stored. Otherwise it posts the device IMEI and every
     * stored entry as one JSON body. On a successful response with a non-empty list, it passes the
     * returned items to DataUtils.clearData. A failure is only logged, so the stored entries stay
     * as they were.
     */
    private void checkCoupon() {
        if (DataUtils.getBxmCheck() == null || DataUtils.getBxmCheck().size() == 0) {
            return;
        }
        RequestCheckModel requestCheckModel = new RequestCheckModel();
        requestCheckModel.setImei(AppInfoUtils.getImei(mContext));
        requestCheckModel.getCheckCoupons().addAll(DataUtils.getBxmCheck());
        // Gson serializes the request model, and the body is sent with the application/json
        // content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestCheckModel));
        ApiHelper.api().checkCoupon(body).enqueue(new RtCallback<ResponseData<List<BxmCheckModel>>>() {
            @Override
            public void onRtResponse(ResponseData<List<BxmCheckModel>> response) {
                if (response != null && response.isSuccessed()) {
                    if (response.getReturnValue() != null && response.getReturnValue().size() > 0) {
                        DataUtils.clearData(response.getReturnValue());
                    }
                }
            }

            @Override
            public void onRtFailure(int code, String errmsg) {
                LogUtil.i("type ==  --- code == " + code + "---onRtFailure() = " + errmsg);
            }
        });
    }

    @Override
    public void requestBxmAdMode(final String posId, final BxmLoadAdListener adListener) {
        if (mContext == null) {
            if (adListener != null) {
                adListener.onError(BxmCode.MANAGER_UN_INIT, "需要初始化");
            }
            return;
        }
        if (!AppUtils.isNetworkAvailable(mContext)) {
            if (adListener != null) {
                adListener.onError(BxmCode.NET_UNAVAILABLE, "网络不可用");
            }
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so both give POSID_ERROR_EMPTY.
        if (TextUtils.isEmpty(posId)) {
            if (adListener != null) {
                adListener.onError(BxmCode.POSID_ERROR_EMPTY, "广告位不可为空");
            }
            return;
        }

        if (model == null) {
            if (adListener != null) {
                adListener.onError(BxmCode.MANAGER_UN_INIT, "需要初始化BxmAdManager");
            }
            return;
        }

        // The request is enqueued, so every outcome reaches the listener from these callbacks and
        // none from this method itself.
        model.requestBxmAd(AppInfoUtils.getImei(mContext), posId).enqueue(new RtCallback<ResponseData<List<BxmModel>>>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onRtResponse(ResponseData<List<BxmModel>> data) {
                // A null or unsuccessful response is reported as no ad, not as an error.
                if (data != null && data.isSuccessed()) {
                    try {
                        List<BxmModel> modelList = data.getReturnValue();
                        // An empty list leaves the cache untouched, so a list stored earlier for
                        // this posId can still be served by the fallback.
                        if (modelList == null || modelList.size() <= 0) {
                            if (adListener != null) {
                                adListener.onNoAd();
                            }
                        } else {
                            // The whole list is stored under the placement id. loadLocalData asks
                            // for cached data by the same id.
                            ShareUtil.putString(posId, new Gson().toJson(modelList));
                            BxmModel bxmModel = DataUtils.getShowAd(mContext, modelList);
                            if (bxmModel == null) {
                                if (adListener != null) {
                                    adListener.onNoAd();
                                }
                            } else {
                                // An ad needs an icon image to be shown; without one the listener
                                // gets DATA_ERROR.
                                if (!TextUtils.isEmpty(bxmModel.getIcon_img())) {
                                    BxmAdView adView = new BxmAdView(mContext, bxmModel);
                                    adView.setIvImage(bxmModel.getIcon_img());
                                    // With no listener, the built view is dropped without logging.
                                    if (adListener != null) {
                                        // The view holds this same model object, so the placement
                                        // id and the fresh request id set here appear in the
                                        // view's later log entries too.
                                        bxmModel.setPosId(posId);
                                        bxmModel.setReqId(AppInfoUtils.getUUID());
                                        BuryUtils.addBuryLogInfo(mContext, BuryCode.AD_REQUEST, bxmModel);
                                        // The listener is attached before onBxmComplete, so the
                                        // view and its dialog can report to it as soon as the
                                        // caller has the view.
                                        adView.setLisenter(adListener);
                                        adListener.onBxmComplete(adView);
                                    }
                                } else {
                                    if (adListener != null)
                                        adListener.onError(BxmCode.DATA_ERROR, "数据错误");
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while handling the list, including a wrong element type,
                        // is reported as 2005.
                        if (adListener != null) {
                            adListener.onError(BxmCode.DATA_ERROR, "数据错误");
                        }
                    }
                } else {
                    if (adListener != null) {
                        adListener.onNoAd();
                    }
                }
            }

            @Override
            public void onRtFailure(int code, String errmsg) {
                // 这两种错误码时回退到本地缓存的广告数据
                if (code == BxmCode.HTTP_ERROR || code == BxmCode.JSON_ERROR) {
                    loadLocalData(posId, adListener);
                } else {
                    if (adListener != null) {
                        adListener.onError(code, errmsg);
                    }
                }
            }
        });
    }

    /**
     * Serves the cached list for this placement. Unlike the network path, this path writes no log
     * entry. An ad without an icon image is reported as a data error (2005), as on that path.
     */
    private void loadLocalData(final String posId, final BxmLoadAdListener adListener) {
        // Results arrive through NativeDataCallBack; the no-data case is reported as no ad.
        LoadNativeDataUtils.loadLastData(posId, new NativeDataCallBack() {
            @Override
            public void onNativeData(List<BxmModel> bxmModels) {
                // Uses the same selection as the network path, so a cached list whose ads all fail
                // selection gives onNoAd.
                BxmModel bxmModel = DataUtils.getShowAd(mContext, bxmModels);
                if (bxmModel == null) {
                    if (adListener != null) {
                        adListener.onNoAd();
                    }
                } else {
                    // Here the view is built before the icon check, so it is also built and
                    // dropped when the icon is missing.
                    BxmAdView adView = new BxmAdView(mContext, bxmModel);
                    if (!TextUtils.isEmpty(bxmModel.getIcon_img())) {
                        adView.setIvImage(bxmModel.getIcon_img());
                        if (adListener != null) {
                            bxmModel.setPosId(posId);
                            bxmModel.setReqId(AppInfoUtils.getUUID());
                            adView.setLisenter(adListener);
                            adListener.onBxmComplete(adView);
                        }
                    } else if (adListener != null) {
                        adListener.onError(BxmCode.DATA_ERROR, "数据错误");
                    }
                }
            }

            @Override
            public void onNativeNoData() {
                if (adListener != null) {
                    adListener.onNoAd();
                }
            }
        });
    }
}
