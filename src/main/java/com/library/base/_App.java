package com.library.base;

import android.app.Application;

/**
 * Application base of the library: keeps the running instance and the login state.
 */
public class _App extends Application {

    private static _App instance;

    public boolean isLogin = false;

    public static _App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
