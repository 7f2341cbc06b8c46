package com.zennerix.ad.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

/**
 * @Description: 下载管理者必须实现
 */
public interface HttpManager extends Serializable {

    /**
     * app下载请求方法
     *
     * @param url      请求地址
     * @param destDir  文件保存目录
     * @param fileName 文件保存名称
     * @param callback 下载回调
     */
    void download(@NonNull String url, @NonNull String destDir, @NonNull String fileName, @NonNull DownloadCallback callback);


    /**
     * 请求回调类
     */
    interface DownloadCallback {

        /**
         * 请求开始,一些准备动作
         */
        void onStart();

        /**
         * 下载进度
         */
        void onProgress(float progress, long total);

        /**
         * Receives the file saved under destDir with the name fileName.
         */
        void onSuccess(File file);

        /**
         * May receive null when the underlying exception has no message.
         */
        void onError(String error);
    }
}
