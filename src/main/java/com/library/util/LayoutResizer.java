/*
 * Scales design sizes drawn for a 720-pixel-wide screen to the real width, and converts between
 * dp, sp and px. The plain versions read the cached density and width from _Constants, and the
 * Context versions read the live display metrics. Each conversion rounds by adding 0.5 and
 * truncating to int.
 */
package com.library.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.library.base._Constants;
import com.luda.tools.R;

public class LayoutResizer {
    public static int getRealWidth(int widthAt720){
        // Multiplies before dividing, to keep precision in integer math. For example, 100 at a
        // screen width of 1080 gives 108000 / 720 = 150.
        return _Constants.screenWidth *widthAt720 / 720;
    }

    public static int getRealWidthBy720(int widthAt360){
        // Doubles a size from a 360-wide design first. For example, 50 becomes 100 and then 150 on
        // a 1080-wide screen.
        return getRealWidth(widthAt360*2);
    }


    public static int dp2px(float dpValue) {
        final float scale = _Constants.screenDensity;
        // For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        final float scale = _Constants.screenDensity;

        return (int) (pxValue / scale + 0.5f);
    }
    public static int dip2px(Context context, float dpValue) {
        // Uses the given context's current metrics instead of the cached _Constants.screenDensity.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context,float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public static int px2sp(Context context,float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest sp; 31px at scaledDensity 2 gives 16.
        return (int) (pxValue / fontScale + 0.5f);
    }




    public static int sp2px(Context context,float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static void getRealSizeStr(Context mContext, TextView textView, int sizeCode) {
        // Divides by 720.0 so that rate keeps its fraction. A width of 1080 gives 1.5.
        float rate = (float) (_Constants.screenWidth / 720.0);
        int pixelSize=0;
        // Codes 0 to 4 choose preset text sizes, and any other value is treated as a dimension
        // resource id. For example, a 24 px dimension at rate 1.5 sets 36 px.
        switch (sizeCode) {
            case 0:
                pixelSize = (int) (rate * mContext.getResources().getDimension(R.dimen.textsize_smallxxx_px));
                break;
            case 1:
                pixelSize = (int) (rate * mContext.getResources().getDimension(R.dimen.textsize_smallxx_px));
                break;
            case 2:
                pixelSize = (int) (rate * mContext.getResources().getDimension(R.dimen.textsize_smallx_px));
                break;
            case 3:
                pixelSize = (int) (rate * mContext.getResources().getDimension(R.dimen.textsize_small_px));
                break;
            case 4:
                pixelSize = (int) (rate * mContext.getResources().getDimension(R.dimen.textsize_bigxxxx));
                break;
            default:
                pixelSize = (int) (rate * mContext.getResources().getDimension(sizeCode));
                break;

        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);

    }


    public static void getRealSizeSPStr(Context mContext, TextView textView, int sizeCode) {
        float rate = (float) (_Constants.screenWidth / 720.0);
        // The scaled pixel value is turned into sp, so scaledDensity does not multiply it again.
        int realsize = px2sp(mContext, rate * mContext.getResources().getDimension(R.dimen.textsize_smallxxx_px));
        // For example, a 30 px dimension at rate 1.5 and scaledDensity 3 gives 45 / 3 = 15 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, realsize);

    }

}
