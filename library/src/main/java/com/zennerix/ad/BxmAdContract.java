/*
 * Groups the request interface that BxmAdManager implements, the Model interface that builds the
 * ad-list network call, and two result callbacks.
 */
package com.zennerix.ad;

import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.model.ResponseData;

import java.util.List;

import retrofit2.Call;

public interface BxmAdContract {

    interface BxmRequest {

        void requestBxmAdMode(String posId, BxmLoadAdListener adListener);

    }

    interface Model {
        /**
         * Returns a Retrofit Call that has not been sent yet; the caller starts it by enqueueing
         * it.
         */
        Call<ResponseData<List<BxmModel>>> requestBxmAd(String imei,String posId);
    }

    void onBxmSuccess(BxmModel bxmModel);

    void onError(int code, String error);
}
