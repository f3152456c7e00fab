package com.telrano.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telrano.activity.AnalysisShopActivity;
import com.telrano.adapter.AnalysisShopAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseListViewFragment;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.entity.ChartBean;
import com.telrano.entity.KPI;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.TheResponse;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.comm.Listener;
import com.telrano.utils.comm.ListenerManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;
import com.library.util.JsonUtils;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 门店详情-门店天气人流比较
 */

public class AnalysisShopFragWeather extends BaseListViewFragment implements Listener {
    private AnalysisShopActivity mActivity;
    private AnalysisShopAdapter mAdapter;

    private List<KPI> mData = new ArrayList<>();
    private ChartBean chart_temperature, chart_weather;
    int popuItemIndex = 0;
    int tabIndex = 0;
    private ShopDetailBean shopDetailBean;
    String typeMenu = "-1";

    public AnalysisShopFragWeather() {
        super(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hasDatePickerTab = false;
        mActivity = (AnalysisShopActivity) activity;
        shopDetailBean = mActivity.mShop;
        this.date = mActivity.date;
        queryType = Constants.TypeQueryInt.ONE.getCode();
        this.mTitle = mActivity.mTitle;
    }

    @Override
    protected void setListViewEmptyAdapter() {
        mAdapter = new AnalysisShopAdapter(mData, mContext, 1);
        mAdapter.setPopuItemIndex(this.popuItemIndex);
        listView.setAdapter(mAdapter);
        this.date = mActivity.date;
        this.mTitle = mActivity.mTitle;
        this.hasDatePicker = true;
        ListenerManager.getInstance().registerListener(this);
    }

    /*
     * 接收事件并更新数据
     */
    @Override
    public void notifyViewData(String eventType, Object... object) {
        if (ListenerManager.Type.SHOPS_ASA_TAB_CHANGE.equals(eventType)) {
            int index = (int) object[0];
            if (index != tabIndex) {
                tabIndex = index;
                mAdapter.notifyDataSetChanged();
                showChart();
            }
        } else if (ListenerManager.Type.TV_CHANGE.equals(eventType)) {
            Activity activity = (Activity) object[5];
            if (activity instanceof AnalysisShopActivity) {
                this.dateTime = (Date) object[1];
                this.date = (String) object[4];
                this.mTitle = (String) object[3];
                queryType = (int) object[2];
                if (tv1 != null) {
                    tv1.setText(mTitle);
                }
            }
        }
    }

    @Override
    protected void firstOrRefreshListViewData() {
        RetrofitFactory.getInstance().getGenericService()
                .data_market_weather(UserBll.buildDataMarketWeatherRequestParam(shopDetailBean.getShopId(), date))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TheResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AnalysisShopFragWeather.this.onError(typeMenu, e);
                    }

                    @Override
                    public void onNext(TheResponse response) {
                        LogUtils.e(response == null ? "true" : "false");
                        if (response.status == 1) {
                            AnalysisShopFragWeather.this.onSuccess(typeMenu, response);
                        } else {
                            AnalysisShopFragWeather.this.onFail(typeMenu, String.valueOf(response.result));
                        }
                    }
                });
    }

    @Override
    public void onSuccess(String action, TheResponse theResponse) {
        showContentView();
        if (theResponse.result != null) {
            JsonObject result = (JsonObject) theResponse.result;
            List<KPI> list = GsonUtils.transferByStr(result.get("group").toString(), new TypeToken<List<KPI>>() {
            }.getType());

            JsonObject chart = (JsonObject) result.get("chart");
            chart_temperature = GsonUtils.transferByStr(chart.get("chart_temperature").toString(), new TypeToken<ChartBean>() {
            }.getType());
            chart_weather = GsonUtils.transferByStr(chart.get("chart_weather").toString(), new TypeToken<ChartBean>() {
            }.getType());
            mData.clear();
            if (list != null && list.size() > 0) {
                mData.addAll(list);
                selectedPosition = 0;
                showChart();
            }
            mAdapter.notifyDataSetChanged();
        } else if (theResponse.result != null) {
            TheResponse innerResponse = GsonUtils.transferByStr(theResponse.result.toString(), new TypeToken<TheResponse>() {
            }.getType());
            showShortToast(innerResponse.result.toString());
        }
    }

    @Override
    protected void firstOrRefreshFail(String action, String msg) {
        super.firstOrRefreshFail(action, msg);
        mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String action, Throwable throwable) {
        super.onError(action, throwable);
        if (!(throwable instanceof SocketTimeoutException)) {
            Toast.makeText(App.getInstance(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
        LogUtils.e(throwable.toString());
        showChart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.changeSelected(position);
        selectedPosition = position;
        showChart();
    }

    @Override
    public void showChart() {
        if (isHidden) return;

        if (mData != null && selectedPosition >= 0 && selectedPosition < mData.size()) {
            String key = mData.get(selectedPosition).getRecordTime();
            if (!StringUtil.isBlank(key)) {
                List<String> legendList;
                List<Map<String, String>> list;
                List<Map<String, String>> listData = new ArrayList<>();
                if (tabIndex == 0) {
                    legendList = chart_weather.legendList;
                    list = chart_weather.data.get(key);
                } else {
                    legendList = chart_temperature.legendList;
                    list = chart_temperature.data.get(key);
                }
                if (list == null) list = new ArrayList<>();
                for (Map<String, String> map : list) {
                    for (String keys : legendList) {
                        if (!StringUtil.isBlank(map.get(keys))) {
                            Map<String, String> dataPoint = new HashMap<>();
                            dataPoint.put("value", map.get(keys));
                            dataPoint.put("name", keys);
                            dataPoint.put("tooltip", "天数:" + map.get(keys) + "天<br/>客流量:" + map.get("passengerKPI1") + "<br/>平均客流:" + map.get("passengerKPI1_avg") +
                                    "<br/>销售额:" + map.get("saleKPI1") + "<br/>平均销售:" + map.get("saleKPI1_avg"));
                            listData.add(dataPoint);
                            break;
                        }
                    }
                }
                String html = "javascript:createPieChart(" + toScriptLiteral(listData) + ");";
                ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_ASA_CHART_CHANGE, html);
            }
        } else {
            setDefaultHtml();
        }
    }

    private void setDefaultHtml() {
        String html = "javascript:createPieChart([]);";
        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_ASA_CHART_CHANGE, html);
    }

    private static String toScriptLiteral(Object value) {
        return JsonUtils.toJson(value)
                .replace("%", "\\u0025")
                .replace("'", "\\u0027")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
