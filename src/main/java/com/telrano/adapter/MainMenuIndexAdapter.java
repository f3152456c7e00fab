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

    Drawable drawable1 = null;
    Drawable drawable2 = null;

    public MainMenuIndexAdapter(List<IndexBean> mData, Context mContext) {
        super(mData, mContext);
        // setCompoundDrawables draws with each drawable's existing bounds, so the bounds are set
        // once here to the intrinsic size.
        drawable1 = mContext.getResources().getDrawable(R.mipmap.icon_check_unselect);
        drawable2 = mContext.getResources().getDrawable(R.mipmap.icon_check_select);
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
    }

    @Override
    protected View setViewData(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.menu_main_index_item, null);
        TextView item = (TextView) view.findViewById(R.id.item);
        item.setBackground(null);
        IndexBean indexBean = getItem(position);
        item.setText(indexBean.indexStr);

        // The same two drawable instances are shared by every row; the checked icon marks selected
        // entries.
        if (indexBean.isSelected) {
            item.setCompoundDrawables(drawable2, null, null, null);
        } else {
            item.setCompoundDrawables(drawable1, null, null, null);
        }
        return view;
    }


}
