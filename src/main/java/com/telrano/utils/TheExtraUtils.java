/*
 * Adds app-level static helpers to the library's TheExtraUtils. They map a TimePickerView type to
 * the server's query code, release an old WebView callback by reflection, style pull-to-refresh,
 * decide whether paging goes on, and draw a percentage change with an up or down arrow. The
 * helpers do not depend on one another.
 */
package com.telrano.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.Constants;
import com.telrano.timepicker.TimePickerView;
import com.library.util.StringUtil;

import java.lang.reflect.Field;

/**
 * The app's helpers on top of the library's.
 */
public class TheExtraUtils extends com.library.util.TheExtraUtils {

    /**
     * The server's query type for a date picker type.
     */
    public static int getQueryType(int pickerType) {
        switch (pickerType) {
            case TimePickerView.TYPE_WEEK:
                return Constants.TypeQueryInt.FIVE.getCode();
            case TimePickerView.TYPE_MONTH:
                return Constants.TypeQueryInt.THREE.getCode();
            case TimePickerView.TYPE_SEASON:
                return Constants.TypeQueryInt.TWO.getCode();
            case TimePickerView.TYPE_YEAR:
                return Constants.TypeQueryInt.ONE.getCode();
            default:
                // Day and any unknown type fall back to FOUR.
                return Constants.TypeQueryInt.FOUR.getCode();
        }
    }

    /**
     * Drops the static callback that old WebViews keep to their last activity; later platforms
     * have none.
     */
    public static void releaseAllWebViewCallback() {
        try {
            Field field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // The field is static, so the target object passed is null.
            field.set(null, null);
        } catch (Exception e) {
            // this platform keeps no such callback
        }
    }

    public static void setSwipeRefreshLayoutStyle(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_top_bar);
    }

    /**
     * A page follows while the paging cursor is set and not "end".
     */
    public static boolean hasNextPage(String line) {
        // Both blank and "end" mean the last page has been loaded.
        return !StringUtil.isBlank(line) && !"end".equals(line);
    }

    /**
     * Writes a change in percent into the text of the string resource, with an arrow up for a
     * rise and down for a fall; a missing change ("--") shows no arrow.
     */
    public static void getStringFromRes(ImageView arrow, TextView textView, Context context, int resId, String change) {
        // The change is written into the text even when it is blank or "--".
        textView.setText(context.getString(resId, change));
        if (StringUtil.isBlank(change) || "--".equals(change)) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            // A leading minus picks the arrow: "-3.2" shows the green down arrow and "3.2" the red
            // up arrow.
            arrow.setImageResource(change.startsWith("-") ? R.mipmap.icon_arrow_down_green : R.mipmap.icon_arrow_up_red);
        }
    }
}
