package com.zennerix.ad.log;

import android.content.Context;
import android.util.Log;

import com.zennerix.ad.utils.ShareUtil;

/**
 * Default uncaught exception handler that stores the crash stack trace under
 * "bxm_error_log_info" for a later report, then passes the crash on to the previous handler.
 */
public class ErrorLogger implements Thread.UncaughtExceptionHandler {

    private static final String KEY_ERROR_LOG = "bxm_error_log_info";
    private static ErrorLogger instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean installed = false;

    private ErrorLogger() {
    }

    public static ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    /**
     * Installs this handler once and keeps the previous one. ShareUtil must be initialized.
     */
    public void init(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ShareUtil.putString(KEY_ERROR_LOG, Log.getStackTraceString(e));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
