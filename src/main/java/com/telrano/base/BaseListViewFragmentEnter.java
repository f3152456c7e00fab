/*
 * Base fragment for a pull-to-refresh list with a three-column header, where the first column
 * opens a date picker and the second flips the sort order. createView inflates the layout, reads
 * the "type" argument and runs init. init wires the refresh, paging and header clicks, adds the
 * optional footer and header, and lets the subclass set the adapter. Loading always goes through
 * firstOrRefreshListViewData or moreListViewData, with loadDataType, line and loadState telling
 * the fetch which case applies. Date state (dateTime, queryType, mWeek, mSeason, mTitle) is shared
 * with the host activity: the picker reads it from the host, writes the choice back and broadcasts
 * TV_CHANGE, and update receives such changes from elsewhere.
 */
package com.telrano.base;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.activity.AnalysisCusActivity;
import com.telrano.activity.AnalysisShopActivity;
import com.telrano.activity.ShopActivity;
import com.telrano.timepicker.TimePickerView;
import com.telrano.utils.TheExtraUtils;
import com.telrano.utils.comm.ListenerManager;
import com.library.util.DialogCustom;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 抽象类：带日期选择和排序表头的列表页面基类
 * <p/>
 */
public abstract class BaseListViewFragmentEnter extends BaseFragment implements AdapterView.OnItemClickListener {

    private final String TAG = getClass().getSimpleName();

    protected ListView listView;

    protected TextView tv1;
    protected TextView tv2;
    protected ImageView iv2;
    protected TextView tv3;

    protected Activity activity;
    protected boolean hasHeader;
    protected boolean hasFooter;
    protected boolean hasDatePicker;
    protected boolean isLastPage;

    public int page = 1;
    public int lastVisibleIndex = 0;
    protected long dline = 0L;
    protected int pageSize = 1;

    protected int lastPosition = 0;
    protected int firstVisibleIndex = 0;

    protected int selectedPosition = 0;

    /**
     * Starts as TypeQueryInt.FOUR; initDatePicker, a picker selection or update overwrite it, and
     * the selected value is copied to the host activity.
     */
    protected int queryType = Constants.TypeQueryInt.FOUR.getCode();
    protected int tabType = TimePickerView.TYPE_DAY;
    public Date dateTime;
    public String code;
    protected String date = App.getInstance().date;

    TimePickerView pvTime;
    public boolean hasDatePickerTab = true;

    protected String mTitle;
    protected int mWeek;
    protected int mSeason;

    /**
     * When false, init does not load, and the first load waits for reloadOnResume to see loadState
     * NOLOAD.
     */
    private boolean loadDataImmeditely;// 是否立即加载数据
    /**
     * True means descending; centerClick flips it and swaps the arrow icon in iv2 to match.
     */
    protected boolean desc = true;
    protected boolean isHidden;
    protected String type;
    protected View mHeaderView;
    protected View mFooterView;

    public BaseListViewFragmentEnter(boolean loadDataImmeditely) {
        this.loadDataImmeditely = loadDataImmeditely;
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(getContentViewLayout(), null);
        // The "type" argument (the same key as IntentString.Type) is sent as the sender tag with
        // every TV_CHANGE broadcast.
        if (getArguments() != null)
            type = getArguments().getString("type");
        // init must run after mContentView is assigned, because every findViewById in it reads
        // from mContentView.
        init();
    }

    protected int getContentViewLayout() {
        return R.layout.common_refresh_list_view_enter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        setSwipeRefreshLayoutResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    public void init() {

        mSwipeRefreshLayout = mContentView.findViewById(R.id.swipe_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull clears line so paging restarts from the top, and passes false because
                    // the swipe spinner already shows progress.
                    loadDataType = LoadDataType.REFRESH;
                    line = null;
                    refreshList(false);
                }
            });
            TheExtraUtils.setSwipeRefreshLayoutStyle(mSwipeRefreshLayout);
        }

        listView = mContentView.findViewById(R.id.listview);

        listView.setSoundEffectsEnabled(false);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more once the last visible position reaches the last row of the count,
                // which includes header and footer rows; e.g. count 21 with rows 15..20 visible
                // gives 20 >= 20. app.fetching blocks a second request while one is pending, and
                // nothing here clears it.
                if (!app.fetching && lastPosition >= view.getCount() - 1) {
                    if (TheExtraUtils.hasNextPage(line)) {
                        app.fetching = true;
                        moreListData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                // Index of the last visible row, e.g. first 12 with 9 visible gives 20.
                lastPosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // setListHeader must come first, because setListTab writes tv1..tv3 without null checks.
        // mTitle is still unset here, so tv1 keeps its layout text.
        setListHeader();
        setListTab(mTitle, "客流量(人)", "销售额(元)");
        initFootView();
        initHeaderView();
        addFootView();
        addHeaderView();
        // Header and footer are added before the subclass sets the adapter, since older ListView
        // versions reject addHeaderView/addFooterView after setAdapter.
        setListViewEmptyAdapter();
        if (loadDataImmeditely) {
            firstListData();
        }
    }

    /**
     * Always inflated, with no parent, but only attached by addFootView when hasFooter is true.
     */
    protected void initFootView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
    }

    protected void addFootView() {
        if (hasFooter)
            listView.addFooterView(mFooterView);
    }

    /**
     * Empty hook; a subclass that sets hasHeader must assign mHeaderView here, because
     * addHeaderView passes it straight to the list.
     */
    protected void initHeaderView() {
    }

    protected void addHeaderView() {
        if (hasHeader)
            listView.addHeaderView(mHeaderView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadOnResume may start the first load; update() then runs on every resume.
        reloadOnResume();
        update();
    }

    protected abstract void setListViewEmptyAdapter();

    
    @Override
	public void reloadOnResume() {
		super.reloadOnResume();
		 if (activity == null) {
	            return;
	        }

	        if (loadState == LoadDataState.NOLOAD) {
	            // 第一次加载数据
	            firstListData();
	        } else {
	            if (mSwipeRefreshLayout != null) {
	                mSwipeRefreshLayout.setRefreshing(false);
	            }
	        }
	}

    @Override
    protected void onNetworkInvalidViewClick() {
        firstListData();
    }

    @Override
    protected void onErrorResultViewClick() {
        firstListData();
    }

    protected void firstListData() {
        loadDataType = LoadDataType.FIRSTLOAD;
        refreshList(true);
    }

    /**
     * Setting LOADING moves loadState off NOLOAD, so a later onResume does not repeat the first
     * load.
     */
    protected void refreshList(boolean showProgress) {
        if (showProgress) {
            showProgressView();
        }
        loadState = LoadDataState.LOADING;
        firstOrRefreshListViewData();
    }

    private void moreListData() {
        // Marks the request as a page append so the fetch can add to the list rather than replace
        // it.
        loadDataType = LoadDataType.MORE;
        loadState = LoadDataState.LOADING;

        moreListViewData();
    }

    protected void setListHeader() {
        tv1 = mContentView.findViewById(R.id.tv1);
        tv2 = mContentView.findViewById(R.id.tv2);
        iv2 = mContentView.findViewById(R.id.iv2);
        tv3 = mContentView.findViewById(R.id.tv3);
        // The header cells may be missing from a layout, so clicks are only wired when the view
        // exists.
        if (tv1 != null) {
            tv1.setOnClickListener(v -> {
                initDatePicker();

            });
        }
        if (tv2 != null) {
            tv2.setOnClickListener(v -> {
                centerClick();
            });
        }
    }

    /**
     * Re-fetches directly, without changing loadDataType, line or loadState and without showing
     * progress.
     */
    protected void centerClick() {
        desc = !desc;
        if (desc) {
            iv2.setImageResource(R.mipmap.triangle_blue);
        } else {
            iv2.setImageResource(R.mipmap.triangle_blue_up);
        }
        firstOrRefreshListViewData();
    }

    protected void setListTab(String text1, String text2, String text3) {
        // Blank labels are skipped, so the layout's own text stays in place.
        if (!StringUtil.isBlank(text1)) {
            tv1.setText(text1);
        }
        if (!StringUtil.isBlank(text2)) {
            tv2.setText(text2);
        }
        if (!StringUtil.isBlank(text3)) {
            tv3.setText(text3);
        }
    }

    protected void initDatePicker() {
        // Only acts when hasDatePicker is set. Hosts other than the three activity types keep the
        // fragment's own date fields.
        if (hasDatePicker) {
            if (activity instanceof ShopActivity) {
                ShopActivity mActivity = (ShopActivity) activity;
                dateTime = mActivity.dateTime;
                mWeek = mActivity.mWeek;
                mSeason = mActivity.mSeason;
                queryType = mActivity.queryType;
            } else if (activity instanceof AnalysisCusActivity) {
                AnalysisCusActivity mActivity = (AnalysisCusActivity) activity;
                dateTime = mActivity.dateTime;
                mWeek = mActivity.mWeek;
                mSeason = mActivity.mSeason;
                queryType = mActivity.queryType;
            } else if (activity instanceof AnalysisShopActivity) {
                AnalysisShopActivity mActivity = (AnalysisShopActivity) activity;
                dateTime = mActivity.dateTime;
                mWeek = mActivity.mWeek;
                mSeason = mActivity.mSeason;
                queryType = mActivity.queryType;
            }
            // With no stored date, the picker opens on the current time.
            if (dateTime == null)
                dateTime = new Date();
            Calendar calendar = Calendar.getInstance();
            // A new picker is built on each click, seeded with tabType and the week and season
            // copied above.
            pvTime = new TimePickerView(mContext, hasDatePickerTab, dateTime, tabType, mWeek, mSeason, 0);
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            // Shown when the picker reports that the chosen time is past the allowed range; the
            // selection callback is not run.
            pvTime.setTimeOutListener(new TimePickerView.OnTimeOutListener() {
                @Override
                public void onTimeOut() {
                    DialogCustom dialog = new DialogCustom(mContext, "温馨提示", "所选时间不能大于当前时间！", "确定", null, null, null);
                    dialog.show();
                }
            });
            // 时间选择后回调
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date1, int type, String title, String value) {
                    dateTime = date1;
                    date = value;
                    mTitle = title;
                    queryType = TheExtraUtils.getQueryType(type);
                    tabType = type;
                    mWeek = pvTime.mWeek;
                    mSeason = pvTime.mSeason;
                    if (tv1 != null)
                        tv1.setText(mTitle);
                    if (activity instanceof ShopActivity) {
                        ShopActivity mActivity = (ShopActivity) activity;
                        mActivity.date = date;
                        mActivity.queryType = queryType;
                        mActivity.mTitle = mTitle;
                        mActivity.dateTime = dateTime;
                        mActivity.mWeek = pvTime.mWeek;
                        mActivity.mSeason = pvTime.mSeason;
                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.TV_CHANGE, BaseListViewFragmentEnter.this.type, dateTime, queryType, mTitle, value, activity);
                    } else if (activity instanceof AnalysisCusActivity) {
                        AnalysisCusActivity mActivity = (AnalysisCusActivity) activity;
                        mActivity.date = date;
                        mActivity.queryType = queryType;
                        mActivity.mTitle = mTitle;
                        mActivity.dateTime = dateTime;
                        mActivity.mWeek = pvTime.mWeek;
                        mActivity.mSeason = pvTime.mSeason;
                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.TV_CHANGE, BaseListViewFragmentEnter.this.type, dateTime, queryType, mTitle, value, activity);
                    } else if (activity instanceof AnalysisShopActivity) {
                        AnalysisShopActivity mActivity = (AnalysisShopActivity) activity;
                        mActivity.date = date;
                        mActivity.queryType = queryType;
                        mActivity.mTitle = mTitle;
                        mActivity.dateTime = dateTime;
                        mActivity.mWeek = pvTime.mWeek;
                        mActivity.mSeason = pvTime.mSeason;
                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.TV_CHANGE, BaseListViewFragmentEnter.this.type, dateTime, queryType, mTitle, value, activity);
                    }
                    loadDataType = LoadDataType.REFRESH;
                    line = null;
                    firstOrRefreshListViewData();
                    LogUtils.e(title + ":" + value);
                }
            });
            // When shown, the picker is re-seeded from dateTime, mWeek and mSeason first.
            if (pvTime.isShowing()) {
                pvTime.dismiss();
            } else {
                pvTime.setTime(dateTime, mWeek, mSeason);
                pvTime.show();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden lets subclasses tell whether the fragment is visible; showChart runs only when
        // it becomes visible.
        isHidden = hidden;
        if (!hidden) {
            showChart();
        }
    }

    protected void showChart() {

    }

    /**
     * Receives a date change made elsewhere; tabType, mWeek and mSeason are left unchanged. It
     * fetches only while the fragment is added, but changePopuItemIndex runs either way.
     */
    public void update(Date date1, int queryType1, String title, String value) {
        date = value;
        queryType = queryType1;
        dateTime = date1;
        mTitle = title;
        if (isAdded())
            firstOrRefreshListViewData();
        changePopuItemIndex();
    }

    protected void changePopuItemIndex() {

    }

}
