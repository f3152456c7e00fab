/*
 * Callback that hands a loaded bitmap to an image view, along with its key and a requesting flag.
 */
package com.library.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapLoadedCallback {
    void execute(ImageView imageView, Bitmap bitmap, String key, boolean requesting);
}
