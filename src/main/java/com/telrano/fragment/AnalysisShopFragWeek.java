/*
 * Runs the week view of a shop analysis screen: it requests the shop's weekly market data, turns
 * the response into KPI rows for the list, and turns the selected row's chart detail into
 * JavaScript call strings broadcast as SHOPS_ASA_CHART_CHANGE. onAttach copies the shop, date, tab
 * and menu indices from the host activity, and setListViewEmptyAdapter registers for menu and tab
 * events. onSuccess fills both mData and listDetail, which showChart and buildHtml then read. Each
 * click, menu change or tab change updates an index and redraws the chart.
 */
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
import com.telrano.entity.ChartDetailBean;
import com.telrano.entity.EChartBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分析店铺-周
 */
public class AnalysisShopFragWeek extends BaseListViewFragment implements
		Listener {
	
	//数据
	private List<KPI> mData = new ArrayList<KPI>();
	private AnalysisShopActivity mActivity;
	private AnalysisShopAdapter mAdapter;

	//其他
	private ShopDetailBean shopDetailBean;
	public AnalysisShopFragWeek() {
		super(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hasDatePickerTab = false;
		// The host must be an AnalysisShopActivity, or this cast throws ClassCastException.
		mActivity = (AnalysisShopActivity) activity;
		shopDetailBean = mActivity.mShop;
		//设置请求参数
		date = mActivity.date;
		queryType = Constants.TypeQueryInt.ONE.getCode();
		tabIndex = mActivity.tabIndex;
		popuItemIndex = mActivity.popuItemIndex;
		mTitle = mActivity.mTitle;
	}

	@Override
	protected void setListViewEmptyAdapter() {
		// The adapter is built on mData itself, so clearing or refilling mData and then calling
		// notifyDataSetChanged is enough to refresh the list.
		mAdapter = new AnalysisShopAdapter(mData, mContext);
		mAdapter.setPopuItemIndex(popuItemIndex);
		listView.setAdapter(mAdapter);
		// Date and title are read again from the activity at this point, so later changes to them
		// are picked up.
		date = mActivity.date;
		mTitle = mActivity.mTitle;
		hasDatePicker = true;
		//注册监听，接收菜单和tab切换事件
		ListenerManager.getInstance().registerListener(this);
	}

	@Override
	protected void firstOrRefreshListViewData() {
		// The request runs on the IO scheduler and its callbacks run on the main thread, where the
		// views and adapter are touched.
		RetrofitFactory.getInstance().getGenericService()
				.data_market_week(
						UserBll.buildDataMarketWeekRequestParam(shopDetailBean.getShopId(), date))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<TheResponse<JsonObject>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						AnalysisShopFragWeek.this.onError(typeMenu, e);
					}

					@Override
					public void onNext(TheResponse theResponse) {
						// Status 1 reaches onSuccess; other statuses reach onFail.
						if (theResponse.status == 1) {
							AnalysisShopFragWeek.this.onSuccess(typeMenu,
									theResponse);
						} else {
							// String.valueOf turns a null result into the text "null".
							AnalysisShopFragWeek.this.onFail(typeMenu, String.valueOf(theResponse.result));
						}
					}
				});

	}
	/**
	 * Holds the parsed per-date chart detail from the last successful load; buildHtml searches it
	 * by record time.
	 */
	List<Map<String, ChartDetailBean>> listDetail;
	@Override
	public void onSuccess(String type, TheResponse theResponse) {
		// Each element of detail is a map from a record time to that period's chart data.
		listDetail = GsonUtils.transferByStr(theResponse.detail.toString(),
				new TypeToken<List<Map<String, ChartDetailBean>>>() {
				}.getType());
		
		List<KPI> list = new ArrayList<KPI>();
		List<Map<String, KPI>> mList = GsonUtils.transferByStr(
				theResponse.group.toString(),
				new TypeToken<List<Map<String, KPI>>>() {
				}.getType());
		// Each key of a group map becomes one row whose record time is the key. A null KPI becomes
		// an empty KPI so the period still shows, e.g. [{"周一":{...}},{"周二":null}] gives two rows.
		for (Map<String, KPI> m : mList) {
			for (String subtime : m.keySet()) {
				KPI kpi = m.get(subtime);
				if (kpi == null) {
					kpi = new KPI();
				}
				kpi.setRecordTime(subtime);
				list.add(kpi);
			}
		}

		// An empty group leaves the previous rows in place, and the chart is still redrawn from
		// them.
		if (list != null && list.size() > 0) {
			mData.clear();
			mData.addAll(list);
		}
		showContentView();
		showChart();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String type, Throwable ex) {
		super.onError(type, ex);
		// Timeouts are only logged; every other error also shows its message in a toast.
		if (!(ex instanceof SocketTimeoutException)) {
			Toast.makeText(App.getInstance(), ex.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		LogUtils.e(ex.toString());

		showChart();
	}

	@Override
	protected void firstOrRefreshFail(String type, String msg) {
		super.firstOrRefreshFail(type, msg);
		// A failed load empties the list, so showChart then falls back to the default chart.
		mData.clear();
		mAdapter.notifyDataSetChanged();
	}

	//**************************fragment 和 listview之间函数************************定义
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter's highlight is updated on every click, but the chart is rebuilt only when
		// the position actually changes.
		mAdapter.changeSelected(position);
		if (selectedPosition != position) {
			selectedPosition = position;
			showChart();
		}
	}

	/**
	 * **************************** 接收各种触发事件 **************************
	 */
	int popuItemIndex = 0;
	int tabIndex = 0;
	String typeMenu = null;

	@Override
	public void notifyViewData(String type, Object... params) {
		// params[0] must be an Integer index; the pie/line choice changes only the chart, so the
		// list rows are not refreshed.
		if (ListenerManager.Type.SHOPS_ASA_MENU_CHANGE.equals(type)) {
			int position = (Integer) params[0];
			if (position != popuItemIndex) {
				popuItemIndex = position;
				mAdapter.setPopuItemIndex(popuItemIndex);
				showChart();
			}

		} else if (ListenerManager.Type.SHOPS_ASA_TAB_CHANGE.equals(type)) {
			int position = (Integer) params[0];
			if (position != tabIndex) {
				tabIndex = position;
				mAdapter.notifyDataSetChanged();
				showChart();
			}
		}
	}
	//**************************fragment 和 listview之间函数************************定义 end

	//**************************chart相关***********************************定义
	@Override
	public void showChart() {
		// Nothing is sent while the fragment is hidden.
		if (!isHidden) {
			// An out-of-range selection, such as after the list was cleared, sends the placeholder
			// chart; a row with a blank record time sends nothing.
			if (mData == null
					|| (mData != null && selectedPosition >= mData.size())) {
				setDefaultHtml();
			} else {
				String date = mData.get(selectedPosition).getRecordTime();
				if (!StringUtil.isBlank(date)) {
					buildHtml(date);

				}
			}
		}
	}

	/**
	 * Finds the first detail map holding this date and broadcasts one chart call. tabIndex 0 picks
	 * passenger data and other values pick sales; popuItemIndex 0 picks the pie chart and other
	 * values pick the line chart. If no map holds the date, nothing is broadcast.
	 */
	void buildHtml(String date) {
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		Map<String, String> slice = null;
		for (Map<String, ChartDetailBean> map : listDetail) {
			if (!map.containsKey(date))
				continue;
			ChartDetailBean bean = map.get(date);
			if (tabIndex == 0) {
				if (popuItemIndex == 0) {
					Map<String, List<String>> pieChart = bean.pieChart_passenger;
					if (pieChart != null) {
						// The legendList entry is removed from the bean's own map, so it is
						// neither a slice nor part of the total, and it stays removed for later
						// redraws.
						pieChart.remove("legendList");
						int total = getTotal(pieChart);
						
						for (String key : pieChart.keySet()) {
							slice = new HashMap<String, String>();

							String value = pieChart.get(key).get(0);
							slice.put("value", value);
							slice.put("name", key);
							// With slice values "30" and "70" the total is 100, so the first
							// tooltip reads 占比:30.0%.
							slice.put("tooltip", "人数:" + value + "人<br>占比:" + getPer(total, getValue(value)) + "%");
							listData.add(slice);
						}

						String html = "javascript:createPieChart("
								+ JsonUtils.toJson(listData) + ");";
						ListenerManager.getInstance().sendBroadCast(
								ListenerManager.Type.SHOPS_ASA_CHART_CHANGE, html);
					}
				} else {
					ChartBean cbean = bean.lineChart_passenger;
					List<EChartBean> list = new ArrayList<EChartBean>();
					EChartBean ebean = new EChartBean();
					// Only the first legend name and the first KPI series are plotted.
					ebean.name = cbean.legendList.get(0);
					ebean.data = cbean.passengerKPI1;
					list.add(ebean);
					String title = "'客流量(人)'";
					String toolTipPosition = "'top'";
					int top = 30;
					// The JSON's double quotes become single quotes so that these arrays match the
					// single-quoted literals in the call string, e.g. ['周一','周二'].
					String chartControllerJsonStr = JsonUtils.toJson(cbean.legendList)
							.replace("\"", "'");
					String xAxisJsonStr = JsonUtils.toJson(cbean.axisData).replace("\"",
							"'");
					String seriesJsonStr = JsonUtils.toJson(list).replace("\"", "'");

					String html = "javascript:createLineChart(" + title + ","
							+ toolTipPosition + "," + top + ","
							+ chartControllerJsonStr + "," + xAxisJsonStr
							+ "," + seriesJsonStr + ");";
					ListenerManager.getInstance().sendBroadCast(
							ListenerManager.Type.SHOPS_ASA_CHART_CHANGE, html);
				}

			} else {
				if (popuItemIndex == 0) {
					Map<String, List<String>> pieChart = bean.pieChart_sale;
					if (pieChart != null) {
						pieChart.remove("legendList");
						int total = getTotal(pieChart);
						for (String key : pieChart.keySet()) {
							slice = new HashMap<String, String>();
							String value = pieChart.get(key).get(0);
							slice.put("value", value);
							slice.put("name", key);
							slice.put("tooltip", "销售额:" + value + "元<br>占比:" + getPer(total, getValue(value)) + "%");
							listData.add(slice);
						}
						String html = "javascript:createPieChart("
								+ JsonUtils.toJson(listData) + ");";
						ListenerManager.getInstance().sendBroadCast(
								ListenerManager.Type.SHOPS_ASA_CHART_CHANGE, html);
					}
				} else {
					ChartBean cbean = bean.lineChart_sale;
					List<EChartBean> list = new ArrayList<EChartBean>();
					EChartBean ebean = new EChartBean();
					ebean.name = cbean.legendList.get(0);
					ebean.data = cbean.saleKPI1;
					list.add(ebean);
					String title = "'销售额(元)'";
					String toolTipPosition = "'top'";
					int top = 30;
					String chartControllerJsonStr = JsonUtils.toJson(cbean.legendList)
							.replace("\"", "'");
					String xAxisJsonStr = JsonUtils.toJson(cbean.axisData).replace("\"",
							"'");
					String seriesJsonStr = JsonUtils.toJson(list).replace("\"", "'");

					String html = "javascript:createLineChart(" + title + ","
							+ toolTipPosition + "," + top + ","
							+ chartControllerJsonStr + "," + xAxisJsonStr
							+ "," + seriesJsonStr + ");";
					ListenerManager.getInstance().sendBroadCast(
							ListenerManager.Type.SHOPS_ASA_CHART_CHANGE, html);
				}
			}

			// Stops after the first map that holds the date, so any later duplicates are ignored.
			break;
		}
	}

	// 计算total
	private int getTotal(Map<String, List<String>> pieChart) {
		int total = 0;
		for (String key : pieChart.keySet()) {
			String value = pieChart.get(key).get(0);
			if (value != null && !"".equals(value) && !"--".equals(value)) {
				try {
					total += (int) (Float.parseFloat(value));
				} catch (NumberFormatException e) {
				}
			} else {
				total += 0;

			}
		}
		return total;
	}

	// 获得value
	private int getValue(String value) {
		int number = 0;
		if (value != null && !"".equals(value) && !"--".equals(value)) {
			try {
				number = (int) Float.parseFloat(value);
			} catch (NumberFormatException e) {
			}
		} else {
			number = 0;
		}
		return number;
	}

	// 获取百分比
	private float getPer(int total, int value) {
		float per = 0;
		if (total == 0)
			return per;
		per = ((value) * 100f / (total));

		return per;
	}

	/**
	 * Sends a placeholder chart for the current tab and menu: an empty pie, or a four-point line
	 * of zeros with the same title as the real line chart.
	 */
	private void setDefaultHtml() {
		String html = "";
		if (tabIndex == 0) {
			if (popuItemIndex == 0) {
				html = "javascript:createPieChart([]);";
			} else {
				html = "javascript:createLineChart('客流量(人)','top',30,['客流量'],['周一','周二','周三','周四'],[{'data':['0','0','0','0'],'name':'客流量','type':'line'}]);";
			}
		} else {
			if (popuItemIndex == 0) {
				html = "javascript:createPieChart([]);";
			} else {
				html = "javascript:createLineChart('销售额(元)','top',30,['销售额'],['周一','周二','周三','周四'],[{'data':['0','0','0','0'],'name':'销售额','type':'line'}]);";
			}
		}

		ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_ASA_CHART_CHANGE,
				html);

	}
}
