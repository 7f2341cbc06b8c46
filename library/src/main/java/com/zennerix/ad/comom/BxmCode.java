/*
 * Integer codes passed to failure callbacks. RtCallback uses HTTP_ERROR, JSON_ERROR and
 * UNKNOW_ERROR, and AdViewDialog reports NO_PERMISSION. The values follow no single range: two are
 * negative and NO_DATA_ERROR is 706.
 */
package com.zennerix.ad.comom;

public interface BxmCode {
    /**
     * HTTP网络错误
     */
    int HTTP_ERROR = -1999;
    /**
     * 网络错误 2000
     */
    int NET_ERROR = 2000;
    /**
     * 无权限访问
     */
    int NO_PERMISSION = 2001;
    /**
     * 数据解析失败 2002
     */
    int JSON_ERROR = 2002;
    /**
     * 2003无网络
     */
    int NET_UNAVAILABLE = 2003;
    /**
     * SDK还没有初始化
     */
    int MANAGER_UN_INIT = 2004;
    /**
     * 未知错误
     */
    int UNKNOW_ERROR = -100;
    /**
     * 数据错误
     */
    int DATA_ERROR = 2005;
    /**
     * 没数据
     */
    int NO_DATA_ERROR = 706;

    int NO_AD_REQUEST_ID = 2006;
    /**
     * posId错误
     */
    int POSID_ERROR_EMPTY = 2007;

}
