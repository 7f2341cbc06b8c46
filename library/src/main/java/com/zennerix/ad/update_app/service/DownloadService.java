/*
 * Downloads an apk and can launch its installer. A client calls bindService, receives the
 * DownloadBinder in its ServiceConnection, and calls startUpdate with a bean that supplies the
 * url, the target directory and the HttpManager. The HttpManager does the transfer, and its events
 * are relayed to the optional DownloadCallback. On success the service may open the system
 * installer through a FileProvider uri.
 */
package com.zennerix.ad.update_app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zennerix.ad.update_app.HttpManager;
import com.zennerix.ad.update_app.UpdateAppBean;

import java.io.File;

/**
 * Bound service that downloads an apk through the bean's HttpManager and can start its install.
 */
public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();

    private final DownloadBinder binder = new DownloadBinder();

    public static void bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound, so the
        // caller must unbind with the same connection.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return binder;
    }

    public class DownloadBinder extends Binder {
        /**
         * callback may be null; the download then runs silently and the service installs the apk.
         */
        public void startUpdate(UpdateAppBean updateApp, final DownloadCallback callback) {
            // updateApp, its url and its HttpManager must be non-null. A url with no path gives a
            // null fileName, which is passed on as is.
            String url = updateApp.getApkFileUrl();
            // Last path segment, without query or fragment.
            String fileName = Uri.parse(url).getLastPathSegment();
            updateApp.getHttpManager().download(url, updateApp.getTargetPath(), fileName, new HttpManager.DownloadCallback() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (callback != null) {
                        // The max is re-sent before every progress event, not just once.
                        callback.setMax(total);
                        callback.onProgress(progress, total);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    // Short-circuiting means onInstallAppAndAppOnForeground is asked only after
                    // onFinish returned true. For example, onFinish false installs nothing, and
                    // true then true leaves the install to the callback.
                    if (callback == null || (callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file))) {
                        installApk(file);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            });
        }
    }

    private void installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The host manifest must declare a FileProvider with this authority covering the
            // target directory. Otherwise getUriForFile throws, and the failure is only logged.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".updatefileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a service context, and the read grant
            // lets the installer open the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "install apk failed", e);
        }
    }

    /**
     * Download events. onFinish returning true lets the install go ahead; the service installs
     * itself unless onInstallAppAndAppOnForeground returns true.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }

}
