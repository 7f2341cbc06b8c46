/*
 * Builds the ad-list request by passing the IMEI in two argument slots, fixed values for three
 * more, and the placement id.
 */
package com.zennerix.ad;

import com.zennerix.ad.api.ApiHelper;
import com.zennerix.ad.model.BxmModel;
import com.zennerix.ad.model.ResponseData;

import java.util.List;

import retrofit2.Call;

public class BxmAdModel implements BxmAdContract.Model {

    @Override
    public Call<ResponseData<List<BxmModel>>> requestBxmAd(String imei,String posId) {
        return ApiHelper.api().requestBxmAdList(imei,imei,"0","1","0",posId);
    }
}
