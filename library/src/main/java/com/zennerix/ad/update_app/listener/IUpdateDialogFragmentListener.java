package com.zennerix.ad.update_app.listener;

import com.zennerix.ad.update_app.UpdateAppBean;

/**
 * desc: 弹窗监听回调
 */
public interface IUpdateDialogFragmentListener {
    /** 更新弹窗，点击取消 */
    void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean);
}
