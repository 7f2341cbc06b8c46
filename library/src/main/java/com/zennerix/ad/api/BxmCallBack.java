/*
 * Reports whether claiming succeeded, passing the resulting order id.
 */
package com.zennerix.ad.api;

public interface BxmCallBack {
    /**
     * 领取成功
     */
    void onComplete(String orderId);
    /**
     * 领取失败
     */
    void onFail();
}
