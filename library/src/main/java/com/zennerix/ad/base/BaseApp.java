/*
 * Application subclass that stores itself in a static field on creation.
 */
package com.zennerix.ad.base;

import android.app.Application;

public class BaseApp extends Application {

    public static BaseApp stance;

    @Override
    public void onCreate() {
        super.onCreate();
        stance = this;

    }
}
