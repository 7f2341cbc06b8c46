package com.zennerix.ad.utils;

/**
 * 状态埋点类型
 */
public interface BuryCode {

    /**
     * These codes are sent as mt through BuryUtils. Each value must stay distinct.
     */
    String AD_REQUEST = "5";

    String AD_ENTER_SHOW = "6";

    String AD_ENTER_CLICK = "11102";// 进入二级页面

    String AD_CONTENT_LOAD = "11103";// 下载页加载完成

    String AD_CLOSE = "11104";// 关闭弹窗

    String AD_GET_BTN = "7";// 领取红包

    String AD_DOWN_APP = "11201";// 下载应用

    String AD_APP_INSTALL = "11202";// 安装应用

    String AD_CLOSE_AFTER_SHOW = "11106";// 领取成功后关闭广告，再次出现广告，并点击关闭
    String AD_OPEN_AGAIN        = "11107";// 退出状态下再次启动按钮和 曝光

}
