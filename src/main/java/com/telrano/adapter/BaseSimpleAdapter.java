/*
 * Base for ListView adapters. getView asks the subclass's setViewData for a filled row and, when
 * highlighting is on, paints the row's background according to whether it sits at
 * highLightPosition. changeSelected moves the highlight and redraws; setHighLightPosition only
 * records it.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mData. A subclass builds each row in setViewData; when it sets
 * highLightBgColor, the row at highLightPosition gets that background and the others
 * normalBgColor.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected List<T> mData;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * -1 matches no row, so nothing is highlighted until a position is chosen.
     */
    protected int highLightPosition = -1;
    protected int highLightBgColor;
    protected int normalBgColor;

    public BaseSimpleAdapter(List<T> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard, so it only works for positions
        // below this count.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = setViewData(position, convertView, parent);
        if (highLightBgColor != 0) {
            // Every row gets a background, not only the highlighted one, because a recycled view
            // may still carry the highlight from its previous position.
            view.setBackgroundColor(position == highLightPosition ? highLightBgColor : normalBgColor);
        }
        return view;
    }

    protected abstract View setViewData(int position, View convertView, ViewGroup parent);

    /**
     * Highlights the row at position.
     */
    public void changeSelected(int position) {
        highLightPosition = position;
        notifyDataSetChanged();
    }

    public void setHighLightPosition(int position) {
        highLightPosition = position;
    }
}
