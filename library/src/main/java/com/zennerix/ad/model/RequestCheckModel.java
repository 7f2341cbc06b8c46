/*
 * Groups a device imei with a list of coupon checks for one request. The list starts empty rather
 * than null, but setCheckCoupons stores its argument as given, so null can be set.
 */
package com.zennerix.ad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestCheckModel implements Serializable {
    private String imei;
    private List<BxmCheckModel> checkCoupons = new ArrayList<>();

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setCheckCoupons(List<BxmCheckModel> checkCoupons) {
        this.checkCoupons = checkCoupons;
    }

    public String getImei() {
        return imei;
    }

    public List<BxmCheckModel> getCheckCoupons() {
        return checkCoupons;
    }
}
