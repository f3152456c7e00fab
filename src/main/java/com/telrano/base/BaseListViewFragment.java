/*
 * Shows a paged list with pull-to-refresh, load-more on scroll and a three-column header whose
 * first column opens a period picker. createView inflates the layout and calls init, which wires
 * the list, header and footer and, if the constructor asked for it, starts the first load.
 * firstOrRefreshListViewData loads first and refreshed pages and moreListViewData loads later
 * pages, with loadDataType telling them which kind of load it is. The selected period (date,
 * queryType, dateTime, mTitle, mWeek, mSeason) is copied in from the host activity before the
 * picker opens, and after a pick it is written back to the activity and broadcast.
 */
package com.telrano.base;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
 * Rows report clicks through onItemClick, registered in init with setOnItemClickListener(this);
 * being abstract, the class leaves that method to subclasses.
 */
public abstract class BaseListViewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public int page = 1;
    public int lastVisibleIndex = 0;
    /**
     * Date of the selected period. The host activity supplies it when the picker opens, picks and
     * update() replace it, and it becomes now if it is still null when the picker opens.
     */
    public Date dateTime;
    /**********************
     * DatePickerPopoupWindow ************************************
     */
    TimePickerView pvTime;
    protected Activity activity;
    protected ListView listView;
    protected long dline = 0;
    protected int pageSize = 1;
    /**
     * Adapter index of the last visible row, kept by onScroll; load-more waits until it reaches
     * the final row.
     */
    protected int lastPosition = 0;
    protected int firstVisibleIndex = 0;
    protected int selectedPosition = 0;
    protected boolean isLastPage;
    /**
     * Read from the "type" argument in createView and sent with each TV_CHANGE broadcast.
     */
    protected String type;

    protected boolean hasHeader, hasFooter;
    protected View mHeaderView, mFooterView;
    protected TextView tv1, tv2, tv3;

    /**
     * Formatted time of the selected period, starting from the app-wide date; picks and update()
     * replace it with their formatTime.
     */
    protected String date = App.getInstance().date;
    /**
     * Query kind for the period; picks derive it from the picker's tab type through
     * TheExtraUtils.getQueryType.
     */
    protected int queryType = Constants.TypeQueryInt.ONE.getCode();
    public boolean hasDatePickerTab = true;
    /**
     * Picker tab handed to TimePickerView, starting on the year tab; each pick stores the tab it
     * was made on.
     */
    protected int tabType = TimePickerView.TYPE_YEAR;
    protected String mTitle;
    protected boolean isHidden;
    /**
     * While false, tapping tv1 does nothing.
     */
    protected boolean hasDatePicker;
    protected int mWeek, mSeason;
    private boolean loadDataImmeditely;

    /**
     * The flag is stored for init, which reads it to decide whether to load at once.
     */
    public BaseListViewFragment(boolean loadDataImmeditely) {
        this.loadDataImmeditely = loadDataImmeditely;
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        // init looks up every view inside mContentView, so the layout is inflated before init
        // runs.
        mContentView = inflater.inflate(getContentViewLayout(), null);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        init();
    }

    /**
     * 获取内容的布局文件
     */
    protected int getContentViewLayout() {
        // An override must still contain a view with id listview, which init uses without a null
        // check, and tv1 to tv3 whenever setListTab gets non-blank text; swipe_refresh_layout may
        // be absent.
        return R.layout.common_refresh_list_view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // resume() does nothing until this is set, and the picker reads and writes the period
        // fields of this activity.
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
                    // A pull clears line, the paging value hasNextPage reads, and reloads without
                    // the full-screen progress view.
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
                // While app.fetching is set, scroll-state changes start no request, so only one
                // page load runs at a time; none starts before the last row shows.
                if (app.fetching || lastPosition < view.getCount() - 1)
                    return;
                // When hasNextPage(line) is false, nothing loads and app.fetching stays clear.
                if (TheExtraUtils.hasNextPage(line)) {
                    app.fetching = true;
                    moreListData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                // Example: first visible row 10 with 8 rows shown gives 17; with 18 rows, 17
                // equals getCount() - 1, so the next scroll-state change can load more. getCount()
                // includes added header and footer rows.
                lastPosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // Order matters here. setListHeader finds tv1 to tv3 before setListTab writes to them, and
        // the header and footer are created and added before setListViewEmptyAdapter sets the
        // adapter.
        setListHeader();
        // mTitle may still be blank here; setListTab skips blank titles and keeps the text from
        // the layout.
        setListTab(mTitle , "客流量(人)" , "销售额(元)");
        initFootView();
        initHeaderView();
        addFootView();
        addHeaderView();
        setListViewEmptyAdapter();
        // Without an immediate load, the first load waits for resume() to find loadState still NOLOAD.
        if (loadDataImmeditely)
            firstListData();
    }

    protected void initFootView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
    }

    protected void addFootView() {
        if (hasFooter) {
            // mFooterView comes from initFootView, which init calls just before this.
            listView.addFooterView(mFooterView);
        }
    }

    /**
     * Empty by default. A subclass that sets hasHeader must create mHeaderView here, because
     * addHeaderView adds it right after.
     */
    protected void initHeaderView() {
    }

    protected void addHeaderView() {
        if (hasHeader) {
            listView.addHeaderView(mHeaderView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
        update();
    }

    @Override
    public void resume() {
        super.resume();
        // Until onAttach has stored the activity, nothing loads.
        if (activity == null)
            return;
        // Any state other than NOLOAD, LOADING included, only stops the refresh spinner.
        if (loadState == LoadDataState.NOLOAD) {
            firstListData();
        } else if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onNetworkInvalidViewClick() {
        // Retrying after a network failure repeats the first load with the progress view.
        firstListData();
    }

    @Override
    protected void onErrorResultViewClick() {
        // Retrying after an error result takes the same path.
        firstListData();
    }

    protected void firstListData() {
        loadDataType = LoadDataType.FIRSTLOAD;
        // Passing true shows the progress view; pull-to-refresh and picks reload without it.
        refreshList(true);
    }

    /**
     * loadState becomes LOADING before the request starts, so resume() will not start a second first
     * load.
     */
    protected void refreshList(boolean showProgress) {
        if (showProgress)
            showProgressView();
        loadState = LoadDataState.LOADING;
        firstOrRefreshListViewData();
    }

    /**
     * Called only from the scroll listener after it sets app.fetching; the load is marked MORE and
     * LOADING before moreListViewData runs.
     */
    private void moreListData() {
        loadDataType = LoadDataType.MORE;
        loadState = LoadDataState.LOADING;
        moreListViewData();
    }

    /**
     * Subclasses set the list adapter here; init calls this after headers and footers are added.
     */
    protected abstract void setListViewEmptyAdapter();

    protected void setListHeader() {
        tv1 = mContentView.findViewById(R.id.tv1);
        tv2 = mContentView.findViewById(R.id.tv2);
        tv3 = mContentView.findViewById(R.id.tv3);
        // tv1 is optional; when present, tapping it opens the period picker.
        if (tv1 != null) {
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDatePicker();
                }
            });
        }
    }


    /**
     * @param tv1  第一列表头（时间标题）
     * @param tv2  客流量表头
     * @param tv3  销售额表头
     */
    protected void setListTab(String tv1, String tv2, String tv3) {
        // A blank value keeps the current header text.
        if (!StringUtil.isBlank(tv1))
            this.tv1.setText(tv1);
        if (!StringUtil.isBlank(tv2))
            this.tv2.setText(tv2);
        if (!StringUtil.isBlank(tv3))
            this.tv3.setText(tv3);
    }


    protected void initDatePicker() {
        if (hasDatePicker) {
            // The host activity's period is copied in first, so the picker opens on the last
            // period picked anywhere in that activity. Any other activity type leaves this
            // fragment's own values in place.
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
            // With no stored date, the picker starts on now.
            if (dateTime == null) {
                dateTime = new Date();
            }
            Calendar.getInstance();
            // Each tap builds a new picker from the current period, tab, week and season.
            pvTime = new TimePickerView(mContext, hasDatePickerTab, dateTime, tabType, mWeek, mSeason, 0);
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setTimeOutListener(new TimePickerView.OnTimeOutListener() {
                @Override
                public void onTimeOut() {
                    // Shown when a pick lies after the current time.
                    new DialogCustom(mContext, "温馨提示", "所选时间不能大于当前时间！", "确定", null, null, null).show();
                }
            });
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, int type, String mTitle, String formatTime) {
                    dateTime = date;
                    BaseListViewFragment.this.date = formatTime;
                    BaseListViewFragment.this.mTitle = mTitle;
                    // The picker type maps to queryType and is kept as tabType, so the next picker
                    // opens on the same tab.
                    queryType = TheExtraUtils.getQueryType(type);
                    tabType = type;
                    mWeek = pvTime.mWeek;
                    mSeason = pvTime.mSeason;
                    if (tv1 != null) {
                        tv1.setText(BaseListViewFragment.this.mTitle);
                    }
                    // The pick is written back to the host activity and broadcast as TV_CHANGE
                    // with this fragment's type, date, query type, title and formatted time. In
                    // this branch mTitle is the callback parameter, equal to the field just set.
                    // Other activity types get no write-back or broadcast, but the list still
                    // reloads.
                    if (activity instanceof ShopActivity) {
                        ShopActivity mActivity = (ShopActivity) activity;
                        mActivity.date = BaseListViewFragment.this.date;
                        mActivity.queryType = queryType;
                        mActivity.mTitle = BaseListViewFragment.this.mTitle;
                        mActivity.dateTime = dateTime;
                        mActivity.mWeek = mWeek;
                        mActivity.mSeason = mSeason;

                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.TV_CHANGE, BaseListViewFragment.this.type, dateTime, queryType, mTitle, formatTime, activity);

                    } else if (activity instanceof AnalysisCusActivity) {

                        AnalysisCusActivity mActivity = (AnalysisCusActivity) activity;
                        mActivity.date = BaseListViewFragment.this.date;
                        mActivity.queryType = queryType;
                        mActivity.mTitle = BaseListViewFragment.this.mTitle;
                        mActivity.dateTime = dateTime;
                        mActivity.mWeek = mWeek;
                        mActivity.mSeason = mSeason;
                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.TV_CHANGE, BaseListViewFragment.this.type, dateTime, queryType, BaseListViewFragment.this.mTitle, formatTime, activity);

                    } else if (activity instanceof AnalysisShopActivity) {

                        AnalysisShopActivity mActivity = (AnalysisShopActivity) activity;
                        mActivity.date = BaseListViewFragment.this.date;
                        mActivity.queryType = queryType;
                        mActivity.mTitle = BaseListViewFragment.this.mTitle;
                        mActivity.dateTime = BaseListViewFragment.this.dateTime;
                        mActivity.mWeek = BaseListViewFragment.this.mWeek;
                        mActivity.mSeason = BaseListViewFragment.this.mSeason;
                        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.TV_CHANGE, BaseListViewFragment.this.type, dateTime, queryType, BaseListViewFragment.this.mTitle, formatTime, activity);
                    }
                    // Reloads the new period from its first page without showing the progress view.
                    loadDataType = LoadDataType.REFRESH;
                    line = null;
                    firstOrRefreshListViewData();
                    LogUtils.e(mTitle + ":" + formatTime);
                }
            });
            if (pvTime.isShowing()) {
                pvTime.dismiss();
            } else {
                // setTime places the picker on the current period, week and season before it is
                // shown.
                pvTime.setTime(this.dateTime, this.mWeek, this.mSeason);
                pvTime.show();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden holds the latest value; showChart runs each time the fragment becomes visible
        // again.
        this.isHidden = hidden;
        if (!hidden) {
            showChart();
        }
    }


    /**
     * Empty hook for subclasses, called when the fragment is shown again.
     */
    protected void showChart() {

    }

    /**
     * Takes a period chosen elsewhere and stores it as a pick would, apart from tab, week and
     * season. The reload runs only while the fragment is added, and loadDataType and line are left
     * unchanged. changePopuItemIndex runs either way.
     */
    public void update(Date date, int queryType, String mTitle, String formatTime) {
        this.date = formatTime;
        this.queryType = queryType;
        this.dateTime = date;
        this.mTitle = mTitle;
        if (isAdded()) {
            firstOrRefreshListViewData();
        }
        changePopuItemIndex();
    }

    /**
     * Empty hook, called at the end of each update(Date, int, String, String).
     */
    protected void changePopuItemIndex() {

    }
}
