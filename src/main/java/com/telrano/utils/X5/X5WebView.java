/*
 * A WebView subclass whose only constructor hands the Context straight to the engine's WebView.
 */
package com.telrano.utils.X5;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's WebView, on the X5 engine where it is installed and the system WebView elsewhere.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}
