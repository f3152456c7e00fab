/*
 * Shows an age breakdown of visitors for one shop: a left list of area names beside a right table
 * of rows, and a line chart drawn by a JavaScript call that is broadcast through ListenerManager.
 * Rows for three query types (entrance, floor and shop) are fetched over Retrofit and cached per
 * type, along with a detail map keyed by area id. Tab-change broadcasts switch the type and reuse
 * that type's cache when it is non-empty, otherwise they fetch. A row click or one of eight legend
 * toggles rebuilds the chart from the selected row's area id, the current tab's detail map and the
 * toggle flags. A date or title change broadcast empties all three caches, so a later tab switch
 * fetches again.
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
import com.telrano.adapter.ARightAdapter;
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

/**
 * Registers itself with ListenerManager in setListViewEmptyAdapter, so notifyViewData receives tab
 * and date broadcasts from then on.
 */
public class AnalysisCusFragAge extends BaseListViewFragment implements
		Listener {
	private ShopDetailBean shopDetailBean;

	/**
	 * Per-type detail caches keyed by area id; each inner map holds "legendList", "axisData" and
	 * one value list per legend name, as read by showChart.
	 */
	Map<String, Map<String, List<String>>> entranceDetail;
	Map<String, Map<String, List<String>>> floorDetail;
	Map<String, Map<String, List<String>>> shopDetail;

	private AnalysisCusActivity mActivity;
	public TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5, tvTab6, tvTab7,
			tvTab8;

	public boolean tvTab1Selected, tvTab2Selected, tvTab3Selected,
			tvTab4Selected, tvTab5Selected, tvTab6Selected, tvTab7Selected,
			tvTab8Selected;
	private ListView left_container_listview;
	ALeftAdapter adapter;
	ARightAdapter mAdapter;
	/**
	 * Rows now shown in the right table; leftList holds their "areaName" values in the same order,
	 * so a position means the same row in both lists.
	 */
	private List<Map<String, String>> mData = new ArrayList<>();
	/**
	 * Group rows cached per query type; an empty list makes a switch to that tab fetch again
	 * instead of reusing it.
	 */
	private List<Map<String, String>> mDataAgeEntrance = new ArrayList<>();
	private List<Map<String, String>> mDataAgeFloor = new ArrayList<>();
	private List<Map<String, String>> mDataAgeShop = new ArrayList<>();
	private MHorizontalScrollView content_horsv, title_horsv;
	/**
	 * One flag per legend toggle; flag i picks entry i of the detail's legendList when the chart
	 * is built.
	 */
	boolean[] selected = new boolean[8];
	/**
	 * Current query type; requests are built from it, and a response only updates the visible
	 * lists when its captured type is still this value.
	 */
	String type = Constants.TypeQueryString.ENTER.getValue();
	String typeMenu = "10";
	/**
	 * 0 is entrance, 1 floor, 2 shop, as used by notifyViewData and showChart.
	 */
	public int tabIndex = 0;
	private List<String> leftList = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AnalysisCusActivity, or this cast throws ClassCastException.
		mActivity = (AnalysisCusActivity) activity;
		shopDetailBean = mActivity.mShop;
		hasDatePicker = true;
		date = mActivity.date;
		queryType = mActivity.queryType;
		mTitle = mActivity.mTitle;
	}

	public AnalysisCusFragAge() {
		super(true);
	}

	@Override
	protected void initView() {
		super.initView();
		// The first four legend series are shown when the view opens, and their flags say so.
		tvTab1Selected = tvTab2Selected = tvTab3Selected = tvTab4Selected = true;
		selected[0] = true;
		selected[1] = true;
		selected[2] = true;
		selected[3] = true;
		// TVs
		tvTab1 = mContentView.findViewById(R.id.tv1);
		tvTab2 = mContentView.findViewById(R.id.tv2);
		tvTab3 = mContentView.findViewById(R.id.tv3);
		tvTab4 = mContentView.findViewById(R.id.tv4);
		tvTab5 = mContentView.findViewById(R.id.tv5);
		tvTab6 = mContentView.findViewById(R.id.tv6);
		tvTab7 = mContentView.findViewById(R.id.tv7);
		tvTab8 = mContentView.findViewById(R.id.tv8);
		tvTab1.setOnClickListener(v -> setTabSelected(R.id.tv1));
		tvTab2.setOnClickListener(v -> setTabSelected(R.id.tv2));
		tvTab3.setOnClickListener(v -> setTabSelected(R.id.tv3));
		tvTab4.setOnClickListener(v -> setTabSelected(R.id.tv4));
		tvTab5.setOnClickListener(v -> setTabSelected(R.id.tv5));
		tvTab6.setOnClickListener(v -> setTabSelected(R.id.tv6));
		tvTab7.setOnClickListener(v -> setTabSelected(R.id.tv7));
		tvTab8.setOnClickListener(v -> setTabSelected(R.id.tv8));
		// title
		tv1 = mContentView.findViewById(R.id.title);
		tv1.setText(mTitle);
		// Tapping the title opens the date picker.
		tv1.setOnClickListener(v -> initDatePicker());
	}

	/**
	 * Toggles one of the eight legend flags, mirrors it into selected, swaps the item's right-hand
	 * icon and redraws the chart; an unknown id changes nothing but still redraws.
	 */
	void setTabSelected(int viewId) {
		// Bounds are set on both drawables because setCompoundDrawables draws with the bounds
		// already on the drawable.
		Drawable drawableUnSelected = this.getResources().getDrawable(
				R.mipmap.icon_age_select);
		drawableUnSelected.setBounds(0, 0,
				drawableUnSelected.getMinimumWidth(),
				drawableUnSelected.getMinimumHeight());
		Drawable drawableSelected = this.getResources().getDrawable(
				R.mipmap.icon_age_selected);
		drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(),
				drawableSelected.getMinimumHeight());
		switch (viewId) {
		case R.id.tv1:
			tvTab1Selected = !tvTab1Selected;
			selected[0] = tvTab1Selected;
			if (tvTab1Selected) {
				tvTab1.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab1.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv2:
			tvTab2Selected = !tvTab2Selected;
			selected[1] = tvTab2Selected;
			if (tvTab2Selected) {
				tvTab2.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab2.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv3:
			tvTab3Selected = !tvTab3Selected;
			selected[2] = tvTab3Selected;
			if (tvTab3Selected) {
				tvTab3.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab3.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv4:
			tvTab4Selected = !tvTab4Selected;
			selected[3] = tvTab4Selected;
			if (tvTab4Selected) {
				tvTab4.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab4.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv5:
			tvTab5Selected = !tvTab5Selected;
			selected[4] = tvTab5Selected;
			if (tvTab5Selected) {
				tvTab5.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab5.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv6:
			tvTab6Selected = !tvTab6Selected;
			selected[5] = tvTab6Selected;
			if (tvTab6Selected) {
				tvTab6.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab6.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv7:
			tvTab7Selected = !tvTab7Selected;
			selected[6] = tvTab7Selected;
			if (tvTab7Selected) {
				tvTab7.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab7.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		case R.id.tv8:
			tvTab8Selected = !tvTab8Selected;
			selected[7] = tvTab8Selected;
			if (tvTab8Selected) {
				tvTab8.setCompoundDrawables(null, null, drawableSelected, null);
			} else {
				tvTab8.setCompoundDrawables(null, null, drawableUnSelected,
						null);
			}
			break;
		}
		showChart();
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.fragment_analysis_age;
	}

	@Override
	protected void setListViewEmptyAdapter() {
		// Date, title and query type are copied from the activity again, since they may have
		// changed after onAttach.
		date = mActivity.date;
		mTitle = mActivity.mTitle;
		queryType = mActivity.queryType;
		// UI
		title_horsv = (MHorizontalScrollView) mContentView
				.findViewById(R.id.title_horsv);
		left_container_listview = (ListView) mContentView
				.findViewById(R.id.left_container_listview);
		content_horsv = (MHorizontalScrollView) mContentView
				.findViewById(R.id.content_horsv);
		// Each scroll view is given the other so the title row and the content scroll horizontally
		// together.
		title_horsv.setScrollView(content_horsv);
		content_horsv.setScrollView(title_horsv);
		// left
		adapter = new ALeftAdapter(leftList, mContext);
		left_container_listview.setAdapter(adapter);
		left_container_listview.setOnItemClickListener(this);
		fixListViewHeight(left_container_listview);
		// right
		mAdapter = new ARightAdapter(mData, mContext);
		listView.setAdapter(mAdapter);
		// From here on notifyViewData receives tab and date broadcasts.
		ListenerManager.getInstance().registerListener(this);
	}

	@Override
	protected void firstOrRefreshListViewData() {
		// Without a shop or a type no request is sent and the lists stay as they are.
		if (shopDetailBean == null || type == null)
			return;
		// Captured so the callbacks report the type this request was made for, even if the tab
		// changes before the response arrives.
		final String requested = type;
		RetrofitFactory
				.getInstance()
				.getGenericService()
				.faceData_floorOrShopOrEntrance(
						UserBll.buildFaceDataFloorOrShopOrEntranceRequestParam(
								shopDetailBean.getShopId(), date, queryType,
								type, typeMenu))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new BaseSubscriber<TheResponse<JsonObject>>() {

							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								Toast.makeText(App.getInstance(),
										e.getMessage(), Toast.LENGTH_SHORT)
										.show();
								LogUtils.e(e.toString());
								AnalysisCusFragAge.this.onError(requested, e);
								// After a failed request the activity is moved to tab1.
								mActivity.changeTab(R.id.tab1);
							}

							@Override
							public void onNext(TheResponse theResponse) {
								// Status 1 reaches onSuccess; other statuses reach onFail.
								if (theResponse.status == 1) {
									AnalysisCusFragAge.this.onSuccess(requested,
											theResponse);
								} else {
									AnalysisCusFragAge.this.onFail(requested, String.valueOf(theResponse.result));
								}
							}
						});
	}

	@Override
	public void onSuccess(String action, TheResponse theResponse) {
		// "group" becomes the row list, and a null parse result is replaced by an empty list so
		// the caches and the visible lists never hold null.
		List<Map<String, String>> listGroup = GsonUtils.transferByStr(
				((JsonObject) theResponse.result).get("group").toString(),
				new TypeToken<List<Map<String, String>>>() {
				}.getType());
		if (listGroup == null) listGroup = new ArrayList<>();
		// The cache slot is the one of the type that was requested.
		switch (action == Constants.TypeQueryString.FLOOR.getValue() ? 1 : action == Constants.TypeQueryString.SHOP.getValue() ? 2 : 0) {
		case 0:
			entranceDetail = GsonUtils
					.transferByStr(
							((JsonObject) theResponse.result).get("detail")
									.toString(),
							new TypeToken<Map<String, Map<String, List<String>>>>() {
							}.getType());
			mDataAgeEntrance = listGroup;
			break;
		case 1:
			floorDetail = GsonUtils
					.transferByStr(
							((JsonObject) theResponse.result).get("detail")
									.toString(),
							new TypeToken<Map<String, Map<String, List<String>>>>() {
							}.getType());
			mDataAgeFloor = listGroup;
			break;
		case 2:
			shopDetail = GsonUtils
					.transferByStr(
							((JsonObject) theResponse.result).get("detail")
									.toString(),
							new TypeToken<Map<String, Map<String, List<String>>>>() {
							}.getType());
			mDataAgeShop = listGroup;
			break;
		}
		// Only a response for the type still shown refills the visible lists and selects row 0; a
		// late response for another tab just fills its cache.
		if (action == type) {
			leftList.clear();
			mData.clear();
			if (listGroup != null && listGroup.size() > 0) {
				mData.addAll(listGroup);
				for (Map<String, String> map : mData) {
					leftList.add(map.get("areaName"));
				}
			}
			adapter.notifyDataSetChanged();
			fixListViewHeight(left_container_listview);
			showContentView();
			mAdapter.notifyDataSetChanged();
			fixListViewHeight(listView);
			mAdapter.changeSelected(0);
			adapter.changeSelected(0);
			selectedPosition = 0;
		}
		// The chart is redrawn in both cases, using whichever detail map matches the current tab.
		showChart();
	}

	@Override
	public void onError(String action, Throwable theResponse) {
		super.onError(action, theResponse);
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

	/**
	 * Both lists are highlighted at once. The chart is only redrawn when a row is already selected
	 * and the click picks a different row: with selectedPosition 0, clicking row 2 redraws;
	 * clicking row 2 again only re-highlights.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAdapter.changeSelected(position);
		adapter.changeSelected(position);
		if (selectedPosition < 0 || selectedPosition == position) {
			return;
		}
		selectedPosition = position;
		showChart();
	}

	@Override
	public void notifyViewData(String type, Object... data) {
		// data[0] is the new tab index; choosing the tab already shown does nothing.
		if (ListenerManager.Type.CUS_TAB_CHANGE.equals(type)) {
			int index = (int) data[0];
			if (index == tabIndex) {
				return;
			}
			// Setting -1 before showChart sends the default empty chart while the new type loads
			// or is restored.
			selectedPosition = -1;
			showChart();
			tabIndex = index;
			mData.clear();
			leftList.clear();
			mAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			switch (tabIndex) {
			case 0:
				this.type = Constants.TypeQueryString.ENTER.getValue();
				if (mDataAgeEntrance == null || mDataAgeEntrance.size() == 0) {
					firstOrRefreshListViewData();
				} else {
					mData.addAll(mDataAgeEntrance);
					mAdapter.notifyDataSetChanged();
					leftList.clear();
					for (Map<String, String> map : mData) {
						leftList.add(map.get("areaName"));
					}
					adapter.notifyDataSetChanged();
					fixListViewHeight(left_container_listview);
					fixListViewHeight(listView);
				}
				break;
			case 1:
				this.type = Constants.TypeQueryString.FLOOR.getValue();
				if (mDataAgeFloor == null || mDataAgeFloor.size() == 0) {
					firstOrRefreshListViewData();
				} else {
					mData.addAll(mDataAgeFloor);
					mAdapter.notifyDataSetChanged();
					leftList.clear();
					for (Map<String, String> map : mData) {
						leftList.add(map.get("areaName"));
					}
					adapter.notifyDataSetChanged();
					fixListViewHeight(left_container_listview);
					fixListViewHeight(listView);
				}
				break;
			case 2:
				this.type = Constants.TypeQueryString.SHOP.getValue();
				if (mDataAgeShop == null || mDataAgeShop.size() == 0) {
					firstOrRefreshListViewData();
				} else {
					mData.addAll(mDataAgeShop);
					mAdapter.notifyDataSetChanged();
					leftList.clear();
					for (Map<String, String> map : mData) {
						leftList.add(map.get("areaName"));
					}
					adapter.notifyDataSetChanged();
					fixListViewHeight(left_container_listview);
					fixListViewHeight(listView);
				}
			}
			// A filled list selects row 0 and charts it; an empty one keeps -1, so showChart sends
			// the default chart.
			if (mData.size() > 0) {
				selectedPosition = 0;
				mAdapter.changeSelected(selectedPosition);
				adapter.changeSelected(selectedPosition);
				showChart();
			} else {
				showChart();
			}
		} else if (ListenerManager.Type.TV_CHANGE.equals(type)) {
			Activity activity = (Activity) data[5];
			if (activity instanceof AnalysisCusActivity) {
				dateTime = (Date) data[1];
				date = (String) data[4];
				mTitle = (String) data[3];
				// All three caches are emptied but nothing is fetched here; the fetch happens on
				// the next switch to a different tab.
				mDataAgeEntrance.clear();
				mDataAgeFloor.clear();
				mDataAgeShop.clear();
				queryType = (int) data[2];
				if (tv1 != null) {
					tv1.setText(mTitle);
				}
			}
		}

	}

	/**
	 * Sets the list's height to fit every item, so the list does not scroll on its own inside the
	 * horizontal scroll views.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			// measure(0, 0) passes UNSPECIFIED specs, so each item takes its own wanted height.
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度
			totalHeight += listViewItem.getMeasuredHeight();
		}
		// For example, three items of 40px with a 2px divider give 120 + 2 × 2 = 124px; an empty
		// adapter gives 0.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void showChart() {
		if(isHidden) return;
		if (selectedPosition < 0 || selectedPosition >= mData.size()) {
			setDefaultHtml();
			return;
		}
		String key = mData.get(selectedPosition).get("areaId");
		Map<String, Map<String, List<String>>> tabDetail = tabIndex == 1 ? floorDetail : tabIndex == 2 ? shopDetail : entranceDetail;
		if (StringUtil.isBlank(key) || tabDetail == null) {
			return;
		}
		Map<String, List<String>> mapDetail = tabDetail.get(key);
		if (mapDetail == null)
			return;
		List<String> allLegendList = mapDetail.get("legendList");
		List<EChartBean> series = new ArrayList<>();
		List<String> axisData = mapDetail.get("axisData");
		List<String> legendList = new ArrayList<>();
		// Legend names are taken in toggle order, so turning flags off removes those series from
		// the chart while the remaining ones keep their order.
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				legendList.add(allLegendList.get(i));
			}
		}
		// Each series takes its values from the detail entry whose key is its legend name.
		for (int i = 0; i < legendList.size(); i++) {
			EChartBean eChartBean = new EChartBean();
			eChartBean.name = legendList.get(i);
			eChartBean.data = mapDetail.get(eChartBean.name);
			series.add(eChartBean);
		}
		// Stored on the activity; setDefaultHtml reuses axisData so the empty chart keeps the last
		// axis labels.
		mActivity.axisData = axisData;
		mActivity.legendList = legendList;
		// Builds a createLineChart call with three fixed leading arguments followed by the legend
		// names, axis labels and series as JSON.
		String html = "javascript:createLineChart('','top',30," + JsonUtils.toJson(legendList) + ","
				+ JsonUtils.toJson(axisData) + "," + JsonUtils.toJson(series)
				+ ");";
		ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_ASA_CHART_CHANGE,
				html);
	}

	/**
	 * Sends a chart with no legend, the activity's last axis labels (or "[]" when detached) and
	 * one series of seven zero points.
	 */
	private void setDefaultHtml() {
		String html = "javascript:createLineChart('','top',30,[],"
				+ JsonUtils.toJson(mActivity == null ? "[]"
						: mActivity.axisData) + ","
				+ "[{'data':['0','0','0','0','0','0','0'],'name':'0~10岁','type':'line'}]);";
		ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_ASA_CHART_CHANGE,
				html);
	}

	/**
	 * Left empty: this view has no table titles or hot-point marker to set.
	 */
	@Override
	protected void setListTab(String tvTableTitle_2, String tvTableTitle_3,
			String showHotPoint) {

	}
}
