/*
 * Holds one set of SDK tracking-event parameters as strings. The constructor is private, so a
 * model can only be made through the nested Builder. A caller sets values with chained Builder
 * methods, and build() copies them into the model's fields in one step. The model has no setters
 * or getters of its own, so its values do not change once it is built. Any Builder value left
 * unset stays null in the model, and implementing Serializable lets the model be passed as one
 * serialized object.
 */
package com.zennerix.ad.model;

import java.io.Serializable;

/**
 * sdk埋点参数
 */
public class BuryModel implements Serializable {
    private String bxmid;//bxmid 表
    private String reqId;//请求id
    private String posid;//广告位id
    private String t;//事件时间
    private String devid;//设备id
    private String devt;//设备类型
    private String devm;//设备型号
    private String os;//操作系统版本
    private String pkn;//宿主应用的包名
    private String cy;//经度
    private String cx;//纬度
    private String shid;//广告id
    private String adurl;//广告链接，下载，成功就是付费url
    private String fmid;//广告中stdsg版本
    private String isp;//运营商
    private String appl;//安装列表，json格式的字符串
    private String appv;//app名称和版本
    private String ds;//Android id

    /**
     * Copies each Builder value into its field. Several Builder names differ from the field they
     * fill: latX goes to cx, lonY to cy, hostAppId to pkn, adUrl to fmid, adImgUrl to adurl and
     * applist to appl. bxmid has no Builder value and stays null.
     */
    private BuryModel(Builder builder) {
        reqId = builder.requestId;
        posid = builder.posId;
        t = builder.timeStamp;
        devid = builder.deviceId;
        devt = builder.deviceType;
        devm = builder.deviceModel;
        os = builder.os;
        pkn = builder.hostAppId;
        cx = builder.latX;
        cy = builder.lonY;
        shid = builder.adId;
        fmid = builder.adUrl;
        adurl = builder.adImgUrl;
        isp = builder.isp;
        appl = builder.appl;
        appv = builder.appv;
        ds=builder.ds;
    }

    /**
     * Collects the values for a BuryModel one at a time. Every setter stores its argument as
     * given, with no checks, and returns this, so calls chain, for example new
     * Builder().requestId(id).posId(pos).build().
     */
    public static class Builder {
        /**
         *   ``reqId`` 请求广告的id
         *   ``posId`` 广告位id
         *    ``t`` 事件时间
         *    ``devid`` 设备id
         *    ``devt`` 设备类型
         *     ``devm`` 设备型号
         *     ``os`` 操作系统版本
         *     ``pkn`` 宿主应用的包名
         *     ``cx`` 纬度
         *     ``cy`` 经度
         *     ``shid`` 广告id
         *     ``fmid`` 广告中stdsg版本
         *     ``adurl`` 广告链接，下载，成功就是付费url
         *     ``isp`` 运营商
         *     ``appl`` 安装列表，json格式的字符串
         *     ``appv`` app名称和版本
         *     ``ds`` Android id
         */

        private String requestId;
        private String posId;
        private String timeStamp;
        private String deviceId;
        private String deviceType;
        private String deviceModel;
        private String os;
        private String hostAppId;

        private String latX;
        private String lonY;
        private String adId;
        private String adUrl;
        private String adImgUrl;
        private String isp;
        private String appl;
        private String appv;
        private String ds;

        /**
         * No values are preset; every field starts as null.
         */
        public Builder() {

        }

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        /**
         * The time is kept as a string, and no format is checked.
         */
        public Builder timeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }


        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder deviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder os(String os) {
            this.os = os;
            return this;
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder hostAppId(String appId) {
            this.hostAppId = appId;
            return this;
        }

        public Builder latX(String latX) {
            this.latX = latX;
            return this;
        }

        public Builder lonY(String lonY) {
            this.lonY = lonY;
            return this;
        }

        public Builder adUrl(String adUrl) {
            this.adUrl = adUrl;
            return this;
        }

        public Builder adImgUrl(String adImgUrl) {
            this.adImgUrl = adImgUrl;
            return this;
        }

        public Builder isp(String ispcode) {
            this.isp = ispcode;
            return this;
        }

        public Builder applist(String applist) {
            this.appl = applist;
            return this;
        }

        public Builder appv(String appv) {
            this.appv = appv;
            return this;
        }

        public Builder ds(String ds) {
            this.ds = ds;
            return this;
        }


        /**
         * Creates a new model from the Builder's current values. The Builder can be changed and
         * built again, and each call yields a separate model.
         */
        public BuryModel build() {

            return new BuryModel(this);
        }

    }

}
