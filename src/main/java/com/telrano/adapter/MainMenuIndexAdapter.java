/*
 * Shows each `IndexBean` as a text row with a checked or unchecked icon on its left, chosen by the
 * bean's `isSelected` flag.
 */
package com.telrano.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.entity.IndexBean;

import java.util.List;

public class MainMenuIndexAdapter extends BaseSimpleAdapter<IndexBean> {

    Drawable uncheckedDrawable = null;
    Drawable checkedDrawable = null;

    public MainMenuIndexAdapter(List<IndexBean> mData, Context mContext) {
        super(mData, mContext);
        uncheckedDrawable = mContext.getResources().getDrawable(R.mipmap.icon_check_unselect);
        checkedDrawable = mContext.getResources().getDrawable(R.mipmap.icon_check_select);
        // `setCompoundDrawables` draws with each drawable's own bounds, so both icons are given
        // their intrinsic size once here.
        uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getIntrinsicWidth(), uncheckedDrawable.getIntrinsicHeight());
        checkedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(), checkedDrawable.getIntrinsicHeight());
    }

    @Override
    protected View setViewData(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and `convertView` is ignored, so no state from an
        // earlier row carries over.
        View view = mInflater.inflate(R.layout.menu_main_index_item, null);
        TextView item = view.findViewById(R.id.item);
        item.setBackground(null);
        IndexBean indexBean = getItem(position);
        item.setText(indexBean.indexStr);

        if (indexBean.isSelected) {
            item.setCompoundDrawables(checkedDrawable, null, null, null);
        } else {
            item.setCompoundDrawables(uncheckedDrawable, null, null, null);
        }
        return view;
    }


}
