/*
 * Renders one ranking row per shop: the shop name, up to three value columns, and a rank number in
 * the fourth column. The `from` argument picks the mode. With 1, the row shows passengers plus
 * male and female shares computed from the shop's counts. Any other value shows up to three values
 * picked by the types given to `setSelectedIndexList`. `setHighLightPosition` picks which value
 * column gets the highlight colour.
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

import java.text.NumberFormat;
import java.util.List;

public class MainCustoAnalyAdapter extends BaseSimpleAdapter<ShopDetailBean> {
    /**
     * Index 0, 1 or 2 of the value column to highlight; any other value leaves all three columns
     * in the normal colour.
     */
    private int highLightPosition = 0;//判断是否高亮 0 1 2
    private int highLightColor;
    private int normalColor;

    //选中的displayIndex列表
    private List<IndexBean> selectedIndexList;
    /**
     * The two-argument constructor leaves this at 0, which selects the selected-index mode.
     */
    private int mFrom = 0;//0 大屏人流 1 首页

    public MainCustoAnalyAdapter(List<ShopDetailBean> mData, Context mContext) {
        super(mData, mContext);
        highLightColor = TheExtraUtils.getColor(mContext, R.color.color_top_bar);
        normalColor = TheExtraUtils.getColor(mContext, R.color.theme_black);
    }

    public MainCustoAnalyAdapter(List<ShopDetailBean> mData, Context mContext, int from) {
        super(mData, mContext);
        highLightColor = TheExtraUtils.getColor(mContext, R.color.color_top_bar);
        normalColor = TheExtraUtils.getColor(mContext, R.color.theme_black);
        this.mFrom=from;
    }


    @Override
    public View setViewData(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the `ViewHolder` kept in the tag, so every view state below has to
        // be set on each call, not only when the row is first inflated.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_custo_main, null);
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

        //1.高亮显示3列中 跟着index的
        viewHolder.tv1.setTextColor(normalColor);
        // All three columns are reset first because a recycled row may still carry an earlier
        // highlight.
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

        //2.设置店铺名字和index值
        viewHolder.tvName.setText(shopDetailBean.getShopName());
        //首页
        if (mFrom == 1) {
            viewHolder.tv1.setText(shopDetailBean.getPassengers());

            //男女比：人流为一，男为二，女为三
            if(shopDetailBean.getPassengers().equals("--")){
                viewHolder.tv2.setText(shopDetailBean.getMale());
                viewHolder.tv3.setText(shopDetailBean.getFemale());
            }else {
                String maleText = shopDetailBean.getMale().replace("人", "").replace("万", "");
                String femaleText = shopDetailBean.getFemale().replace("人", "").replace("万", "");
                float male = Float.valueOf(maleText.trim());
                float female = Float.valueOf(femaleText.trim());
                // Two zero counts would give NaN from 0/0, so fixed 0.00% texts are shown instead.
                if (male + female == 0) {
                    viewHolder.tv2.setText("0.00%");
                    viewHolder.tv3.setText("0.00%");
                } else {
                    //保留两位有效数字
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    // At most two fraction digits, with trailing zeros dropped. For example, male
                    // 1 and female 2 give 33.33% and 66.67%, while 30 and 10 give 75% and 25%.
                    numberFormat.setMaximumFractionDigits(2);
                    String maleShare = numberFormat.format((male / (male + female)) * 100);
                    String femaleShare = numberFormat.format((female / (male + female)) * 100);
                    viewHolder.tv2.setText(maleShare + "%");
                    viewHolder.tv3.setText(femaleShare + "%");
                }
            }

        }
        //大屏
        else {
            //换算万
            viewHolder.tv1.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(0).type)));
            // A recycled row may have these columns hidden, so they are made visible again. The
            // first value above needs `setSelectedIndexList` to have been given a non-empty list
            // before any row renders in this mode.
            viewHolder.tv2.setVisibility(View.VISIBLE);
            viewHolder.tv3.setVisibility(View.VISIBLE);
            //////////////////////rank中展示的内容2,3
            if (selectedIndexList.size() > 1) {
                // With exactly two types, the second value goes to `tv3` and `tv2` is hidden. With
                // three or more, `tv2` gets the second value and `tv3` the third; any further
                // types are not shown.
                viewHolder.tv3.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(1).type)));
                if (selectedIndexList.size() > 2) {
                    viewHolder.tv2.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(1).type)));
                    viewHolder.tv3.setText(StringUtil.changeStrNum(shopDetailBean.getStringFromType(selectedIndexList.get(2).type)));
                } else {
                    viewHolder.tv2.setVisibility(View.GONE);
                }
            } else {
                // With a single type, only the first value column stays visible.
                viewHolder.tv2.setVisibility(View.GONE);
                viewHolder.tv3.setVisibility(View.GONE);
            }
        }



        //3.第四列的序号,前三个颜色不同
        viewHolder.tv4.setText("" + (position + 1));
        // Rows 1 to 3 get their own colours. The default resets every other row to black, since a
        // recycled view may keep a top-three colour.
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

    //设置高亮
    public void setHighLightPosition(int position) {
        // Only stores the column; rows pick it up on their next rendering, because no redraw is
        // triggered here.
        highLightPosition = position;
    }

    public void setSelectedIndexList(List<IndexBean> selectedIndexList) {
        // Keeps the caller's list itself, then redraws every row with the new types.
        this.selectedIndexList = selectedIndexList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvName;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
    }
}
