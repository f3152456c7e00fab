/*
 * Shows a shop's customer age groups as a two-pane table, with area names on the left and group
 * rows on the right, and broadcasts a line-chart script built from the selected row.
 * firstOrRefreshListViewData asks for the current type (entrance, floor or shop), and onSuccess
 * caches that reply's groups and per-area detail in the matching slot. onSuccess fills the shared
 * mData and leftList only when that type is still the one shown. notifyViewData handles tab
 * changes by reusing a cached slot or fetching again, and handles date changes by clearing every
 * cache. showChart combines selectedPosition, tabIndex and the six selected[] flags into series,
 * and row clicks and series toggles call it again. onAttach must run before
 * setListViewEmptyAdapter, because the latter reads mActivity.
 */
package com.telrano.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrano.R;
import com.telrano.activity.AnalysisCusActivity;
import com.telrano.adapter.ALeftAdapter;
import com.telrano.adapter.XBARightAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseListViewFragment;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.entity.EChartBean;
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
import com.library.view.MHorizontalScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnalysisCusFragAgeXinbai extends BaseListViewFragment implements Listener {
    /**
     * Set by casting the attached activity, so attaching this fragment to any other activity type
     * throws ClassCastException in onAttach.
     */
    private AnalysisCusActivity mActivity;
    private ShopDetailBean shopDetailBean;
    /**
     * mData backs the right-hand adapter and is the list that showChart indexes with
     * selectedPosition; leftList holds each row's areaName in the same order for the left adapter.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    /**
     * Per-tab caches of group rows. An empty cache makes a tab change fetch again, and a TV_CHANGE
     * broadcast empties all three.
     */
    private List<Map<String, String>> mDataAgeEntrance = new ArrayList<>();
    private List<Map<String, String>> mDataAgeFloor = new ArrayList<>();
    private List<Map<String, String>> mDataAgeShop = new ArrayList<>();
    /**
     * title_horsv and content_horsv are linked to each other in setListViewEmptyAdapter so the
     * header and body scroll sideways together.
     */
    private MHorizontalScrollView title_horsv;
    private ListView left_container_listview;
    private MHorizontalScrollView content_horsv;
    XBARightAdapter mAdapter;
    ALeftAdapter adapter;
    /**
     * tvTab1 to tvTab6 toggle chart series; each flag mirrors the selected[] slot of the same
     * number minus one.
     */
    public TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5, tvTab6;
    public boolean tvTab1Selected, tvTab2Selected, tvTab3Selected, tvTab4Selected, tvTab5Selected, tvTab6Selected;

    public AnalysisCusFragAgeXinbai() {
        super(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // date, queryType and mTitle are copied here and read again from the activity in
        // setListViewEmptyAdapter.
        this.mActivity = (AnalysisCusActivity) activity;
        shopDetailBean = this.mActivity.mShop;
        hasDatePicker = true;
        date = this.mActivity.date;
        queryType = this.mActivity.queryType;
        mTitle = this.mActivity.mTitle;

    }

    @Override
    protected void initView() {
        super.initView();
        // Series 0 to 3 start visible and 4 to 5 hidden, and the tvTabNSelected flags say so.
        tvTab1Selected = tvTab2Selected = tvTab3Selected = tvTab4Selected = true;
        selected[0] = true;
        selected[1] = true;
        selected[2] = true;
        selected[3] = true;
        tvTab1 = mContentView.findViewById(R.id.tv1);
        tvTab2 = mContentView.findViewById(R.id.tv2);
        tvTab3 = mContentView.findViewById(R.id.tv3);
        tvTab4 = mContentView.findViewById(R.id.tv4);
        tvTab5 = mContentView.findViewById(R.id.tv5);
        tvTab6 = mContentView.findViewById(R.id.tv6);
        tvTab1.setOnClickListener(v -> {
                    setTabSelected(R.id.tv1);
                }
        );
        tvTab2.setOnClickListener(v -> {
                    setTabSelected(R.id.tv2);
                }
        );
        tvTab3.setOnClickListener(v -> {
                    setTabSelected(R.id.tv3);
                }
        );
        tvTab4.setOnClickListener(v -> {
                    setTabSelected(R.id.tv4);
                }
        );
        tvTab5.setOnClickListener(v -> {
                    setTabSelected(R.id.tv5);
                }
        );
        tvTab6.setOnClickListener(v -> {
                    setTabSelected(R.id.tv6);
                }
        );
        // tv1 is the title label: it shows mTitle, opens the date picker when tapped, and is
        // relabelled on TV_CHANGE.
        tv1 = mContentView.findViewById(R.id.title);
        tv1.setText(mTitle);
        tv1.setOnClickListener(v -> initDatePicker()
        );
    }

    /**
     * Flips the clicked toggle's flag, copies it into its selected[] slot, swaps the right-hand
     * icon and redraws the chart. For example, the first tap on tv5 turns tvTab5Selected and
     * selected[4] from false to true, so the next chart has five series. Both drawables are loaded
     * again on every call, and setBounds is needed because setCompoundDrawables draws with the
     * bounds already set.
     */
    void setTabSelected(int i) {
        Drawable unselectedDrawable= getResources().getDrawable(R.mipmap.icon_age_select);//未选中
        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getMinimumWidth(),
                unselectedDrawable.getMinimumHeight());
        Drawable selectedDrawable = getResources().getDrawable(R.mipmap.icon_age_selected);//选中
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(),
                selectedDrawable.getMinimumHeight());
        switch (i) {
            case R.id.tv1: {
                tvTab1Selected = !tvTab1Selected;
                selected[0] = tvTab1Selected;
                if (tvTab1Selected) {
                    tvTab1.setCompoundDrawables(null, null, selectedDrawable, null);
                } else {
                    tvTab1.setCompoundDrawables(null, null, unselectedDrawable, null);
                }
                break;
            }
            case R.id.tv2: {
                tvTab2Selected = !tvTab2Selected;
                selected[1] = tvTab2Selected;
                if (tvTab2Selected) {
                    tvTab2.setCompoundDrawables(null, null, selectedDrawable, null);
                } else {
                    tvTab2.setCompoundDrawables(null, null, unselectedDrawable, null);
                }
                break;
            }
            case R.id.tv3: {
                tvTab3Selected = !tvTab3Selected;
                selected[2] = tvTab3Selected;
                if (tvTab3Selected) {
                    tvTab3.setCompoundDrawables(null, null, selectedDrawable, null);
                } else {
                    tvTab3.setCompoundDrawables(null, null, unselectedDrawable, null);
                }
                break;
            }
            case R.id.tv4: {
                tvTab4Selected = !tvTab4Selected;
                selected[3] = tvTab4Selected;
                if (tvTab4Selected) {
                    tvTab4.setCompoundDrawables(null, null, selectedDrawable, null);
                } else {
                    tvTab4.setCompoundDrawables(null, null, unselectedDrawable, null);
                }
                break;
            }
            case R.id.tv5: {
                tvTab5Selected = !tvTab5Selected;
                selected[4] = tvTab5Selected;
                if (tvTab5Selected) {
                    tvTab5.setCompoundDrawables(null, null, selectedDrawable, null);
                } else {
                    tvTab5.setCompoundDrawables(null, null, unselectedDrawable, null);
                }
                break;
            }
            case R.id.tv6: {
                tvTab6Selected = !tvTab6Selected;
                selected[5] = tvTab6Selected;
                if (tvTab6Selected) {
                    tvTab6.setCompoundDrawables(null, null, selectedDrawable, null);
                } else {
                    tvTab6.setCompoundDrawables(null, null, unselectedDrawable, null);
                }
                break;
            }
            default:
                break;
        }
        // Reached for every id, including one that matched no case.
        showChart();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.fragment_analysis_age_xinbai;
    }

    @Override
    protected void setListViewEmptyAdapter() {
        date = mActivity.date;
        mTitle = mActivity.mTitle;
        queryType = mActivity.queryType;
        title_horsv = mContentView.findViewById(
                R.id.title_horsv);
        left_container_listview = mContentView.findViewById(
                R.id.left_container_listview);
        content_horsv = mContentView.findViewById(R.id.content_horsv);
        title_horsv.setScrollView(content_horsv);
        content_horsv.setScrollView(title_horsv);
        adapter = new ALeftAdapter(leftList,mContext);
        left_container_listview.setAdapter(adapter);
        left_container_listview.setOnItemClickListener(this);
        // leftList is still empty here, so the left list's height is set to 0 until data arrives.
        fixListViewHeight(left_container_listview);
        mAdapter = new XBARightAdapter(mData, mContext);

        listView.setAdapter(mAdapter);
        ListenerManager.getInstance().registerListener(this);
    }

    /**
     * Each detail map goes from areaId to a map whose keys include "legendList", "axisData" and
     * each legend name, the latter holding that series' values, as showChart reads them.
     */
    Map<String, Map<String, List<String>>> entranceDetail;
    Map<String, Map<String, List<String>>> floorDetail;
    Map<String, Map<String, List<String>>> shopDetail;
    /**
     * type is the query type shown at the moment, and tabIndex selects it; typeMenu goes unchanged
     * into every request.
     */
    String type = Constants.TypeQueryString.ENTER.getValue();
    String typeMenu = "10";

    @Override
    protected void firstOrRefreshListViewData() {
        // No request is made until a shop is known. Responses whose status is not 1 reach onFail.
        if (shopDetailBean != null && type != null) {
            // type can change before the reply arrives, and the anonymous subscriber needs an
            // effectively final value, so the current type is copied here.
            final String requested = type;
            // The request runs on the io scheduler, and its callbacks are delivered on the main
            // thread, where the adapters and views can be touched.
            RetrofitFactory.getInstance()
                    .getGenericService()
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
                            // A transport error shows the message as a toast and asks the host
                            // activity to switch to tab1.
                            mActivity.changeTab(R.id.tab1);
                        }

                        @Override
                        public void onNext(TheResponse response) {
                            if (response.status == 1) {
                                // Passes the type that was requested, even if the tab switched
                                // while the request was in flight.
                                AnalysisCusFragAgeXinbai.this.onSuccess(requested, response);
                            } else {
                                AnalysisCusFragAgeXinbai.this.onFail(requested, String.valueOf(response.result));
                            }
                        }
                    });
        }
    }

    @Override
    public void onSuccess(String action, TheResponse theResponse) {
        // result must be a JsonObject with both a "group" and a "detail" member; each is turned
        // back into a string and parsed with GsonUtils.
        List<Map<String, String>> groups = GsonUtils.transferByStr(((JsonObject) theResponse.result).get("group").toString(), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        // A null group list becomes an empty one, so the cache slot is never null. An empty slot
        // still makes the next tab change fetch again.
        if (groups == null) groups = new ArrayList<>();
        // The result is filed under the slot of the type that was requested.
        switch (action == Constants.TypeQueryString.FLOOR.getValue() ? 1 : action == Constants.TypeQueryString.SHOP.getValue() ? 2 : 0) {
            // Also taken for any action that is neither FLOOR nor SHOP.
            case 0: {
                entranceDetail = GsonUtils.transferByStr(((JsonObject) theResponse.result).get("detail").toString(), new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
                mDataAgeEntrance = groups;
                break;
            }
            case 1: {
                floorDetail = GsonUtils.transferByStr(((JsonObject) theResponse.result).get("detail").toString(), new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
                mDataAgeFloor = groups;
                break;
            }
            case 2: {
                shopDetail = GsonUtils.transferByStr(((JsonObject) theResponse.result).get("detail").toString(), new TypeToken<Map<String, Map<String, List<String>>>>() {
                }.getType());
                mDataAgeShop = groups;
                break;
            }
        }
        // Only a reply for the type still shown rebuilds the visible lists; otherwise the reply is
        // only cached for a later tab change.
        if (action == type) {
            leftList.clear();
            mData.clear();
            // When the group list is empty, both lists stay cleared; both adapters are notified.
            if (groups != null && groups.size() > 0) {
                mData.addAll(groups);
                for (Map<String, String> data : mData) {
                    leftList.add(data.get("areaName"));
                }
            }
            adapter.notifyDataSetChanged();
            // Heights are recomputed after each notify, so the lists show every row inside the
            // scroll views.
            fixListViewHeight(left_container_listview);
            showContentView();
            mAdapter.notifyDataSetChanged();
            fixListViewHeight(listView);
            // Both panes highlight the first row, and the chart follows it through
            // selectedPosition.
            mAdapter.changeSelected(0);
            adapter.changeSelected(0);
            selectedPosition = 0;
        }
        // Called for every reply. Because showChart picks its detail map by tabIndex, it draws the
        // tab on screen, not the reply's tab.
        showChart();
    }

    @Override
    public void onError(String action, Throwable throwable) {
        super.onError(action, throwable);
        if (action == Constants.TypeQueryString.ENTER.getValue()) {
            mDataAgeEntrance.clear();
        } else if (action == Constants.TypeQueryString.FLOOR.getValue()) {
            mDataAgeFloor.clear();
        } else if (action == Constants.TypeQueryString.SHOP.getValue()) {
            mDataAgeShop.clear();
        }
        if (action == type) {
            mData.clear();
            leftList.clear();
            mAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListTab(String tab1, String tab2, String tab3) {

    }
    private List<String> leftList = new ArrayList<>();
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.changeSelected(position);
        adapter.changeSelected(position);
        if (selectedPosition >= 0 && selectedPosition != position) {
            selectedPosition = position;
            showChart();
        }
    }


    /**
     * One flag per series slot, with indices 0 to 5 matching tv1 to tv6; showChart takes the
     * legend at each true index.
     */
    boolean[] selected = new boolean[6];
    /**
     * 0 shows entrance data, 1 floor data and 2 shop data, both here and in showChart's choice of
     * detail map.
     */
    public int tabIndex = 0;

    @Override
    public void notifyViewData(String action, Object... obj) {
        if (ListenerManager.Type.CUS_TAB_CHANGE.equals(action)) {
            // obj[0] carries the new tab index as an int; a broadcast naming the tab already shown
            // does nothing.
            int index = (int) obj[0];
            if (index != tabIndex) {
                // Setting selectedPosition to -1 first makes this showChart call draw the default
                // chart while the lists are emptied and rebuilt.
                selectedPosition = -1;
                showChart();
                tabIndex = index;
                mData.clear();
                leftList.clear();
                mAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                switch (tabIndex) {
                    case 0: {
                        type = Constants.TypeQueryString.ENTER.getValue();
                        // A filled cache is copied into the lists at once; an empty one starts a
                        // fetch, whose result arrives later through onSuccess.
                        if (mDataAgeEntrance == null || mDataAgeEntrance.size() == 0) {
                            firstOrRefreshListViewData();
                        } else {
                            mData.addAll(mDataAgeEntrance);
                            mAdapter.notifyDataSetChanged();
                            leftList.clear();
                            for (Map<String, String> data : mData) {
                                leftList.add(data.get("areaName"));
                            }
                            adapter.notifyDataSetChanged();
                            fixListViewHeight(left_container_listview);
                            fixListViewHeight(listView);
                        }
                        break;
                    }
                    case 1: {
                        type = Constants.TypeQueryString.FLOOR.getValue();
                        if (mDataAgeFloor == null || mDataAgeFloor.size() == 0) {
                            firstOrRefreshListViewData();
                        } else {
                            mData.addAll(mDataAgeFloor);
                            mAdapter.notifyDataSetChanged();
                            leftList.clear();
                            for (Map<String, String> data : mData) {
                                leftList.add(data.get("areaName"));
                            }
                            adapter.notifyDataSetChanged();
                            fixListViewHeight(left_container_listview);
                            fixListViewHeight(listView);
                        }
                        break;
                    }
                    case 2: {
                        type = Constants.TypeQueryString.SHOP.getValue();
                        if (mDataAgeShop == null || mDataAgeShop.size() == 0) {
                            firstOrRefreshListViewData();
                        } else {
                            mData.addAll(mDataAgeShop);
                            mAdapter.notifyDataSetChanged();
                            leftList.clear();
                            for (Map<String, String> data : mData) {
                                leftList.add(data.get("areaName"));
                            }
                            adapter.notifyDataSetChanged();
                            fixListViewHeight(left_container_listview);
                            fixListViewHeight(listView);
                        }
                        break;
                    }
                }
                // After a cache hit, the first row is selected and charted. While a fetch is
                // pending, mData is empty, selectedPosition stays -1 and the default chart remains
                // until onSuccess resets it to 0.
                if (mData.size() > 0) {
                    selectedPosition = 0;
                    mAdapter.changeSelected(selectedPosition);
                    adapter.changeSelected(selectedPosition);
                    showChart();
                } else {
                    showChart();
                }
            }
        } else if (ListenerManager.Type.TV_CHANGE.equals(action)) {
            // obj holds the Date at 1, the int queryType at 2, the title at 3, the date string at
            // 4 and the sending activity at 5; only a sender that is an AnalysisCusActivity is
            // handled.
            Activity activity = (Activity) obj[5];
            if (activity instanceof AnalysisCusActivity) {
                dateTime = (Date) obj[1];
                date = (String) obj[4];
                mTitle = (String) obj[3];
                // Every cache is emptied so each tab fetches for the new date on its next change;
                // mData and the chart are left as they are here.
                mDataAgeEntrance.clear();
                mDataAgeFloor.clear();
                mDataAgeShop.clear();
                queryType = (int) obj[2];
                if (tv1 != null) {
                    tv1.setText(mTitle);
                }
            }
        }
    }

    /**
     * Sets the list's height to the sum of all rows so it can show every row inside its scroll
     * container. Rows are measured with an unspecified spec (0, 0). For example, three 40px rows
     * with a 1px divider give 40*3 + 1*2 = 122. With no rows the result is 0.
     */
    public void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        // With no adapter, the list keeps its current height.
        if (listAdapter == null) {
            return;
        } else {
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                // A null convertView makes the adapter build a new row view for each measurement.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Math.max keeps the divider term at 0 when the list has no rows.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void showChart() {
        if (!isHidden) {
            String html;
            if (selectedPosition >= 0 && selectedPosition < mData.size()) {
                String key = mData.get(selectedPosition).get("areaId");
                if (StringUtil.isBlank(key)) {
                    return;
                }
                // The map is chosen by tabIndex: 1 gives floor, 2 gives shop, and any other value
                // gives entrance.
                Map<String, Map<String, List<String>>> tabDetail = tabIndex == 1 ? floorDetail : tabIndex == 2 ? shopDetail : entranceDetail;
                if (tabDetail != null) {
                    // The detail map of the tab that is shown.
                    Map<String, List<String>> mapDetail = tabDetail.get(key);

                    if (mapDetail != null) {
                        List<String> allLegends = mapDetail.get("legendList");
                        List<EChartBean> series = new ArrayList<>();
                        List<String> axisData = mapDetail.get("axisData");
                        List<String> legendList = new ArrayList<>();
                        // allLegends is indexed by series slot. Every slot marked true needs an
                        // entry there, up to index 5.
                        for (int i = 0; i < selected.length; i++) {
                            if (selected[i]) {
                                legendList.add(allLegends.get(i));
                            }
                        }
                        for (int i = 0; i < legendList.size(); i++) {
                            EChartBean eChartBean = new EChartBean();
                            eChartBean.name = legendList.get(i);
                            eChartBean.data = mapDetail.get(eChartBean.name);
                            series.add(eChartBean);
                        }
                        // The host keeps the last axis labels and legends; setDefaultHtml reuses
                        // these axis labels.
                        mActivity.axisData = axisData;
                        mActivity.legendList = legendList;
                        String title = "''";
                        String legendPosition = "'top'";
                        int gridYValue = 30;
                        // Builds a createLineChart call whose arguments are an empty title, legend
                        // position 'top', grid offset 30, then the legends, axis labels and series
                        // as JSON. Double quotes are swapped for single quotes so the JSON sits
                        // inside the javascript: string, so ["a","b"] becomes ['a','b'].
                        html = "javascript:createLineChart(" + title + "," + legendPosition + "," + gridYValue + "," + JsonUtils.toJson(legendList).replace("\"", "'") + "," + JsonUtils.toJson(axisData).replace("\"", "'") + "," + JsonUtils.toJson(series).replace("\"", "'") + ");";
                        // The script is broadcast under CUS_ASA_CHART_CHANGE for whichever
                        // listener draws the chart.
                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_ASA_CHART_CHANGE, html);
                    }
                }
            } else {
                setDefaultHtml();
            }
        }
    }


    /**
     * Broadcasts a placeholder chart with no legends, the host's last axis labels and one fixed
     * series of seven zero values, in the same createLineChart argument order as showChart.
     */
    private void setDefaultHtml() {
        String html = "javascript:createLineChart('','top',30,[],"+JsonUtils.toJson(mActivity==null?"[]":mActivity.axisData).replace("\"", "'")+",[{'data':['0','0','0','0','0','0','0'],'name':'0~10岁','type':'line'}]);";
        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_ASA_CHART_CHANGE, html);
    }
}
