/*
 * Starts an app update download by binding DownloadService and handing the update info and
 * optional listener to its binder once the connection is up.
 */
package com.zennerix.ad.update_app;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zennerix.ad.update_app.service.DownloadService;

public class AppUpdater {

    private static final String TAG = AppUpdater.class.getSimpleName();

    /**
     * 开始下载更新
     *
     * @param updateApp        新版本信息
     * @param downloadListener 下载监听器
     */
    public static void startUpdate(Context context, @NonNull final UpdateAppBean updateApp, @Nullable final DownloadService.DownloadCallback downloadListener) {
        // The check throws even though the parameter is annotated NonNull, since that annotation
        // is not enforced at run time.
        if (updateApp == null) {
            throw new NullPointerException("updateApp 不能为空");
        }
        final ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
                downloadBinder.startUpdate(updateApp, downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Binding uses the application context; the download begins only in onServiceConnected,
        // not when this method returns.
        DownloadService.bindService(context.getApplicationContext(), conn);
    }
}
