/*
 * Fills the scrolling right part of an age table. Each row is a map from a band's value key to a
 * count, and setViewData writes the counts of the adapter's bands, in order, into up to eight text
 * views. The public constructor uses the eight ten-year bands; the package constructor lets
 * XBARightAdapter pass its own six.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.Constants;
import com.telrano.utils.TheExtraUtils;
import com.library.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * The scrolling right part of an age table: an area's customers in each age band of ten years.
 */
public class ARightAdapter extends BaseSimpleAdapter<Map<String, String>> {

    /**
     * These are the eight cells of a row. The loop runs over these cells only, so bands past the
     * eighth would never be shown, and cells past the last band are hidden.
     */
    private static final int[] IDS = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8};
    private final Constants.TypeAgeSex[] bands;

    public ARightAdapter(List<Map<String, String>> mData, Context mContext) {
        this(mData, mContext, new Constants.TypeAgeSex[]{Constants.TypeAgeSex.AGE01, Constants.TypeAgeSex.AGE02,
                Constants.TypeAgeSex.AGE03, Constants.TypeAgeSex.AGE04, Constants.TypeAgeSex.AGE05,
                Constants.TypeAgeSex.AGE06, Constants.TypeAgeSex.AGE07, Constants.TypeAgeSex.AGE08});
    }

    ARightAdapter(List<Map<String, String>> mData, Context mContext, Constants.TypeAgeSex[] bands) {
        super(mData, mContext);
        this.bands = bands;
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);
    }

    @Override
    protected View setViewData(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_age_right, null);
        Map<String, String> row = getItem(position);
        for (int i = 0; i < IDS.length; i++) {
            TextView tv = view.findViewById(IDS[i]);
            // With six bands, i = 6 and 7 give GONE, so tv7 and tv8 disappear and the row shows
            // six cells.
            tv.setVisibility(i < bands.length ? View.VISIBLE : View.GONE);
            if (i < bands.length) {
                // The count is looked up by the band's value, which is the key the row map uses.
                tv.setText(StringUtil.changeStrNum(row.get(bands[i].getValue())));
            }
        }
        return view;
    }
}
