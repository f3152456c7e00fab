/*
 * Single-method callback that hands its implementer one string tag.
 */
package com.telrano.utils.X5;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}
