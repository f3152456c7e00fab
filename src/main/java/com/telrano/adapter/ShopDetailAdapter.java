/*
 * Binds a list of ShopBean rows into expandable list items, each showing a title, a current KPI
 * value and two comparison rows read from the bean's TB and HB KPI objects. setViewData inflates a
 * row or reuses a recycled one with its ViewHolder, then hands it to bindData. bindData uses the
 * entry at popuItemIndex in the shared index list to choose which KPI getters to read, and calls
 * setBtn to show or hide the comparison rows from the bean's isSelected flag. onItemSelected flips
 * that flag, records the highlighted position and asks for a redraw. setQueryType and
 * setPopuItemIndex are read on every bind, so they need to be set before rows render.
 */
package com.telrano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.Constants;
import com.telrano.entity.IndexBean;
import com.telrano.entity.KPI;
import com.telrano.entity.ShopBean;
import com.telrano.utils.SharedPreferencesHelper;
import com.telrano.utils.TheExtraUtils;
import com.library.util.StringUtil;

import java.util.List;

/**
 * Expanded or collapsed state lives on each ShopBean's isSelected flag, not in the adapter, so it
 * survives view recycling.
 */
public class ShopDetailAdapter extends BaseSimpleAdapter<ShopBean> {

    /**
     * Index into mList that picks the KPI metric shown by every row. It must be a valid index into
     * mList whenever a row is bound, or get() throws.
     */
    private int popuItemIndex;
    /**
     * Compared against the code of Constants.TypeQueryInt.ONE. In that mode only the HB comparison
     * row is shown and tv2 shows only des2. It is 0 until setQueryType is called.
     */
    private int queryType;
    /**
     * Read once from SharedPreferencesHelper, when the adapter is constructed.
     */
    private List<IndexBean> mList = SharedPreferencesHelper.getShareIndex();
    /**
     * Set only by the three-argument constructor; with the two-argument one it stays 0.
     */
    private int mFrom;

    public ShopDetailAdapter(List<ShopBean> mData, Context mContext) {
        super(mData, mContext);
        // Fills the inherited highlight and normal background colour fields from colour resources.
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);
    }

    public ShopDetailAdapter(List<ShopBean> mData, Context mContext, int from) {
        super(mData, mContext);
        highLightBgColor = TheExtraUtils.getColor(mContext, R.color.color_item_selected);
        normalBgColor = TheExtraUtils.getColor(mContext, R.color.alpha_complete);
        // Apart from this assignment, it matches the two-argument constructor.
        mFrom = from;
    }

    @Override
    public View setViewData(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Recycled views already carry a ViewHolder in their tag, so findViewById runs only when a
        // fresh row is inflated.
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the layout's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_shop_des, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.tv1 = convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = convertView.findViewById(R.id.tv2);
            viewHolder.tvTime1 = convertView.findViewById(R.id.tvTime1);
            viewHolder.tvTime2 = convertView.findViewById(R.id.tvTime2);
            viewHolder.tvNum1 = convertView.findViewById(R.id.tvNum1);
            viewHolder.tvNum2 = convertView.findViewById(R.id.tvNum2);
            viewHolder.tvDes1 = convertView.findViewById(R.id.tvDes1);
            viewHolder.tvDes2 = convertView.findViewById(R.id.tvDes2);
            viewHolder.btn = convertView.findViewById(R.id.btn);
            viewHolder.btn1 = convertView.findViewById(R.id.btn1);
            viewHolder.btn2 = convertView.findViewById(R.id.btn2);
            viewHolder.view1 = convertView.findViewById(R.id.view1);
            viewHolder.view2 = convertView.findViewById(R.id.view2);
            // The tag is what setViewData and onItemSelected later read back as the ViewHolder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled views alike. Every visibility and text is reset from
        // the bean instead of being left over from the previous row.
        bindData(viewHolder, getItem(position));

        return convertView;
    }


    /**
     * Takes an index into mList, not a list row position. Visible rows show the new metric only
     * after they are rebound, for example through notifyDataSetChanged.
     */
    public void setPopuItemIndex(int position) {
        this.popuItemIndex = position;
    }

    /**
     * Collapsed rows hide both comparison rows, their dividers and times, and show the right
     * arrow. Expanded rows show the down arrow and the HB row, and also show the TB row (tvTime1,
     * tvNum1, view1) unless queryType equals the ONE code.
     */
    void setBtn(boolean isSelected, ViewHolder viewHolder) {
        if (isSelected) {
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.view1.setVisibility(View.VISIBLE);
            viewHolder.tvTime1.setVisibility(View.VISIBLE);
            viewHolder.tvTime2.setVisibility(View.VISIBLE);
            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.btn.setImageResource(R.mipmap.icon_arrow_bottom_grey);
            // The TB views were just made visible above, and this step overrides them, so their
            // final visibility depends only on queryType.
            if (queryType == Constants.TypeQueryInt.ONE.getCode()) {
                viewHolder.tvTime1.setVisibility(View.GONE);
                viewHolder.tvNum1.setVisibility(View.GONE);
                viewHolder.view1.setVisibility(View.GONE);
            } else {
                viewHolder.tvTime1.setVisibility(View.VISIBLE);
                viewHolder.tvNum1.setVisibility(View.VISIBLE);
                viewHolder.view1.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.view2.setVisibility(View.GONE);
            viewHolder.view1.setVisibility(View.GONE);
            viewHolder.tvTime1.setVisibility(View.GONE);
            viewHolder.tvTime2.setVisibility(View.GONE);
            viewHolder.tvNum1.setVisibility(View.GONE);
            viewHolder.tvNum2.setVisibility(View.GONE);
            viewHolder.btn.setImageResource(R.mipmap.icon_arrow_right_grey);
        }
    }

    /**
     * Casts the view's tag to ViewHolder, so view must be a row built by setViewData. Example:
     * tapping a collapsed row at position 3 sets its bean's isSelected to true, expands that view
     * at once, and marks 3 as the highlighted position before the full redraw.
     */
    public void onItemSelected(int position, View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ShopBean shopBean = getItem(position);
        shopBean.isSelected = !shopBean.isSelected;
        // Updating the tapped view directly gives immediate feedback; notifyDataSetChanged below
        // then rebinds it from the same flag.
        setBtn(shopBean.isSelected, viewHolder);
        changeSelected(position);
        highLightPosition = position;
        notifyDataSetChanged();
    }

    /**
     * TB, HB and cur must be non-null on the bean, because their getters are called
     * unconditionally.
     */
    void bindData(ViewHolder viewHolder, ShopBean shopBean) {
        KPI cur = shopBean.cur;
        KPI HB = shopBean.HB;
        KPI TB = shopBean.TB;
        setBtn(shopBean.isSelected, viewHolder);

        // The time labels come from the two comparison KPIs, while cur only supplies tv1.
        viewHolder.tvTime1.setText(TB.getRecordTime());
        viewHolder.tvTime2.setText(HB.getRecordTime());
        viewHolder.tvTitle.setText(shopBean.areaName);
        // The strings start empty, so a type that matches no branch leaves the row's values blank
        // instead of stale from a recycled view.
        String num1 = "";
        String des1 = "";
        String num2 = "";
        String des2 = "";
        String tv1 = "";
        // Compares the selected index entry's type with fixed positions of Constants.menusTypes,
        // and the first match wins. Indexes 0 and 7 select passenger getters and the rest select
        // sale getters. Each branch reads one metric from HB into num2/des2, from TB into
        // num1/des1 and from cur into tv1.
        if (Constants.menusTypes[0].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getPassengerKPI1();
            des2 = StringUtil.changeStrNum(HB.getIncrease_passengerKPI1());
            num1 = TB.getPassengerKPI1();
            des1 = StringUtil.changeStrNum(TB.getIncrease_passengerKPI1());
            tv1 = cur.getPassengerKPI1();
        } else if (Constants.menusTypes[7].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getPassengerKPI4();
            des2 = StringUtil.changeStrNum(HB.getIncrease_passengerKPI4());
            num1 = TB.getPassengerKPI4();
            des1 = StringUtil.changeStrNum(TB.getIncrease_passengerKPI4());
            tv1 = cur.getPassengerKPI4();
        } else if (Constants.menusTypes[1].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI1();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI1());
            num1 = TB.getSaleKPI1();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI1());
            tv1 = cur.getSaleKPI1();
        } else if (Constants.menusTypes[3].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI2();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI2());
            num1 = TB.getSaleKPI2();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI2());
            tv1 = cur.getSaleKPI2();
        } else if (Constants.menusTypes[2].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI3();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI3());
            num1 = TB.getSaleKPI3();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI3());
            tv1 = cur.getSaleKPI3();
        } else if (Constants.menusTypes[6].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI4();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI4());
            num1 = TB.getSaleKPI4();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI4());
            tv1 = cur.getSaleKPI4();
        } else if (Constants.menusTypes[5].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI5();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI5());
            num1 = TB.getSaleKPI5();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI5());
            tv1 = cur.getSaleKPI5();
        } else if (Constants.menusTypes[4].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI6();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI6());
            num1 = TB.getSaleKPI6();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI6());
            tv1 = cur.getSaleKPI6();
        } else if (Constants.menusTypes[8].equals(mList.get(popuItemIndex).type)) {
            num2 = HB.getSaleKPI7();
            des2 = StringUtil.changeStrNum(HB.getIncrease_saleKPI7());
            num1 = TB.getSaleKPI7();
            des1 = StringUtil.changeStrNum(TB.getIncrease_saleKPI7());
            tv1 = cur.getSaleKPI7();
        }
        viewHolder.tvNum1.setText(num1);
        // Each comparison passes its image view, its description view, a string resource and the
        // converted change value to TheExtraUtils.getStringFromRes.
        TheExtraUtils.getStringFromRes(viewHolder.btn1, viewHolder.tvDes1, mContext, R.string.tv_str_tb, des1);
        viewHolder.tvNum2.setText(num2);
        TheExtraUtils.getStringFromRes(viewHolder.btn2, viewHolder.tvDes2, mContext, R.string.tv_str_hb, des2);

        viewHolder.tv1.setText(tv1);
        // Example: with des1 = X and des2 = Y, tv2 reads "Y" when queryType equals the ONE code
        // and "X/Y" otherwise.
        if (queryType == Constants.TypeQueryInt.ONE.getCode()) {
            viewHolder.tv2.setText(des2);
        } else {
            viewHolder.tv2.setText(des1 + "/" + des2);
        }

    }

    /**
     * Only stores the value; visible rows change after their next bind.
     */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row. As a non-static inner class
     * it holds a reference to the adapter.
     */
    class ViewHolder {
        public TextView tvTitle;
        public TextView tv1;
        public TextView tv2;
        public TextView tvTime1;
        public TextView tvTime2;
        public TextView tvNum1;
        public TextView tvNum2;
        public TextView tvDes1;
        public TextView tvDes2;
        public ImageView btn;
        public ImageView btn1;
        public ImageView btn2;
        public View view1;
        public View view2;

    }
}
