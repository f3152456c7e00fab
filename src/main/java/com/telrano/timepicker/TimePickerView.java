/*
 * Builds a bottom dialog of three NumberPicker wheels: the year, a middle wheel for week, month or
 * season, and the day. setTime fills the wheels from a date, the tabs switch the type through
 * setType, and fillMiddleAndDays rebuilds the dependent wheels whenever the year or middle wheel
 * moves. bind loads each wheel from a NumericAdapter. submit turns the wheel values into the
 * period's first day, title and server value, and refuses a period that starts in the future. All
 * date math goes through calendar(), so week numbers agree everywhere.
 */
package com.telrano.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.timepicker.adapter.WheelAdapter;
import com.telrano.timepicker.listener.OnItemSelectedListener;
import com.telrano.utils.TheExtraUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a period at the bottom of the screen: a day, week, month, season or year (the types, in
 * that order, that TheExtraUtils.getQueryType maps to query types). It hands back the period's
 * first day, its type, a title such as "2026年第51周" and the value the server takes for it
 * ("2026-12-16", "2026-51", "2026-12", "2026-4", "2026").
 */
public class TimePickerView extends Dialog {

    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_SEASON = 3;
    public static final int TYPE_YEAR = 4;
    /**
     * The year wheel covers this year and the nine before it.
     */
    private static final int YEARS = 10;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, int type, String title, String value);
    }

    public interface OnTimeOutListener {
        void onTimeOut();
    }

    /**
     * These hold the week and season last set or picked. submit records them before its future
     * check, so they change even when a pick is refused.
     */
    public int mWeek;
    public int mSeason;
    private int type;
    /**
     * Kept in a field so that bind can reapply it each time a wheel is reloaded.
     */
    private boolean cyclic = true;
    private final TextView[] tabs = new TextView[5];
    private final NumberPicker yearWheel, middleWheel, dayWheel;
    private NumericAdapter years, middle, days;
    private OnTimeSelectListener onTimeSelectListener;
    private OnTimeOutListener onTimeOutListener;

    /**
     * @param hasTab whether the five period types can be switched; otherwise only type is shown
     * @param flag   reserved; every caller passes 0
     */
    public TimePickerView(Context context, boolean hasTab, Date date, int type, int week, int season, int flag) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pickerview_time);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        yearWheel = findViewById(R.id.year);
        middleWheel = findViewById(R.id.middle);
        dayWheel = findViewById(R.id.day);
        int[] tabIds = {R.id.tabDay, R.id.tabWeek, R.id.tabMonth, R.id.tabSeason, R.id.tabYear};
        for (int i = 0; i < tabs.length; i++) {
            final int tabType = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(v -> setType(tabType));
        }
        findViewById(R.id.tabs).setVisibility(hasTab ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
        // Set before setTime, because setTime reads it to decide what the middle wheel holds.
        this.type = type;
        setTime(date, week, season);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        yearWheel.setWrapSelectorWheel(cyclic);
        middleWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    /**
     * Called instead of the select listener when the chosen period starts after now.
     */
    public void setTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.onTimeOutListener = onTimeOutListener;
    }

    /**
     * Sets the wheels to the date; a week or season above 0 is taken as it is, else from the date.
     */
    public void setTime(Date date, int week, int season) {
        Calendar calendar = calendar();
        calendar.setTime(date == null ? new Date() : date);
        // The range comes from a fresh calendar, so it always ends at the current year whatever
        // date was given. bind clamps a later year to this year, and an earlier year out of range
        // also falls back to the last item, this year.
        int thisYear = calendar().get(Calendar.YEAR);
        years = new NumericAdapter(thisYear - YEARS + 1, thisYear, "%d年");
        bind(yearWheel, years, calendar.get(Calendar.YEAR), index -> fillMiddleAndDays());
        mWeek = week > 0 ? week : calendar.get(Calendar.WEEK_OF_YEAR);
        // Months count from 0, so August (index 7) gives 7 / 3 + 1 = season 3.
        mSeason = season > 0 ? season : calendar.get(Calendar.MONTH) / 3 + 1;
        // The first fill has no previous middle value, so bind selects the last item; the switch
        // below then moves the wheel to the date's own value.
        fillMiddleAndDays();
        switch (type) {
            case TYPE_WEEK:
                // A week past the year's last week gives -1, and Math.max turns that into the
                // first item.
                middleWheel.setValue(Math.max(0, middle.indexOf(mWeek)));
                break;
            case TYPE_SEASON:
                middleWheel.setValue(Math.max(0, middle.indexOf(mSeason)));
                break;
            default:
                middleWheel.setValue(Math.max(0, middle.indexOf(calendar.get(Calendar.MONTH) + 1)));
                // The first fill built the days of the last month. This second fill rebuilds them
                // for the month just set, for example 30 days for April.
                fillMiddleAndDays();
                if (days != null) {
                    dayWheel.setValue(Math.max(0, days.indexOf(calendar.get(Calendar.DAY_OF_MONTH))));
                }
        }
        setType(type);
    }

    private void setType(int type) {
        // During construction the type is already equal, so only a tab switch refills here; a null
        // middle means no wheel has been built yet.
        if (this.type != type && middle != null) {
            this.type = type;
            fillMiddleAndDays();
        }
        this.type = type;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == type);
            tabs[i].setTextColor(TheExtraUtils.getColor(getContext(), i == type ? R.color.color_top_bar : R.color.color_font_normal1));
        }
        middleWheel.setVisibility(type == TYPE_YEAR ? View.GONE : View.VISIBLE);
        dayWheel.setVisibility(type == TYPE_DAY ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the wheels that hang on the year (and on the month), keeping their items where they
     * still exist.
     */
    private void fillMiddleAndDays() {
        // Reads the live wheel values, so the year wheel has to be bound before this runs.
        int year = years.getItem(yearWheel.getValue());
        Calendar calendar = calendar();
        calendar.clear();
        // A mid-year date keeps getActualMaximum on the picked year's own weeks, which gives 52 or
        // 53, rather than on a neighbouring year's weeks.
        calendar.set(year, Calendar.JULY, 1);
        // Remembered so the middle value survives the refill. Switching from week 30 to month
        // keeps min(30, 12), which is December; switching from season 3 to month keeps March.
        Integer keep = middle == null ? null : middle.getItem(middleWheel.getValue());
        switch (type) {
            case TYPE_WEEK:
                middle = new NumericAdapter(1, calendar.getActualMaximum(Calendar.WEEK_OF_YEAR), "第%d周");
                break;
            case TYPE_SEASON:
                middle = new NumericAdapter(1, 4, "第%d季度");
                break;
            default:
                middle = new NumericAdapter(1, 12, "%d月");
        }
        // Moving this wheel refills again, which rebuilds the day wheel for the new month while
        // keep holds the middle value.
        bind(middleWheel, middle, keep, index -> fillMiddleAndDays());
        if (type == TYPE_DAY) {
            calendar.set(year, middle.getItem(middleWheel.getValue()) - 1, 1);
            Integer day = days == null ? null : days.getItem(dayWheel.getValue());
            // Day 31 carried into a 30-day month is clamped by bind to 30; February gives 28 or 29
            // depending on the year.
            days = new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日");
            bind(dayWheel, days, day, null);
        }
    }

    private void bind(NumberPicker wheel, NumericAdapter adapter, Integer selected, OnItemSelectedListener listener) {
        String[] labels = new String[adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = adapter.label(i);
        }
        // The old listener is removed so that it cannot react while the wheel is being reloaded.
        wheel.setOnValueChangedListener(null);
        // Cleared before the range changes, so the old and possibly shorter label array is never
        // used against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
        // Values above the last item become the last item. Missing or too small values give -1 and
        // select the last item as well.
        int index = selected == null ? -1 : adapter.indexOf(Math.min(selected, adapter.getItem(labels.length - 1)));
        wheel.setValue(index < 0 ? labels.length - 1 : index);
        if (listener != null) {
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
        }
    }

    private void submit() {
        int year = years.getItem(yearWheel.getValue());
        Calendar calendar = calendar();
        calendar.clear();
        String title;
        String value;
        switch (type) {
            case TYPE_WEEK:
                int week = middle.getItem(middleWheel.getValue());
                calendar.set(Calendar.YEAR, year);
                // Week 1 holds at least four days of its year, so its Monday can fall in the last
                // days of the year before; that Monday is the date handed back.
                calendar.set(Calendar.WEEK_OF_YEAR, week);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                mWeek = week;
                title = year + "年第" + week + "周";
                value = year + "-" + week;
                break;
            case TYPE_MONTH:
                int month = middle.getItem(middleWheel.getValue());
                calendar.set(year, month - 1, 1);
                title = year + "年" + month + "月";
                // Month 3 gives "-03"; the week and season values are not padded.
                value = String.format("%d-%02d", year, month);
                break;
            case TYPE_SEASON:
                int season = middle.getItem(middleWheel.getValue());
                // Season 3 gives month index 6, so the period starts on the first of July.
                calendar.set(year, (season - 1) * 3, 1);
                mSeason = season;
                title = year + "年第" + season + "季度";
                value = year + "-" + season;
                break;
            case TYPE_YEAR:
                calendar.set(year, Calendar.JANUARY, 1);
                title = year + "年";
                value = String.valueOf(year);
                break;
            default:
                int theMonth = middle.getItem(middleWheel.getValue());
                int day = days.getItem(dayWheel.getValue());
                calendar.set(year, theMonth - 1, day);
                title = year + "年" + theMonth + "月" + day + "日";
                value = String.format("%d-%02d-%02d", year, theMonth, day);
        }
        // Only the period's start is compared, so the current period passes while it is still
        // running; a later period leaves the dialog open.
        if (calendar.getTime().after(new Date())) {
            if (onTimeOutListener != null) {
                onTimeOutListener.onTimeOut();
            }
            return;
        }
        // The dialog is dismissed before the callback, and only for an accepted pick.
        dismiss();
        if (onTimeSelectListener != null) {
            onTimeSelectListener.onTimeSelect(calendar.getTime(), type, title, value);
        }
    }

    /**
     * Weeks start on Monday and the first week of a year holds at least four of its days.
     */
    public static Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar;
    }

    /**
     * The whole numbers from min to max, each shown through its label format.
     */
    private static class NumericAdapter implements WheelAdapter<Integer> {
        private final int min, max;
        private final String format;

        NumericAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            // With min 1 and max 12, index 2 is 3 and label(2) is "3月".
            return min + index;
        }

        @Override
        public int indexOf(Integer o) {
            // Null or out of range gives -1, which callers turn into the first or the last item.
            return o == null || o < min || o > max ? -1 : o - min;
        }

        String label(int index) {
            return String.format(format, getItem(index));
        }
    }
}
