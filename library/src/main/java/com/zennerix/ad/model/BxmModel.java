/*
 * Holds one coupon ad as plain fields. The server fields have no setters or constructor, so only
 * reflection-based deserialization can fill them, while callers add the three local ids afterwards
 * through setters. Every getter returns its field unchanged, so an absent value stays null.
 */
package com.zennerix.ad.model;

import java.io.Serializable;
import java.util.List;

/**
 * One coupon ad from ticket/getCoupon. posId, reqId and countId are set locally, the rest comes
 * from the server.
 */
public class BxmModel implements Serializable {

    private String id;//券id
    private String icon_id;
    private String icon_img;
    private String creative_top_img;
    private String creative_bottom_img;
    private String coupons_code;
    private String coupons_content;
    private String coupons_intro;
    private String use_type;//使用类型
    private String url;//下载或落地页地址
    /**
     * The getter hands out this list itself, so callers share it and any change to it shows up
     * here.
     */
    private List<String> bury_point_urls;
    /**
     * Java serialization of this object succeeds only if the list filled in above is itself
     * Serializable; the remaining fields are all Strings.
     */
    private String posId;
    private String reqId;
    private String countId;

    public String getId() {
        return id;
    }

    public String getIcon_id() {
        return icon_id;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public String getCreative_top_img() {
        return creative_top_img;
    }

    public String getCreative_bottom_img() {
        return creative_bottom_img;
    }

    public String getCoupons_code() {
        return coupons_code;
    }

    public String getCoupons_content() {
        return coupons_content;
    }

    public String getCoupons_intro() {
        return coupons_intro;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getBury_point_urls() {
        return bury_point_urls;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getCountId() {
        return countId;
    }

    public void setCountId(String countId) {
        this.countId = countId;
    }
}
