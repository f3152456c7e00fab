/*
 * Static helpers for an Android app: relative and calendar-style text for Unix times in seconds,
 * clock-or-date text for millisecond times, image URL completion, square padding of a bitmap,
 * theme color lookup and image request size buckets. The methods are independent of each other
 * except for two overload chains: getReadableDate(Context, String, TimeUnit) feeds the
 * seconds-based getReadableDate, and getParam(int) feeds getParam(boolean, int, int, int). The
 * only shared state is the public decimalFormat and the scratch TypedValue reused by the private
 * getColor. Every time-based method reads the system clock on each call, so results change with
 * the current time.
 */
package com.library.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.library.base._Constants;
import com.luda.tools.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TheExtraUtils {
    /**
     * Formats with exactly two decimals, e.g. 3.14159 gives "3.14" and 5 gives "5.00"; one
     * instance is shared by all callers.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Scratch value that theme lookups in getColor(Context, int, int) write into, created on first
     * use and reused afterwards.
     */
    private static TypedValue value;

    /**
     * dateline is a Unix time in seconds as decimal text, and "0" means just now. The largest
     * fitting unit wins, e.g. 90000 seconds gives 1500 minutes, 25 hours, 1 day, so time_ago_day.
     * Weeks run up to 4 (28 to 34 days), after which months count 30-day blocks, e.g. 40 days
     * gives 1 month and 360 days gives 12 months, so 1 year. Text that is not a number makes
     * parseLong throw.
     */
    public static String getReadableTime(Context mContext, String dateline) {
        if ("0".equals(dateline)) {
            return mContext.getString(R.string.time_ago_just_now);
        }

        Long timeMillis = Long.parseLong(dateline);
        int intervalSecond = (int) (System.currentTimeMillis() / 1000
                - timeMillis);
        // A future time gives a negative difference and is shown as just now.
        if (intervalSecond <= 0) {
            return String
                    .format(mContext.getString(R.string.time_ago_just_now));
        }

        int intervalMinute = intervalSecond / 60;

        if (intervalMinute < 1) {
            // Under a minute, exactly 1 second uses the singular string; any other count fills the
            // plural format, e.g. 45.
            return intervalSecond == 1 ? mContext
                    .getString(R.string.time_ago_second) : String
                    .format(mContext.getString(R.string.time_ago_seconds),
                            intervalSecond);
        }

        int intervalHour = intervalMinute / 60;

        if (intervalHour < 1) {
            return intervalMinute == 1 ? mContext
                    .getString(R.string.time_ago_minute) : String.format(
                    mContext.getString(R.string.time_ago_minutes),
                    intervalMinute);
        }

        int intervalDay = intervalHour / 24;

        if (intervalDay < 1) {
            return intervalHour == 1 ? mContext
                    .getString(R.string.time_ago_hour) : String.format(
                    mContext.getString(R.string.time_ago_hours), intervalHour);
        }

        int intervalWeek = intervalDay / 7;

        if (intervalWeek < 1) {
            return intervalDay == 1 ? mContext
                    .getString(R.string.time_ago_day) : String.format(
                    mContext.getString(R.string.time_ago_days), intervalDay);
        }

        if (intervalWeek < 5) {
            return intervalWeek == 1 ? mContext
                    .getString(R.string.time_ago_week) : String
                    .format(mContext.getString(R.string.time_ago_weeks),
                            intervalWeek);
        }

        int intervalMonth = intervalDay / 30;

        if (intervalMonth < 12) {
            return intervalMonth == 1 ? mContext
                    .getString(R.string.time_ago_month) : String.format(
                    mContext.getString(R.string.time_ago_months), intervalMonth);
        }

        int intervalYear = intervalMonth / 12;

        return intervalYear == 1 ? mContext
                .getString(R.string.time_ago_year) : String.format(mContext
                .getString(R.string.time_ago_years), intervalYear);

    }


    /**
     * Only MILLISECONDS is converted, by dividing by 1000 (e.g. "1500000000123" becomes
     * "1500000000"). Every other unit is passed on as if it were already seconds.
     */
    public static String getReadableDate(Context mContext, String dateline, TimeUnit timeUnit) {

        switch (timeUnit) {
            case MILLISECONDS:
                return getReadableDate(mContext, String.valueOf(Long.parseLong(dateline) / 1000));
        }

        return getReadableDate(mContext, dateline);
    }

    public static String getReadableDate(Context mContext, String dateline) {
        Long timeMillis;
        try {
            // Unparsable text, including null, is replaced by the current time, so it formats as
            // now.
            timeMillis = Long.parseLong(dateline);
        } catch (Exception e) {
            timeMillis = System.currentTimeMillis() / 1000;
        }
        int intervalSecond = (int) (System.currentTimeMillis() / 1000
                - timeMillis);

        int minute = intervalSecond / 60;
        int hour = minute / 60;
        int day = hour / 24;

        // Seconds are scaled back to milliseconds for Date, and the Calendar reads it in the
        // default time zone.
        Date date = new Date(timeMillis * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        // MONTH is zero-based, hence the +1. Only the minute is padded, e.g. month index 2, day 5,
        // 9:07 gives "3月5日 9:07".
        String timeStr = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 " + cal.get(Calendar.HOUR_OF_DAY) + ":" +
                (cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE));

        // Within 365 days, or any future time (which gives a negative day count), the year is left
        // out; otherwise the four-digit year and 年 are put in front.
        if (day <= 365) {
            return timeStr;
        }

        return cal.get(Calendar.YEAR) + "年" + timeStr;
    }

    /**
     * Same output as the String overload, but timeMillis is already a number of seconds, so there
     * is no parsing and no fallback to now.
     */
    public static String getReadableDate(Context mContext, long timeMillis) {

        int intervalSecond = (int) (System.currentTimeMillis() / 1000
                - timeMillis);

        int minute = intervalSecond / 60;
        int hour = minute / 60;
        int day = hour / 24;

        Date date = new Date(timeMillis * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        String timeStr = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 " + cal.get(Calendar.HOUR_OF_DAY) + ":" +
                (cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE));

        if (day <= 365) {
            return timeStr;
        }

        return cal.get(Calendar.YEAR) + "年" + timeStr;
    }


    public static String getFullImageUrl(String url) {
        if (url != null && !url.startsWith("file") && !url.startsWith("http")) {
            return (url.startsWith(File.separator) ? "file://" : _Constants.RequestAction.webImagePrefix) + url;
        }
        return url;
    }

    /**
     * The square's side is the larger dimension, and the original is centred on white, e.g.
     * 300x200 gives 300x300 with the image drawn at (0, 50). If allocating or drawing throws any
     * exception or error, the top-left minOut square (200x200 here) is cropped instead. Whenever a
     * different bitmap comes back, the original has been recycled, so callers must stop using
     * originBitmap.
     */
    public static Bitmap makeSquareBitmap(Bitmap originBitmap) {
        Bitmap newBitmap = originBitmap;
        int oh = originBitmap.getHeight();
        int ow = originBitmap.getWidth();
        int out = oh > ow ? oh : ow;
        int minOut = oh < ow ? oh : ow;
        try {
            newBitmap = Bitmap.createBitmap(out, out,
                    originBitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            // Opaque white fill, so the padding bands are not transparent.
            canvas.drawARGB(255, 255, 255, 255);
            canvas.drawBitmap(originBitmap, (out - ow) / 2, (out - oh) / 2,
                    null);
        } catch (Exception e) {
            newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, minOut, minOut);
        } catch (Error e) {
            newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, minOut, minOut);
        } finally {
            if (newBitmap != originBitmap && !originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            // Failures of the fallback crop are swallowed as well
            return newBitmap;
        }
    }

    public static int getColor(Context mContext, int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }

    /**
     * Inline integer values (TYPE_FIRST_INT to TYPE_LAST_INT) are returned directly. A
     * string-typed value is looked up by its resourceId. An attribute that is unresolved or
     * missing, or a lookup that throws, gives defaultValue.
     */
    private static int getColor(Context context, int id, int defaultValue) {
        if (value == null) {
            value = new TypedValue();
        }
        try {
            final Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(id, value, true)) {
                if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
                    return value.data;
                } else if (value.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(value.resourceId);
                }
            }
        } catch (Exception e) {

        }
        return defaultValue;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int colorPrimary(Context context, int defaultValue) {
        // Returns the theme's colorPrimary, or defaultValue when the theme does not resolve it.
        return getColor(context, R.attr.colorPrimary, defaultValue);
    }

    private boolean isForeground(Context context, String className) {
        // True only when the top activity of the first running task has exactly this fully
        // qualified class name; a null context or an empty name gives false.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * time is in epoch milliseconds. A time at least 24 hours ahead of now shows "yyyy-MM-dd
     * HH:mm". A past time, where the difference is clamped to 0, or one less than a day ahead
     * shows only "HH:mm". For example, two hours ago prints just the hour and minute.
     */
    public static String getCurrentNotificationTime(long time) {
        Date date = new Date(time);
        long t = time - System.currentTimeMillis();
        if (t <= 0) {
            t = 0;
        }
        SimpleDateFormat sf;
        if (t >= 24 * 60 * 60 * 1000) {// 超过一天
            sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else {
            sf = new SimpleDateFormat("HH:mm");
        }
        return sf.format(date);
    }

    /**
     * Same rule and output as getCurrentNotificationTime.
     */
    public static String getTime(long time) {

        Date date = new Date(time);
        long t = time - System.currentTimeMillis();
        if (t <= 0) {
            t = 0;
        }
        SimpleDateFormat sf;
        if (t >= 24 * 60 * 60 * 1000) {// 超过一天
            sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else {
            sf = new SimpleDateFormat("HH:mm");
        }
        return sf.format(date);

    }

    public static void goToHomepage(Context context) {
    }

    public static View getRootView(Activity context) {
        // Returns the android.R.id.content frame inside the decor view, which holds the layout
        // given to setContentView.
        return context.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Reads this app's own versionName. An empty string comes back if the package manager cannot
     * find the package.
     */
    public static String getVersionName(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getQiniuAvatarThumb(String url) {
        // Default thumbnail side of 128.
        return getQiniuAvatarThumb(url, 128);
    }


    public static String getQiniuAvatarThumb(String url, int size) {
        // Appends an imageView2 mode-0 query with the same value for width and height, e.g. size
        // 128 gives url + "?imageView2/0/w/128/h/128".
        return url + "?imageView2/0/w/" + size + "/h/" + size;
    }


    public static int[] getParam(int type) {
        // No ratio is applied, so the result is always square; type 0 gives 200x200.
        return getParam(false, type, 0, 0);
    }

    /**
     * Picks a size bucket (200, 400, 800 or 1000) from the width of one of type equal columns
     * across the screen. For example, screenWidth 1080 and type 3 give a column of 360, so 400.
     * Negative type gives a negative column and falls in the 200 bucket.
     */
    public static int[] getParam(boolean isRatio, int type, int width, int height) {
        int[] param = new int[2];
        if (type == 0) {
            param[0] = 200;
            param[1] = 200;
        } else {
            // type is the column count; 0 was handled above, so there is no division by zero here.
            int columnWidth = _Constants.screenWidth / type;
            int sizeBucket;
            if (columnWidth <= 200) {
                sizeBucket = 200;
            } else if (columnWidth > 200 && columnWidth <= 600) {
                sizeBucket = 400;
            } else if (columnWidth > 600 && columnWidth <= 1000) {
                sizeBucket = 800;
            } else {
                sizeBucket = 1000;
            }

            param[0] = sizeBucket;

            // The height keeps the given aspect, e.g. bucket 400 with width 1200 and height 900
            // gives 400*900/1200 = 300, with integer division truncating. A zero or negative size
            // keeps the result square.
            if (isRatio && width > 0 && height > 0) {
                param[1] = sizeBucket * height / width;
            } else {
                param[1] = sizeBucket;
            }
        }

        return param;
    }


}
