/*
 * Makes views cover a target area without distortion by giving their RelativeLayout params
 * negative margins. The source aspect ratio is kept, and the overflow on one axis is split evenly
 * between both sides.
 */
package com.library.util;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewUtils {

    /**
     * Each view must carry RelativeLayout.LayoutParams, or the cast throws. For example, 640x480
     * (ratio 0.75) into 1080x1920 (ratio about 1.78) is taller, so width becomes 1920/0.75 = 2560
     * and hMargin = (2560-1080)/2 = 740, set as -740 on left and right. The returned Point holds
     * (hMargin, vMargin), and one of the two is always 0.
     */
    public static Point resize(int originalWidth, int originalHeight, int toWidth, int toHeight, View... views) {
        int hMargin = 0;
        int vMargin = 0;

        float previewRatio = (float) originalHeight / (float) originalWidth;
        float screenRatio = (float) toHeight / (float) toWidth;

        if (screenRatio > previewRatio) {
            hMargin = (int) ((toHeight / previewRatio - toWidth) / 2f);

            for (View view : views) {
                ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(-hMargin, 0, -hMargin, 0);
            }
        } else {
            vMargin = (int) ((toWidth * previewRatio - toHeight) / 2f);

            for (View view : views) {
                ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(0, -vMargin, 0, -vMargin);
            }
        }

        return new Point(hMargin, vMargin);
    }

}
