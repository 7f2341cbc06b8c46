/*
 * Callback that receives an Exception and handles it.
 */
package com.zennerix.ad.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
