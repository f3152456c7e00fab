/*
 * Lists KPI records as rows of record time, passenger KPI1 count and sale KPI1 percentage, reusing
 * recycled rows through a ViewHolder. When built with from equal to 1, the first row gets its own
 * view type and a separate layout. The two-argument constructor leaves from at 0, so every row
 * uses the normal layout.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.entity.KPI;
import com.telrano.utils.TheExtraUtils;
import com.library.util.StringUtil;

import java.util.List;

public class AnalysisShopAdapter extends BaseSimpleAdapter<KPI> {
    private int popuItemIndex;
    private static final int TYPE_WEATHER = 1;

    public AnalysisShopAdapter(List<KPI> mData, Context mContext) {
        super(mData, mContext);
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);

    }

    private int mFrom;

    public AnalysisShopAdapter(List<KPI> mData, Context mContext, int from) {
        super(mData, mContext);
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);
        mFrom = from;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 in the from-1 mode becomes TYPE_WEATHER; every other position keeps the
        // base type.
        if (mFrom == 1 && position == 0)
            return TYPE_WEATHER;
        return super.getItemViewType(position);
    }

    @Override
    public View setViewData(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_WEATHER) {
                // Both layouts must contain tv1, tv2 and tv3, since the holder is filled from the
                // same ids either way.
                convertView = mInflater.inflate(R.layout.item_analysis_shop_, null);
            } else {
                convertView = mInflater.inflate(R.layout.item_analysis_shop, null);
            }

            viewHolder = new ViewHolder();
            viewHolder.tv1 = convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = convertView.findViewById(R.id.tv3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, including for recycled rows, so no value from an
        // earlier record remains.
        KPI kpi = getItem(position);
        viewHolder.tv1.setText(kpi.getRecordTime());
        viewHolder.tv2.setText(StringUtil.changeStrNum(kpi.getPassengerKPI1()));
        viewHolder.tv3.setText(StringUtil.changeStrPercent(kpi.getSaleKPI1()));


        return convertView;
    }

    public void setPopuItemIndex(int index) {
        this.popuItemIndex = index;
    }

    class ViewHolder {
        public TextView tv1, tv2, tv3;
    }

}
