/*
 * Lists one shop's areas for a chosen period and drives a line chart for the selected row.
 * onAttach copies shop, period and menu index from ShopActivity; a refresh asks UserBll for the
 * shop detail, and firstOrRefreshSuccess parses the reply's group into ShopBeans and its detail
 * into per-area maps. sortP orders shops by the metric picked in the popup menu and sortD lines
 * the detail maps up with that order, so row i of mData matches entry i of listDetail when every
 * shop has a detail. showChart turns the selected row into a createLineChart JavaScript call
 * broadcast on SHOPS_CHART_CHANGE; ListenerManager events switch the metric or reset the period.
 */
package com.telrano.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.telrano.activity.ShopActivity;
import com.telrano.adapter.ShopDetailAdapter;
import com.telrano.base.BaseListViewFragmentEnter;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.entity.EChartBean;
import com.telrano.entity.IndexBean;
import com.telrano.entity.ShopBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.TheResponse;
import com.telrano.utils.L;
import com.telrano.utils.SharedPreferencesHelper;
import com.telrano.utils.comm.Listener;
import com.telrano.utils.comm.ListenerManager;
import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;
import com.library.util.JsonUtils;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragEntrance extends BaseListViewFragmentEnter implements Listener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Per-area maps parsed from the last successful response's detail, in server order; sortD
     * searches it, so it must be set before any re-sort.
     */
    List<Map<String, Object>> detailData;
    private ShopActivity mActivity;
    private ShopDetailAdapter mAdapter;
    /**
     * 网点
     **/
    private List<ShopBean> mData = new ArrayList<>();
    private ShopDetailBean shopDetailBean;
    /**
     * Index into mList that picks the metric used for sorting, the column header and the chart
     * series; it must stay within mList's size.
     */
    int popuItemIndex = 0;
    /**
     * Metric menu entries, read once when the fragment is constructed; each supplies a display
     * label indexStr and a type key.
     */
    private List<IndexBean> mList = SharedPreferencesHelper.getShareIndex();
    /**
     * Detail maps in the same order as mData; null after a failed load, which makes showChart draw
     * the placeholder.
     */
    List<Map<String, Object>> listDetail = new ArrayList<>();

    /**
     * True until the first successful load, which alone writes the period-and-comparison header.
     */
    private boolean isFirst = true;

    public ShopFragEntrance() {
        super(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ShopActivity; its shop, period, query code, tab type and menu index
        // seed this fragment before any request is made.
        mActivity = (ShopActivity) activity;

        shopDetailBean = mActivity.mShop;
        this.date = mActivity.date;
        this.mTitle = mActivity.mTitle;
        this.queryType = mActivity.queryType;
        this.tabType = mActivity.tabType;
        this.popuItemIndex = mActivity.popuItemIndex;
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
    }

    @Override
    protected void setListViewEmptyAdapter() {
        // 设置适配器
        mAdapter = new ShopDetailAdapter(mData, mContext);
        listView.setAdapter(mAdapter);
        // The header shows the current metric label until the first response replaces it.
        setListTab(null, mList.get(popuItemIndex).indexStr, null);
        hasDatePicker = true;
        // Registers this fragment for ListenerManager broadcasts, which arrive in notifyViewData.
        ListenerManager.getInstance().registerListener(this);
    }

    @Override
    protected void firstOrRefreshListViewData() {
        super.firstOrRefreshListViewData();
        L.e(TAG, "firstOrRefreshListViewData()");
        // No request is sent without a shop and a type; this fragment is passed as the callback.
        if (shopDetailBean != null && type != null) {
            UserBll.getShopDetail(shopDetailBean.getShopId(), queryType,
                    date, type, this);
        }
    }

    @Override
    protected void firstOrRefreshSuccess(TheResponse entity) {
        mAdapter.setQueryType(queryType);
        // 设置表头
        if (isFirst) {
            // 设置表头
            if (queryType == Constants.TypeQueryInt.ONE.getCode()) {
                setListTab(mTitle, "客流量(人)", "同比(%)");
            } else {
                setListTab(mTitle, "客流量(人)", "同比/环比(%)");
            }
            // Flipped so that every later load shows the metric label instead.
            isFirst = !isFirst;
        } else {
            setListTab(null, mList.get(popuItemIndex).indexStr, null);
        }

        L.e(TAG, "entity.detail.toString()==" + entity.detail.toString());
        // Parses the detail payload into string-keyed maps, one per area, each holding areaName,
        // legendList, axisData and one JSON entry per legend name.
        detailData = (List<Map<String, Object>>)
                GsonUtils.transferByStr(entity.detail.toString(), new TypeToken<List<Map<String, Object>>>() {
                }.getType());

        List<ShopBean> list = UserBll.anaShopBeansFromResponse(entity.group
                .toString());
        // An empty or missing group leaves mData and listDetail as the previous load left them,
        // yet the chart and list are still refreshed.
        if (list != null && list.size() > 0) {
            mData.clear();
            // Shops are sorted by the selected metric, then their details are reordered to match.
            List<ShopBean> sortedShops = sortP(list, desc, mList.get(popuItemIndex).type);
            List<Map<String, Object>> sortedDetails = sortD(sortedShops);
            listDetail = new ArrayList<>(sortedDetails);
            mData.clear();
            mData.addAll(sortedShops);
        }
        // Redraws for the current selectedPosition, which a refresh does not reset.
        showChart();
        super.firstOrRefreshSuccess(entity);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void firstOrRefreshFail(String action, String msg) {
        super.firstOrRefreshFail(action, msg);
        // Dropping the details makes showChart fall through to setDefaultHtml.
        listDetail = null;
        showChart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter highlight, the stored position and the chart all move to the tapped row.
        mAdapter.changeSelected(position);
        mAdapter.onItemSelected(position, view);
        selectedPosition = position;
        showChart();
    }

    @Override
    public void showChart() {
        // A hidden fragment sends nothing.
        if (!isHidden) {
            if (listDetail != null && selectedPosition < listDetail.size()) {

                // A selected row past the rows loaded gets the placeholder chart.
                Map<String, Object> map = listDetail.get(selectedPosition);

                // Each legend name is also a key in this map, whose value is JSON text parsed
                // below into lists keyed by metric type; the list for the current menu type
                // becomes that series' data.
                List<String> legendList = (List<String>) map.get("legendList");
                List<EChartBean> list = new ArrayList<>();
                List<String> axisData = (List<String>) map.get("axisData");
                for (int i = 0; i < legendList.size(); i++) {
                    EChartBean eChartBean = new EChartBean();
                    eChartBean.name = legendList.get(i);

                    // A blank legend name still yields a series, with an empty data list, so the
                    // series count always equals legendList's size.
                    if (StringUtil.isBlank(eChartBean.name)) {
                        eChartBean.data = new ArrayList<>();
                    } else {
                        Map<String, List<String>> chartDetailBean = (Map<String, List<String>>)
                                GsonUtils.transferByStr(String.valueOf(map.get(legendList.get(i))),
                                        new TypeToken<Map<String, List<String>>>() {
                                        }.getType());

                        if (chartDetailBean != null) {
                            // If the parsed map has no entry for the current type, the series
                            // receives null data.
                            eChartBean.data = chartDetailBean.get(mList.get(popuItemIndex).type);
                        }
                    }
                    list.add(eChartBean);
                }

                // Builds createLineChart(label, 'top', 30, legends, axis, series); double quotes
                // in the JSON become single quotes so the arrays fit inside the javascript: text,
                // e.g. legends ["A","B"] go in as ['A','B'].
                String html = "javascript:createLineChart(" +
                        "'" + mList.get(popuItemIndex).indexStr + "'" +
                        "," +
                        "'top'"
                        + "," +
                        30
                        + "," +
                        JsonUtils.toJson(legendList).replace("\"", "'") +
                        "," +
                        JsonUtils.toJson(axisData).replace("\"", "'") +
                        "," +
                        JsonUtils.toJson(list).replace("\"", "'")
                        + ");";
                LogUtils.e(type + ":" + html);
                // The script is broadcast rather than run here; whichever listener handles
                // SHOPS_CHART_CHANGE receives it.
                ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_CHART_CHANGE
                        , html);
            } else {
                setDefaultHtml();
            }
        }
    }


    @Override
    public void notifyViewData(String type, Object... o) {
        if (ListenerManager.Type.SHOPS_MENU_CHANGE.equals(type)) {
            // Payload o[0] is the new menu index; choosing the index already active does nothing.
            int index = (int) o[0];
            if (index != popuItemIndex) {
                // The selection returns to the first row because the row order is about to change.
                selectedPosition = 0;
                popuItemIndex = index;
                mAdapter.setPopuItemIndex(popuItemIndex);
                // Re-sorts the rows already held, without a new request, and rebuilds listDetail
                // from detailData to match.
                List<ShopBean> sortedShops = sortP(mData, desc, mList.get(popuItemIndex).type);
                List<Map<String, Object>> sortedDetails = sortD(sortedShops);
                listDetail = new ArrayList<>(sortedDetails);
                mData.clear();
                mData.addAll(sortedShops);
                mAdapter.notifyDataSetChanged();
                setListTab(null, mList.get(popuItemIndex).indexStr, null);
                showChart();
            }
        } else if (ListenerManager.Type.TV_CHANGE.equals(type)) {
            // TV_CHANGE payload layout: o[0] type string, o[1] Date, o[2] query code, o[3] title,
            // o[4] formatted date, o[5] sending activity.
            Activity activity = (Activity) o[5];
            String changedType = (String) o[0];
            // Applied only when a ShopActivity sent it and its type differs from this fragment's
            // own type.
            if (activity instanceof ShopActivity && !changedType.equals(this.type)) {
                this.dateTime = (Date) o[1];
                this.date = (String) o[4];
                this.mTitle = (String) o[3];
                this.queryType = (int) o[2];
                if (tv1 != null) {
                    tv1.setText(mTitle);
                }
                // Rows are cleared but no request is made here; new data waits for the next
                // refresh.
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setDefaultHtml() {
        // Placeholder chart: the current metric label, mTitle as the sole legend, an empty axis
        // and one fixed line series named mTitle.
        String html = "javascript:createLineChart('" + mList.get(popuItemIndex).indexStr + "'," +
                "'top'" +
                ","
                + 30 +
                "," +
                "['" + mTitle + "']"
                + "," +
                "[]" +
                "," +
                "[{'data':['1','0','0','0','0.0','0.0','0.0'],'name':'" + mTitle + "','type':'line'}]" +
                ");";
        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_CHART_CHANGE
                , html);
    }

    /**
     * Ranks shops by the current-period value of the metric that type selects from
     * Constants.menusTypes; a type matching none of the branches yields an empty list, and the
     * values "--" and "0" count as zero.
     */
    private List<ShopBean> sortP(List<ShopBean> list, final boolean desc, String type) {
        List<ShopBean> sorted = new ArrayList<>();
        Map<ShopBean, Float> maps = new HashMap<>();
        if (Constants.menusTypes[0].equals(type)) {
            for (ShopBean s : list) {
                // Text containing 万 loses a fixed number of trailing characters and is multiplied
                // by 10000; other text also loses a fixed count, and the counts differ per metric.
                // With length 6, KPI1 keeps its first 3 characters, so "1.5" becomes 15000. Each
                // trimmed string must parse as a float, or Float.valueOf throws
                // NumberFormatException.
                if ("--".equals(s.cur.getPassengerKPI1()) || "0".equals(s.cur.getPassengerKPI1())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getPassengerKPI1().contains("万")) {
                        String n = s.cur.getPassengerKPI1().substring(0, s.cur.getPassengerKPI1().length() - 3);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        String r = s.cur.getPassengerKPI1().substring(0, s.cur.getPassengerKPI1().length() - 1);
                        maps.put(s, Float.valueOf(r));
                    }
                }
            }
        } else if (Constants.menusTypes[7].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getPassengerKPI4()) || "0".equals(s.cur.getPassengerKPI4())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getPassengerKPI4().contains("万")) {
                        String n = s.cur.getPassengerKPI4().substring(0, s.cur.getPassengerKPI4().length() - 5);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        String r = s.cur.getPassengerKPI4().substring(0, s.cur.getPassengerKPI4().length() - 3);
                        maps.put(s, Float.valueOf(r));
                    }
                }
            }
        } else if (Constants.menusTypes[1].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI1()) || "0".equals(s.cur.getSaleKPI1())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getSaleKPI1().contains("万")) {
                        String n = s.cur.getSaleKPI1().substring(0, s.cur.getSaleKPI1().length() - 3);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        String r = s.cur.getSaleKPI1().substring(0, s.cur.getSaleKPI1().length() - 1);
                        L.e(TAG, "s.cur.getSaleKPI1()==" + s.cur.getSaleKPI1());
                        L.e(TAG, "r==" + r);
                        maps.put(s, Float.valueOf(r));
                    }
                }
            }
        } else if (Constants.menusTypes[3].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI2()) || "0".equals(s.cur.getSaleKPI2())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getSaleKPI2().contains("万")) {
                        String n = s.cur.getSaleKPI2().substring(0, s.cur.getSaleKPI2().length() - 3);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        String r = s.cur.getSaleKPI2().substring(0, s.cur.getSaleKPI2().length() - 1);
                        maps.put(s, Float.valueOf(r));
                    }
                }
            }
        } else if (Constants.menusTypes[2].equals(type)) {
            // KPI3 and, below, KPI5 are parsed whole, with no characters removed.
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI3()) || "0".equals(s.cur.getSaleKPI3())) {
                    maps.put(s, 0f);
                } else {
                    maps.put(s, Float.valueOf(s.cur.getSaleKPI3()));
                }
            }
        } else if (Constants.menusTypes[6].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI4()) || "0".equals(s.cur.getSaleKPI4())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getSaleKPI4().contains("万")) {
                        String n = s.cur.getSaleKPI4().substring(0, s.cur.getSaleKPI4().length() - 3);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        String r = s.cur.getSaleKPI4().substring(0, s.cur.getSaleKPI4().length() - 1);
                        maps.put(s, Float.valueOf(r));
                    }
                }
            }
        } else if (Constants.menusTypes[5].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI5()) || "0".equals(s.cur.getSaleKPI5())) {
                    maps.put(s, 0f);
                } else {
                    maps.put(s, Float.valueOf(s.cur.getSaleKPI5()));
                }
            }
        } else if (Constants.menusTypes[4].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI6()) || "0".equals(s.cur.getSaleKPI6())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getSaleKPI6().contains("万")) {
                        // KPI6 with 万 drops two characters; without it, the text is parsed whole.
                        String n = s.cur.getSaleKPI6().substring(0, s.cur.getSaleKPI6().length() - 2);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        maps.put(s, Float.valueOf(s.cur.getSaleKPI6()));
                    }
                }
            }
        } else if (Constants.menusTypes[8].equals(type)) {
            for (ShopBean s : list) {
                if ("--".equals(s.cur.getSaleKPI7()) || "0".equals(s.cur.getSaleKPI7())) {
                    maps.put(s, 0f);
                } else {
                    if (s.cur.getSaleKPI7().contains("万")) {
                        String n = s.cur.getSaleKPI7().substring(0, s.cur.getSaleKPI7().length() - 5);
                        float f = Float.valueOf(n);
                        maps.put(s, f * 10000);
                    } else {
                        String r = s.cur.getSaleKPI7().substring(0, s.cur.getSaleKPI7().length() - 3);
                        maps.put(s, Float.valueOf(r));
                    }
                }
            }
        }

        // Keys are ShopBeans in a HashMap, so shops equal under ShopBean.equals collapse into one
        // entry; Collections.sort is stable, so tied values keep the HashMap's iteration order.
        List<Map.Entry<ShopBean, Float>> entries = new ArrayList<Map.Entry<ShopBean, Float>>(
                maps.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<ShopBean, Float>>() {
            @Override
            public int compare(Map.Entry<ShopBean, Float> o1, Map.Entry<ShopBean, Float> o2) {
                if (desc) {// 降序
                    return o2.getValue().compareTo(o1.getValue());
                } else {// 升序
                    return o1.getValue().compareTo(o2.getValue());
                }
            }
        });

        for (Map.Entry<ShopBean, Float> e : entries) {
            sorted.add(e.getKey());
        }
        return sorted;
    }

    /**
     * For each sorted shop, takes the first detail map whose areaName equals the shop's areaName;
     * a shop with no match is skipped, which shortens the result and shifts every later index
     * against mData. It reads detailData, so a successful load must have run first.
     */
    private List<Map<String, Object>> sortD(List<ShopBean> list) {
        List<Map<String, Object>> details = new ArrayList<>();
        for (ShopBean s : list) {
            for (Map<String, Object> m : detailData) {
                if (s.areaName.equals(m.get("areaName"))) {
                    details.add(m);
                    break;
                }
            }
        }
        return details;
    }

}
