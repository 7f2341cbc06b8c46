/*
 * View contract for loading indicators and request or network failures.
 */
package com.zennerix.ad.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

    /**
     * 网络请求失败
     */
    void onRequestFail();

    /**
     * 网络不佳
     */
    void onNetWorkError();
}
