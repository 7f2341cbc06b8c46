/*
 * Carries the app key and ad position id for one video ad load. The constructor is private, so a
 * request is built only through the nested Builder. Neither value is checked here; BxmLoadAd
 * rejects a null or empty one.
 */
package com.zennerix.ad.sdk;

public class BxmRequest {
    private String appKey;
    private String posId;

    public String getAppKey() {
        return appKey;
    }

    public String getPosId() {
        return posId;
    }

    private BxmRequest(Builder builder) {
        this.appKey = builder.appKey;
        this.posId = builder.posId;
    }


    public static class Builder {

        String appKey;
        String posId;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }


        public BxmRequest build() {

            return new BxmRequest(this);
        }

    }


}
