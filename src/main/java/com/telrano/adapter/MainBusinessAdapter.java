/*
 * Ranks shops in a list, each row showing the shop name, up to three metric columns and a rank
 * number, with the first three ranks in their own colours. With from equal to 1 the columns are
 * passengers, male and female. Otherwise they come from the selected IndexBean types through
 * getStringFromType, and setSelectedIndexList supplies that list and refreshes.
 * setHighLightPosition picks which of the three columns is drawn in the highlight colour.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.entity.IndexBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.utils.TheExtraUtils;
import com.library.util.StringUtil;

import java.util.List;

public class MainBusinessAdapter extends BaseSimpleAdapter<ShopDetailBean> {
    /**
     * A value of 0, 1 or 2 highlights tv1, tv2 or tv3; any other value leaves all three in the
     * normal colour.
     */
    private int highLightPosition = 0;

    private int normalColor, highLightColor;
    private List<IndexBean> selectedIndexList;
    private int mFrom;

    public MainBusinessAdapter(List<ShopDetailBean> mData, Context mContext) {
        super(mData, mContext);
        highLightColor = TheExtraUtils.getColor(mContext, R.color.color_top_bar);
        normalColor = TheExtraUtils.getColor(mContext, R.color.theme_black);
    }

    public MainBusinessAdapter(List<ShopDetailBean> mData, Context mContext, int from) {
        super(mData, mContext);
        highLightColor = TheExtraUtils.getColor(mContext, R.color.color_top_bar);
        normalColor = TheExtraUtils.getColor(mContext, R.color.theme_black);
        mFrom = from;
    }

    @Override
    public View setViewData(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_business_main, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.tv1 = convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = convertView.findViewById(R.id.tv3);
            viewHolder.tv4 = convertView.findViewById(R.id.tv4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopDetailBean shopDetailBean = getItem(position);
        // All three colours are reset before highlighting because a recycled row may carry the
        // highlight from its previous position.
        viewHolder.tv1.setTextColor(normalColor);
        viewHolder.tv2.setTextColor(normalColor);
        viewHolder.tv3.setTextColor(normalColor);
        switch (highLightPosition) {
            case 0:
                viewHolder.tv1.setTextColor(highLightColor);
                break;
            case 1:
                viewHolder.tv2.setTextColor(highLightColor);
                break;
            case 2:
                viewHolder.tv3.setTextColor(highLightColor);
                break;
        }

        viewHolder.tvName.setText(shopDetailBean.getShopName());
        if (mFrom == 1) {
            viewHolder.tv1.setText(shopDetailBean.getPassengers());
            viewHolder.tv2.setText(shopDetailBean.getMale());
            viewHolder.tv3.setText(shopDetailBean.getFemale());
        } else {
            // This mode needs setSelectedIndexList to have been called with at least one entry,
            // since get(0) is read unconditionally.
            viewHolder.tv1.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(0).type)));
            // Visibility is restored first because a recycled row may have hidden these columns
            // for a shorter list.
            viewHolder.tv2.setVisibility(View.VISIBLE);
            viewHolder.tv3.setVisibility(View.VISIBLE);
            // Columns depend on list size. One entry fills tv1 only, and two fill tv1 and tv3 with
            // tv2 hidden. Three or more fill tv1, tv2 and tv3 from entries 0, 1 and 2, and any
            // further entries are ignored.
            if (selectedIndexList.size() > 1) {
                viewHolder.tv3.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(1).type)));
                if (selectedIndexList.size() > 2) {
                    viewHolder.tv2.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(1).type)));
                    viewHolder.tv3.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(2).type)));
                } else {
                    viewHolder.tv2.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv2.setVisibility(View.GONE);
                viewHolder.tv3.setVisibility(View.GONE);
            }

        }
        // The rank is the 1-based position, so position 0 shows 1.
        viewHolder.tv4.setText(position + 1 + "");
        // Ranks 1 to 3 get the class1 to class3 colours and the rest get theme black, which also
        // resets the colour on recycled rows.
        switch (position) {
            case 0:
                viewHolder.tv4.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_class1));
                break;
            case 1:
                viewHolder.tv4.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_class2));
                break;
            case 2:
                viewHolder.tv4.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_class3));
                break;
            default:
                viewHolder.tv4.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_black));
                break;
        }
        return convertView;
    }

    public void setHighLightPosition(int position) {
        this.highLightPosition = position;
    }


    class ViewHolder {
        public TextView tvName, tv1, tv2, tv3, tv4;
    }

    /**
     * Replaces the list used for column selection and redraws all rows.
     */
    public void setSelectedIndexList(List<IndexBean> selectedIndexList) {
        this.selectedIndexList = selectedIndexList;
        notifyDataSetChanged();
    }
}
