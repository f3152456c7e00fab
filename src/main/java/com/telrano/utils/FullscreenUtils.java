/*
 * Holds a single static helper that puts a view's window into sticky immersive mode with the
 * status bar hidden.
 */
package com.telrano.utils;

import android.view.View;

public class FullscreenUtils {

    /**
     * Hides the status bar over the view's window until the user swipes it back.
     */
    public static void hideStatusBar(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
