/*
 * Receives the ads cached for a placement, or a signal that none are stored.
 */
package com.zennerix.ad;

import com.zennerix.ad.model.BxmModel;

import java.util.List;

public interface NativeDataCallBack {
    void onNativeData(List<BxmModel> bxmModel);
    void onNativeNoData();
}
