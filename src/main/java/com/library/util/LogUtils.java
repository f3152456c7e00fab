package com.library.util;

import android.util.Log;

import com.library.base._Constants;

/**
 * Logs under one tag, each level only when its LogConfig flag is on.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        if (_Constants.LogConfig.LOG_I) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable tr) {
        if (_Constants.LogConfig.LOG_W) Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        if (_Constants.LogConfig.LOG_E) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (_Constants.LogConfig.LOG_E) Log.e(TAG, msg, tr);
    }
}
