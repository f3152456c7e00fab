package com.telrano.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrano.R;
import com.telrano.activity.AnalysisCusActivity;
import com.telrano.adapter.AnalysisCusAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseListViewFragment;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.entity.EChartBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.TheResponse;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.L;
import com.telrano.utils.comm.Listener;
import com.telrano.utils.comm.ListenerManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;
import com.library.util.JsonUtils;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 顾客分析-性别数据分析
 */

public class AnalysisCusFragSex extends BaseListViewFragment implements Listener {
    private String TAG = this.getClass().getSimpleName();
    public TextView tvTab2, tvTab3, tvTab4;
    private AnalysisCusActivity mActivity;
    private AnalysisCusAdapter mAdapter;
    private ShopDetailBean shopDetailBean;
    private List<Map<String, String>> mData = new ArrayList<>();
    private List<Map<String, String>> mDataSexEntrance = new ArrayList<>();
    private List<Map<String, String>> mDataSexFloor = new ArrayList<>();
    private List<Map<String, String>> mDataSexShop = new ArrayList<>();
    int tabIndex = 0;
    String type = Constants.TypeQueryString.ENTER.getValue();//入口
    String typeMenu = "-1";
    Map<String, Map<String, List<String>>> detail, entranceDetail, floorDetail, shopDetail;


    public AnalysisCusFragSex() {
        super(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AnalysisCusActivity) activity;
        shopDetailBean = mActivity.mShop;
        hasDatePicker = true;
        date = mActivity.date;
        queryType = mActivity.queryType;
        tabType = mActivity.tabType;
        mTitle = mActivity.mTitle;
        L.e(TAG, "mTitle==" + mTitle);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.common_refresh_list_view_null_tab;
    }

    @Override
    protected void initHeaderView() {
        hasHeader = true;
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_analysis_cus_sex, null);
        tv1 = mHeaderView.findViewById(R.id.tvTab1);
        tvTab2 = mHeaderView.findViewById(R.id.tvTab2);
        tvTab3 = mHeaderView.findViewById(R.id.tvTab3);
        tvTab4 = mHeaderView.findViewById(R.id.tvTab4);
        L.e(TAG, "mTitle==" + mTitle);
        tv1.setText(mTitle);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatePicker();
            }
        });
        setHeader();
    }

    private void setHeader() {
        tvTab2.setText("客流量");
        tvTab3.setText(Constants.TypeAgeSex.SEX_MALE.getValue());
        tvTab4.setText(Constants.TypeAgeSex.SEX_FEMALE.getValue());
    }

    @Override
    protected void setListViewEmptyAdapter() {
        date = mActivity.date;
        mTitle = mActivity.mTitle;
        queryType = mActivity.queryType;
        mAdapter = new AnalysisCusAdapter(mData, mContext);
        listView.setAdapter(mAdapter);
        ListenerManager.getInstance().registerListener(this);
    }


    @Override
    protected void firstOrRefreshListViewData() {
        if (shopDetailBean == null || type == null) return;
        final String requested = type;
        L.e(TAG, "firstOrRefreshListViewData");
        RetrofitFactory.getInstance().getGenericService()
                .faceData_floorOrShopOrEntrance(UserBll.buildFaceDataFloorOrShopOrEntranceRequestParam(shopDetailBean.getShopId(), date, queryType, type, typeMenu))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TheResponse<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(App.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        LogUtils.e(e.toString());
                        mActivity.changeTab(R.id.tab1);
                    }

                    @Override
                    public void onNext(TheResponse response) {
                        if (response.status == 1) AnalysisCusFragSex.this.onSuccess(requested, response);
                        else AnalysisCusFragSex.this.onFail(requested, String.valueOf(response.result));
                    }
                });
    }

    @Override
    public void onSuccess(String action, TheResponse theResponse) {
        showContentView();
        JsonObject result = (JsonObject) theResponse.result;
        List<Map<String, String>> list = GsonUtils.transferByStr(result.get("group").toString(), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        if (list == null) list = new ArrayList<>();
        // Filed under the slot of the type that was requested.
        switch (action == Constants.TypeQueryString.FLOOR.getValue() ? 1 : action == Constants.TypeQueryString.SHOP.getValue() ? 2 : 0) {
            case 0://入口

                entranceDetail = GsonUtils.transferByStr(result.get("detail").toString(), new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
                mDataSexEntrance = list;
                break;
            case 1://楼层
                floorDetail = GsonUtils.transferByStr(result.get("detail").toString(), new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
                mDataSexFloor = list;
                break;
            case 2://商铺
                shopDetail = GsonUtils.transferByStr(result.get("detail").toString(), new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
                mDataSexShop = list;
                break;
            default:
                break;
        }
        if (action == type) {
            detail = tabIndex == 1 ? floorDetail : tabIndex == 2 ? shopDetail : entranceDetail;
            mData.clear();
            if (list != null && list.size() > 0) {
                mData.addAll(list);
            }
            listView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            fixListViewHeight(listView);
            selectedPosition = 0;
        }
        showChart();
    }

    @Override
    public void onError(String action, Throwable throwable) {
        super.onError(action, throwable);
        showContentView();
        showChart();
        if (action == Constants.TypeQueryString.ENTER.getValue()) {//入口
            mDataSexEntrance.clear();
        } else if (action == Constants.TypeQueryString.FLOOR.getValue()) {//楼层
            mDataSexFloor.clear();
        } else if (action == Constants.TypeQueryString.SHOP.getValue()) {//商铺
            mDataSexShop.clear();
        }
        if (action == type) {
            mData.clear();
            detail = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            if (selectedPosition >= 0 && selectedPosition != position - 1) {
                selectedPosition = position - 1;
                showChart();
            }
            mAdapter.changeSelected(selectedPosition);
        }
    }

    @Override
    public void notifyViewData(String eventType, Object... object) {
        if (ListenerManager.Type.CUS_TAB_CHANGE.equals(eventType)) {
            int index = (int) object[0];
            if (index != tabIndex) {
                this.selectedPosition = -1;
                tabIndex = index;
                mData.clear();

                switch (tabIndex) {
                    case 0://入口
                        type = Constants.TypeQueryString.ENTER.getValue();
                        if (mDataSexEntrance == null || mDataSexEntrance.size() == 0) {
                            firstOrRefreshListViewData();
                        } else {//tab改变 取不同的数据
                            mData.addAll(mDataSexEntrance);
                            detail = entranceDetail;
                            mAdapter.notifyDataSetChanged();
                            fixListViewHeight(listView);
                        }
                        break;
                    case 1://楼层
                        type = Constants.TypeQueryString.FLOOR.getValue();
                        if (mDataSexFloor == null || mDataSexFloor.size() == 0) {
                            firstOrRefreshListViewData();
                        } else {//tab改变 取不同的数据
                            mData.addAll(mDataSexFloor);
                            detail = floorDetail;
                            mAdapter.notifyDataSetChanged();
                            fixListViewHeight(listView);
                        }
                        break;
                    case 2://商铺
                        type = Constants.TypeQueryString.SHOP.getValue();
                        if (mDataSexShop == null || mDataSexShop.size() == 0) {
                            firstOrRefreshListViewData();
                        } else {//tab改变 取不同的数据
                            mData.addAll(mDataSexShop);
                            detail = shopDetail;
                            mAdapter.notifyDataSetChanged();
                            fixListViewHeight(listView);
                        }
                        break;
                    default:
                        break;
                }
                if (mData.size() > 0) {
                    selectedPosition = 0;
                    mAdapter.changeSelected(selectedPosition);
                    showChart();
                } else {
                    showChart();
                }

            }
        } else if (ListenerManager.Type.TV_CHANGE.equals(eventType)) {
            Activity activity = (Activity) object[5];
            if (activity instanceof AnalysisCusActivity) {
                this.dateTime = (Date) object[1];
                this.date = (String) object[4];
                this.mTitle = (String) object[3];
                mDataSexEntrance.clear();
                mDataSexFloor.clear();
                mDataSexShop.clear();
                queryType = (int) object[2];
                if (tv1 != null) {
                    tv1.setText(mTitle);
                }
            }
        }
    }

    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int index = 0; index < count; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    @Override
    public void showChart() {
        if (isHidden) return;

        if (selectedPosition >= 0 && selectedPosition < mData.size()) {
            String key = mData.get(selectedPosition).get("areaId");
            if (!StringUtil.isBlank(key)) {
                if (detail == null) return;
                Map<String, List<String>> mapDetail = detail.get(key);
                if (mapDetail != null) {
                    List<String> legendList = mapDetail.get("legendList");
                    List<EChartBean> series = new ArrayList<>();
                    List<String> axisData = mapDetail.get("axisData");
                    for (int i = 0; i < legendList.size(); i++) {
                        EChartBean eChartBean = new EChartBean();
                        eChartBean.name = legendList.get(i);
                        eChartBean.data = mapDetail.get(eChartBean.name);
                        series.add(eChartBean);
                    }
                    mActivity.axisData = axisData;
                    mActivity.legendList = legendList;
                    String title = "''";
                    String legendPosition = "'top'";
                    int gridYValue = 30;
                    String html = "javascript:createLineChart(" + title + "," + legendPosition + "," + gridYValue + "," + toScriptLiteral(legendList) + ","
                            + toScriptLiteral(axisData) + "," + toScriptLiteral(series) + ");";
                    ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_ASA_CHART_CHANGE, html);
                }
            }
        } else {
            setDefaultHtml();
        }
    }

    @Override
    protected void setListTab(String s1, String s2, String s3) {

    }

    private void setDefaultHtml() {
        String title = "''";
        String legendPosition = "'top'";
        int gridYValue = 30;
        String legendList = "'男','女'";
        Object axisData = mActivity == null ? "[]" : mActivity.axisData;
        String seriesData = "[{'data':['0','0','0','0','0','0','0'],'name':'男','type':'line'},{'data':['0','0','0','0','0','0','0'],'name':'女','type':'line'}]";
        String html = "javascript:createLineChart(" + title + "," + legendPosition + "," + gridYValue + ",[" + legendList + "]," + toScriptLiteral(axisData) + "," + seriesData + ");";
        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_ASA_CHART_CHANGE, html);
    }

    private static String toScriptLiteral(Object value) {
        return JsonUtils.toJson(value)
                .replace("%", "\\u0025")
                .replace("'", "\\u0027")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

}
