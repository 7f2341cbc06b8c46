/*
 * Carries the parameters of a video-ad request, built once through Builder and passed by BxmLoadAd
 * to VideoDialog. appKey has a setter because loadVideoAd overwrites it with the manager's key;
 * Builder offers no way to set it.
 */
package com.zennerix.ad.manager;

/**
 * 广告请求参数
 */
public class BxmRequest {

    /**
     * Public and mutable; loadVideoAd rejects an empty posId with code 2002.
     */
    public String appKey;
    public String posId;
    private String adType;
    private String activityId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPosId() {
        return posId;
    }

    private BxmRequest(Builder builder) {
        appKey = builder.appKey;
        posId = builder.posId;
        adType = builder.adType;
        activityId = builder.activityId;
    }


    public static class Builder {
        public String appKey;
        public String posId;
        public String adType;
        private String activityId;

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder adType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder activityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        public BxmRequest build() {
            return new BxmRequest(this);
        }
    }
}
