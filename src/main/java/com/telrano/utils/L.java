/*
 * Wraps Log.e behind the debug switch; String.valueOf turns a null message into the text "null",
 * so it can still be logged.
 */
package com.telrano.utils;

import android.util.Log;

import com.telrano.base.Constants;

/**
 * App log, written only while Constants.DEBUGABLE is on.
 */
public class L {

    public static void e(String tag, String msg) {
        if (Constants.DEBUGABLE) Log.e(tag, String.valueOf(msg));
    }
}
