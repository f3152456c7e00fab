/*
 * Lists shops found by a search, showing each shop's name in its own row and inflating a new row
 * view for every position instead of reusing `convertView`.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.entity.ShopDetailBean;

import java.util.List;

//搜索店铺名称
public class SearchAdapter extends BaseSimpleAdapter<ShopDetailBean> {

    public SearchAdapter(List<ShopDetailBean> mData, Context mContext) {
        super(mData, mContext);
    }

    @Override
    protected View setViewData(final int position, View convertView, ViewGroup parent) {
       View view=mInflater.inflate(R.layout.item_search,null);
       TextView item= view.findViewById(R.id.item);
       item.setText(getItem(position).getShopName());
        return view;
    }
}
