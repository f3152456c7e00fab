/*
 * Fills the fixed left column of an age table with one area name per row. It uses the same
 * selected and transparent color resources as ARightAdapter, so when both highlight the same
 * position the two halves of a row look alike.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.utils.TheExtraUtils;

import java.util.List;

/**
 * The fixed left column of an age table: one area name per row.
 */
public class ALeftAdapter extends BaseSimpleAdapter<String> {

    public ALeftAdapter(List<String> mData, Context mContext) {
        super(mData, mContext);
        // A non-zero highLightBgColor is what makes the base class paint row backgrounds at all.
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);
    }

    @Override
    protected View setViewData(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, so only new rows are inflated.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_age_left, null);
        ((TextView) view.findViewById(R.id.tvName)).setText(getItem(position));
        return view;
    }
}
