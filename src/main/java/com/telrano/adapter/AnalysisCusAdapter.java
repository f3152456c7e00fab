/*
 * Lists one row per area showing its name, a formatted KPI1 count and the male and female shares.
 * Each row is inflated fresh and filled by bindData from a map keyed by area name, the KPI1 key
 * and the two sex keys.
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

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class AnalysisCusAdapter extends BaseSimpleAdapter<Map<String, String>> {
    private int popuItemIndex;
    private int normalColor, highLightColor;
    private int mFrom;

    public AnalysisCusAdapter(List<Map<String, String>> mData, Context mContext) {
        super(mData, mContext);
        highLightColor = TheExtraUtils.getColor(mContext, R.color.color_top_bar);
        normalColor = TheExtraUtils.getColor(mContext, R.color.theme_black);
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);

    }

    @Override
    public View setViewData(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new row and a new ViewHolder.
        View view = mInflater.inflate(R.layout.item_analysis_cus_sex, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv1 = view.findViewById(R.id.tv1);
        viewHolder.tv2 = view.findViewById(R.id.tv2);
        viewHolder.tv3 = view.findViewById(R.id.tv3);
        viewHolder.tv4 = view.findViewById(R.id.tv4);
        view.setTag(viewHolder);
        Map<String, String> map = getItem(position);

        bindData(viewHolder, map, position);
        return view;
    }


    class ViewHolder {
        public TextView tv1, tv2, tv3, tv4;
    }

    void bindData(ViewHolder viewHolder, Map<String, String> map, int position) {
        viewHolder.tv1.setText(map.get("areaName"));
        viewHolder.tv2.setText(StringUtil.changeStrNum(map.get(Constants.TypeQueryString.KPI1.getValue())));
        // When KPI1 is "--", the sex values are passed to the percent formatter as given and no
        // shares are computed.
        if (map.get(Constants.TypeQueryString.KPI1.getValue()).equals("--")) {
            viewHolder.tv3.setText(StringUtil.changeStrPercent(map.get(Constants.TypeAgeSex.SEX_MALE.getValue())));
            viewHolder.tv4.setText(StringUtil.changeStrPercent(map.get(Constants.TypeAgeSex.SEX_FEMALE.getValue())));
            return;
        }
        // The 人 and 万 unit marks are removed without rescaling before parsing; any other
        // non-numeric text makes Float.valueOf throw NumberFormatException.
        String malestr = map.get(Constants.TypeAgeSex.SEX_MALE.getValue()).replace("人", "").replace("万", "");
        String femalestr = map.get(Constants.TypeAgeSex.SEX_FEMALE.getValue()).replace("人", "").replace("万", "");
        float maleper = Float.valueOf(malestr.trim());
        float femaleper = Float.valueOf(femalestr.trim());
        // A zero total would divide by zero, so both shares are shown as 0.00%.
        if (maleper + femaleper == 0f) {
            viewHolder.tv3.setText("0.00%");
            viewHolder.tv4.setText("0.00%");
        } else {

            // Shares use the default locale with at most two decimals. Male 30 and female 10 give
            // 75% and 25%; 1 and 2 give 33.33% and 66.67%.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String maleShare = numberFormat.format(maleper / (maleper + femaleper) * 100);
            String femaleShare = numberFormat.format(femaleper / (maleper + femaleper) * 100);
            viewHolder.tv3.setText(maleShare + "%");
            viewHolder.tv4.setText(femaleShare + "%");
        }
    }


}
