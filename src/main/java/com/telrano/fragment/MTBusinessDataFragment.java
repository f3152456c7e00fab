/*
 * Shows business figures for up to three user-selected indices as tabs above a list of shop rows,
 * with three summary counts on top. A tab click goes through changeTab, which marks the tab, flips
 * or resets each tab's sort direction and calls getData. getData fetches from the Retrofit service
 * on an IO thread, caches each successful result under data_main plus the index type, and hands it
 * to anaData on the main thread. anaData stores rows per index, refills the mData list behind the
 * adapter and updates the counts. getCacheData replays stored results through anaData, while the
 * date picker and menu-index notifications change the date or tab set and then refetch.
 */
package com.telrano.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.activity.MainActivity;
import com.telrano.activity.SearchActivity;
import com.telrano.activity.ShopActivity;
import com.telrano.adapter.MainBusinessAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseFragment;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.db.dao.DataCacheDao;
import com.telrano.entity.DataCache;
import com.telrano.entity.GroupBean;
import com.telrano.entity.IndexBean;
import com.telrano.entity.MainBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.TheResponse;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.timepicker.TimePickerView;
import com.telrano.utils.L;
import com.telrano.utils.TheExtraUtils;
import com.telrano.utils.comm.Listener;
import com.telrano.utils.comm.ListenerManager;
import com.google.gson.JsonObject;
import com.library.util.DialogCustom;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered through ListenerManager in onResume, so menu-index broadcasts arrive in
 * notifyViewData, and list row taps arrive in onItemClick.
 */
public class MTBusinessDataFragment extends BaseFragment implements AdapterView.OnItemClickListener, Listener {
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Set by casting the attached context in onAttach, so this fragment works only inside
     * MainActivity; the menu button uses it.
     */
    private MainActivity mainActivity;
    private TextView tvNumShop, tvNumCus, tvNumSale;
    private ListView mListView;
    MainBusinessAdapter mAdapter;

    /**
     * The single list handed to MainBusinessAdapter in initView; anaData clears and refills it in
     * place instead of replacing it, so the adapter keeps showing the current rows.
     */
    private List<ShopDetailBean> mData = new ArrayList<>();
    private int dateValue;
    private GroupBean groupBean;
    /**
     * Rows per selected-index position (first, second, third tab), each null until a response or
     * cache entry for that index has been parsed.
     */
    private List<ShopDetailBean> mData1;
    private List<ShopDetailBean> mData2;
    private List<ShopDetailBean> mData3;
    /**
     * Sort direction sent with the next request, copied from the active tab's sort1, sort2 or
     * sort3 in changeTab.
     */
    private String sort;
    /**
     * Per-tab sort direction; changeTab resets the two inactive tabs to SORT_D, so only the active
     * tab can hold SORT_A.
     */
    private String sort1 = Constants.TypeQueryString.SORT_D.getValue();
    private String sort2 = Constants.TypeQueryString.SORT_D.getValue();
    private String sort3 = Constants.TypeQueryString.SORT_D.getValue();
    private TextView tab1Tv, tab2Tv, tab3Tv;
    private View tab1, tab2, tab3;
    private View line1, line2, line3;
    /**
     * Picker granularity passed to TimePickerView and to ShopActivity; replaced by the timeType
     * the picker returns.
     */
    protected int tabType = TimePickerView.TYPE_DAY;
    /**
     * Active tab, 0 to 2; selects which of mData1..mData3 fills mData and which index type getData
     * requests.
     */
    private int tabIndex = 0;
    public String dateYear = null;
    public int mWeek;
    public int mSeason;
    /**
     * Stays null until the date picker opens; the intents below fall back to the current time
     * while it is null.
     */
    public Date dateTime;
    TimePickerView pvTime;
    public String type = Constants.TypeQueryString.FOUR.getValue();
    public String date, mTitle;
    public int queryType;
    private List<IndexBean> selectedIndexList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ClassCastException here means the fragment was attached to some other activity.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets notifyViewData receive MAIN_MENU_INDEX_CHANGE when the user changes the chosen
        // indices.
        ListenerManager.getInstance().registerListener(this);
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        // Inflated without a parent, so the base class is expected to attach mContentView itself.
        mContentView = inflater.inflate(R.layout.fragment_business_data, null);
        mContentView.findViewById(R.id.tab1).setOnClickListener(v -> {
            changeTab(R.id.tab1);
        });
        mContentView.findViewById(R.id.tab2).setOnClickListener(v -> {
            changeTab(R.id.tab2);
        });
        mContentView.findViewById(R.id.tab3).setOnClickListener(v -> {
            changeTab(R.id.tab3);
        });
        // Title, date string and year start from values held on the App singleton; the picker
        // later replaces title and date locally.
        mTitle = App.getInstance().mTitle;
        date = App.getInstance().date;
        dateYear = App.getInstance().dateYear;
        // Drives the number of visible tabs and is indexed by tab position in changeTab, anaData
        // and initViewData.
        selectedIndexList = UserBll.getSelectedIndex();
        // The query type matches the initial tabType, until the date picker changes both.
        queryType = TheExtraUtils.getQueryType(TimePickerView.TYPE_DAY);
        L.e(TAG, "mTitle==" + mTitle);
        L.e(TAG, "date==" + date);
        L.e(TAG, "dateYear==" + dateYear);
        L.e(TAG, "selectedIndexList.size()==" + selectedIndexList.size());
    }

    @Override
    public void initData() {

    }

    /**
     * Requests data_main for one index type, using the shared date as both range ends plus the
     * current queryType and sort; date, queryType and sort must be set before calling.
     */
    void getData(String type) {
        RetrofitFactory.getInstance()
                .getGenericService().data_main(UserBll.buildDataMainRequestParam(date, date, queryType, type, sort))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TheResponse<JsonObject>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; mData and the counts keep whatever was shown
                        // before.
                        LogUtils.e(e.toString());
                    }

                    @Override
                    public void onNext(TheResponse response) {
                        // Status 0 shows the server's result text as a toast; status 1 is the
                        // success path; other statuses are ignored.
                        switch (response.status) {
                            case 0:
                                showShortToast(response.result.toString());
                                break;
                            case 1:
                                DataCache dataCache = new DataCache();
                                // Same key that getCacheData reads, so the latest successful
                                // result per index type is what a later cache replay shows.
                                dataCache.id = Constants.RequestAction.data_main + type;
                                dataCache.content = response.result.toString();
                                DataCacheDao.getDao().addOrUpdate(dataCache);
                                LogUtils.e(type);
                                // Parsing reads the cached content string, so fresh and cached
                                // data go through one code path.
                                anaData(type, dataCache.content);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar.setTvTittle(mTitle);
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_btn_menu);
        mTopBar.setBtnRightResId(R.mipmap.search);
        // Tapping the title opens the date picker instead of a separate control.
        mTopBar.getTvTitle().setOnClickListener(v -> {
            initDatePicker();
        });
        mListView = mContentView.findViewById(R.id.listview);
        tvNumSale = mContentView.findViewById(R.id.tvNumSale);
        tvNumCus = mContentView.findViewById(R.id.tvNumCus);
        tvNumShop = mContentView.findViewById(R.id.tvNumShop);
        tab1Tv = mContentView.findViewById(R.id.tab1Tv);
        tab2Tv = mContentView.findViewById(R.id.tab2Tv);
        tab3Tv = mContentView.findViewById(R.id.tab3Tv);
        tab1 = mContentView.findViewById(R.id.tab1);
        tab2 = mContentView.findViewById(R.id.tab2);
        tab3 = mContentView.findViewById(R.id.tab3);
        // Each tab layout contains its own view with id line, so the search starts from the tab to
        // get the right underline.
        line1 = mContentView.findViewById(R.id.tab1).findViewById(R.id.line);
        line2 = mContentView.findViewById(R.id.tab2).findViewById(R.id.line);
        line3 = mContentView.findViewById(R.id.tab3).findViewById(R.id.line);
        line1.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
        mListView.setOnItemClickListener(this);
        mAdapter = new MainBusinessAdapter(mData, mContext);
        mListView.setAdapter(mAdapter);
        // Preset to SORT_A on purpose: initViewData calls changeTab(tab1) while tabIndex is 0,
        // which flips sort1, so the first request goes out with SORT_D and the blue down triangle.
        sort1 = Constants.TypeQueryString.SORT_A.getValue();
        initViewData();
    }

    @Override
    public void getCacheData() {
        DataCache dataCache;
        // Replays the last stored response for every selected index so each tab's rows and the
        // counts can show before fresh data arrives.
        for (int i = 0; i < selectedIndexList.size(); i++) {
            dataCache = DataCacheDao.getDao().getItem(Constants.RequestAction.data_main + selectedIndexList.get(i).type);
            // An index with no stored entry is skipped and keeps its earlier rows, or null.
            if (dataCache != null) {
                anaData(selectedIndexList.get(i).type, dataCache.content);
            }
        }
    }

    /**
     * Results are routed by type: the first, second or third selected index fills mData1, mData2
     * or mData3. Entries 1 and 2 are read only when they exist and earlier entries don't match; a
     * type that matches none is not stored.
     */
    @Override
    public void anaData(String type, String data) {
        // Blank data skips parsing, yet the adapter refresh, App publication and counts below
        // still run with the existing state.
        if (!StringUtil.isBlank(data)) {
            MainBean mainBean = UserBll.anaMainBeanFromResponse(data);
            if (mainBean != null) {
                if (selectedIndexList.get(0).type.equals(type)) {
                    mData1 = mainBean.getDetail();
                } else if (selectedIndexList.size() > 1 && selectedIndexList.get(1).type.equals(type)) {
                    mData2 = mainBean.getDetail();
                } else if (selectedIndexList.size() > 2 && selectedIndexList.get(2).type.equals(type)) {
                    mData3 = mainBean.getDetail();
                }
                // mData starts non-null, but a fresh list is made here if it ever became null so
                // the refill cannot fail.
                if (mData == null) {
                    mData = new ArrayList<>();
                }
                // Cleared and rebuilt from only the active tab's list, so a response for another
                // tab is stored in its slot without changing what is displayed.
                mData.clear();
                switch (tabIndex) {
                    case 0:
                        if (mData1 != null) {
                            mData.addAll(mData1);
                        }
                        break;
                    case 1:
                        if (mData2 != null)
                            mData.addAll(mData2);
                        break;
                    case 2:
                        if (mData3 != null)
                            mData.addAll(mData3);
                        break;
                }
                // groupBean comes from whichever response was parsed last, whatever the tab; with
                // getCacheData it ends as the last selected index that had a cache entry.
                groupBean = mainBean.getGroup();
            }

        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // Publishes the displayed rows on the App singleton as the same list object, not a copy.
        App.getInstance().shopDetailBeenList = mData;
        mAdapter.setSelectedIndexList(selectedIndexList);
        setViewData();
    }

    @Override
    public void setViewData() {
        // Before any response is parsed, a new GroupBean supplies the counts so the labels still
        // get text.
        if (groupBean == null) {
            groupBean = new GroupBean();
        }
        // Concatenating with an empty string turns each getter's value into display text.
        tvNumShop.setText(groupBean.getShopCount() + "");
        tvNumCus.setText(groupBean.getPassengerKPI1() + "");
        tvNumSale.setText(groupBean.getSaleKPI1() + "");
    }

    void changeTab(int id) {
        // The four triangles are rebuilt on every call; setCompoundDrawables draws with the
        // drawable's own bounds, so each gets bounds from its minimum size.
        Drawable blueTriangle = App.getInstance().getResources().getDrawable(R.mipmap.triangle_blue);
        blueTriangle.setBounds(0, 0, blueTriangle.getMinimumWidth(),
                blueTriangle.getMinimumHeight());
        Drawable blackTriangle = App.getInstance().getResources().getDrawable(R.mipmap.triangle_black);
        blackTriangle.setBounds(0, 0, blackTriangle.getMinimumWidth(),
                blackTriangle.getMinimumHeight());
        Drawable blueTriangleUp = App.getInstance().getResources().getDrawable(R.mipmap.triangle_blue_up);
        blueTriangleUp.setBounds(0, 0, blueTriangleUp.getMinimumWidth(),
                blueTriangleUp.getMinimumHeight());
        Drawable blackTriangleUp = App.getInstance().getResources().getDrawable(R.mipmap.triangle_black_up);
        blackTriangleUp.setBounds(0, 0, blackTriangleUp.getMinimumWidth(),
                blackTriangleUp.getMinimumHeight());

        // Every tab is first reset to normal colour, black triangle and light underline, then the
        // switch restyles only the chosen tab.
        tab1Tv.setTextColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_font_normal1));
        tab2Tv.setTextColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_font_normal1));
        tab3Tv.setTextColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_font_normal1));

        tab1Tv.setCompoundDrawables(null, null, blackTriangle, null);
        tab2Tv.setCompoundDrawables(null, null, blackTriangle, null);
        tab3Tv.setCompoundDrawables(null, null, blackTriangle, null);

        line1.setBackgroundColor(TheExtraUtils.getColor(App.getInstance(), R.color.split_color_light));
        line2.setBackgroundColor(TheExtraUtils.getColor(App.getInstance(), R.color.split_color_light));
        line3.setBackgroundColor(TheExtraUtils.getColor(App.getInstance(), R.color.split_color_light));
        switch (id) {
            case R.id.tab1:
                // A second click on the active tab flips its direction, for example SORT_D becomes
                // SORT_A; clicking a different tab keeps that tab's stored value, which is SORT_D
                // after the resets.
                if (tabIndex == 0) {
                    if (Constants.TypeQueryString.SORT_D.getValue().equals(sort1)) {
                        sort1 = Constants.TypeQueryString.SORT_A.getValue();
                    } else {
                        sort1 = Constants.TypeQueryString.SORT_D.getValue();
                    }
                }

                tabIndex = 0;
                sort = sort1;
                // Leaving the other tabs at SORT_D means switching back to one of them starts from
                // descending.
                sort2 = Constants.TypeQueryString.SORT_D.getValue();
                sort3 = Constants.TypeQueryString.SORT_D.getValue();
                tab1Tv.setTextColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_top_bar));
                // The blue down triangle marks SORT_D and the blue up triangle marks SORT_A on the
                // active tab.
                if (Constants.TypeQueryString.SORT_D.getValue().equals(sort1)) {
                    tab1Tv.setCompoundDrawables(null, null, blueTriangle, null);
                } else {
                    tab1Tv.setCompoundDrawables(null, null, blueTriangleUp, null);
                }
                line1.setBackgroundColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_top_bar));
                break;
            case R.id.tab2:
                if (tabIndex == 1) {
                    if (Constants.TypeQueryString.SORT_D.getValue().equals(sort2)) {
                        sort2 = Constants.TypeQueryString.SORT_A.getValue();
                    } else {
                        sort2 = Constants.TypeQueryString.SORT_D.getValue();
                    }
                }
                tabIndex = 1;
                sort = sort2;
                sort1 = Constants.TypeQueryString.SORT_D.getValue();
                sort3 = Constants.TypeQueryString.SORT_D.getValue();
                tab2Tv.setTextColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_top_bar));
                line2.setBackgroundColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_top_bar));
                if (Constants.TypeQueryString.SORT_D.getValue().equals(sort2)) {
                    tab2Tv.setCompoundDrawables(null, null, blueTriangle, null);
                } else {
                    tab2Tv.setCompoundDrawables(null, null, blueTriangleUp, null);
                }
                break;
            case R.id.tab3:
                if (tabIndex == 2) {
                    if (Constants.TypeQueryString.SORT_D.getValue().equals(sort3)) {
                        sort3 = Constants.TypeQueryString.SORT_A.getValue();
                    } else {
                        sort3 = Constants.TypeQueryString.SORT_D.getValue();
                    }
                }
                tabIndex = 2;
                sort = sort3;
                sort2 = Constants.TypeQueryString.SORT_D.getValue();
                sort1 = Constants.TypeQueryString.SORT_D.getValue();
                tab3Tv.setTextColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_top_bar));
                line3.setBackgroundColor(TheExtraUtils.getColor(App.getInstance(), R.color.color_top_bar));
                if (Constants.TypeQueryString.SORT_D.getValue().equals(sort3)) {
                    tab3Tv.setCompoundDrawables(null, null, blueTriangle, null);
                } else {
                    tab3Tv.setCompoundDrawables(null, null, blueTriangleUp, null);
                }
                break;
        }
        // The adapter gets the active tab position, then the list is redrawn before the new
        // request returns.
        mAdapter.setHighLightPosition(tabIndex);
        mAdapter.notifyDataSetChanged();
        L.e(TAG, "getData()");
        // Every tab change, including a sort flip, fetches fresh data for the index at tabIndex.
        getData(selectedIndexList.get(tabIndex).type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mData, the same list the adapter shows, so the row passed on is the
        // tapped one.
        ShopDetailBean shopDetailBean = mData.get(position);
        Intent intent = new Intent(mContext, ShopActivity.class);
        intent.putExtra("object", shopDetailBean);
        intent.putExtra("query_type", queryType);
        intent.putExtra("tab_type", tabType);
        intent.putExtra("date", date);
        intent.putExtra("title", mTitle);
        // Falls back to the current time in milliseconds when no date was ever picked, so the
        // extra is always present.
        if (dateTime == null)
            intent.putExtra("dateTime", System.currentTimeMillis());
        else
            intent.putExtra("dateTime", dateTime.getTime());
        intent.putExtra("week", mWeek);
        intent.putExtra("season", mSeason);
        startActivity(intent);
    }

    @Override
    protected void onBtnRightClickListener() {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("query_type", queryType);
        intent.putExtra("date", date);
        intent.putExtra("title", mTitle);
        // Same date context as onItemClick, plus from set to 0 for SearchActivity to read.
        intent.putExtra("from", 0);
        if (dateTime == null)
            intent.putExtra("dateTime", System.currentTimeMillis());
        else
            intent.putExtra("dateTime", dateTime.getTime());
        intent.putExtra("week", mWeek);
        intent.putExtra("season", mSeason);
        startActivity(intent);
    }

    @Override
    protected void onBtnLeftClickListener() {
        // The left button opens the host activity's menu with argument 1.
        mainActivity.showMenu(1);
    }

    void initDatePicker() {
        LogUtils.i((dateTime == null) + "");
        // Defaults to the current moment the first time the picker opens, and that value stays in
        // dateTime afterwards.
        if (dateTime == null)
            dateTime = new Date();
        LogUtils.i(getTime(dateTime));
        L.e(TAG, "dateTime==" + dateTime);
        L.e(TAG, "tabType==" + tabType);
        L.e(TAG, "mWeek==" + mWeek);
        L.e(TAG, "mSeason==" + mSeason);

        // A new picker is built on each title tap, seeded with the last chosen date, granularity,
        // week and season.
        pvTime = new TimePickerView(mContext, true, dateTime, tabType, mWeek, mSeason, 0);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        // Shown when the picker reports a time later than the current time; the dialog warns that
        // such a time cannot be chosen.
        pvTime.setTimeOutListener(() -> {
           DialogCustom dialog = new DialogCustom(mContext, "温馨提示", "所选时间不能大于当前时间！",
                    "确定", null, null, null);
            dialog.show();
        });

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int timeType, String title, String value) {
                // Saves the picker's date, value string, title and granularity, and converts
                // timeType into queryType for requests.
                dateTime = date;
                MTBusinessDataFragment.this.date = value;
                MTBusinessDataFragment.this.mTitle = title;
                queryType = TheExtraUtils.getQueryType(timeType);
                tabType = timeType;
                mTopBar.setTvTittle(mTitle);
                // Week and season are read back from the picker so the next picker and the
                // ShopActivity and SearchActivity intents reuse them.
                mWeek = pvTime.mWeek;
                mSeason = pvTime.mSeason;
                // Refetches only the active tab; the other tabs keep rows from the previous date
                // until they are selected.
                getData(selectedIndexList.get(tabIndex).type);
                LogUtils.e(getTime(date) + "," + title + ":" + value);
            }
        });
        if (pvTime.isShowing()) {
            pvTime.dismiss();
            return;
        } else {
            // Restores the stored date, week and season into the picker before it is shown.
            pvTime.setTime(dateTime, mWeek, mSeason);
        }
        pvTime.show();
    }

    @Override
    public void notifyViewData(String viewType, Object... objs) {
        // Other notification types are ignored; an index change reloads the selection and returns
        // to the first tab.
        if (ListenerManager.Type.MAIN_MENU_INDEX_CHANGE.equals(viewType)) {
            selectedIndexList = UserBll.getSelectedIndex();
            sort1 = Constants.TypeQueryString.SORT_A.getValue();
            sort2 = Constants.TypeQueryString.SORT_D.getValue();
            sort3 = Constants.TypeQueryString.SORT_D.getValue();
            tabIndex = 0;
            initViewData();
        }
    }

    /**
     * Public form of the same reset as notifyViewData, for callers outside the listener path.
     */
    public void setTabData() {
        selectedIndexList = UserBll.getSelectedIndex();
        sort1 = Constants.TypeQueryString.SORT_A.getValue();
        sort2 = Constants.TypeQueryString.SORT_D.getValue();
        sort3 = Constants.TypeQueryString.SORT_D.getValue();
        tabIndex = 0;
        initViewData();
    }

    void initViewData() {
        // line1's layout params are reused so the first tab's underline height can be set from the
        // tab count.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line1.getLayoutParams();
        if (selectedIndexList.size() == 1) {
            tab1.setVisibility(View.VISIBLE);
            tab2.setVisibility(View.GONE);
            tab3.setVisibility(View.GONE);
            tab1Tv.setText(selectedIndexList.get(0).indexStr);
            // With one index the underline is 1 pixel high; with two it is 3 pixels; with three
            // the XML height stays.
            params.height = 1;
            line1.setLayoutParams(params);
        } else if (selectedIndexList.size() == 2) {
            tab1.setVisibility(View.VISIBLE);
            tab2.setVisibility(View.VISIBLE);
            tab3.setVisibility(View.GONE);
            tab1Tv.setText(selectedIndexList.get(0).indexStr);
            tab2Tv.setText(selectedIndexList.get(1).indexStr);
            params.height = 3;
            line1.setLayoutParams(params);
        } else {
            // This branch reads entries 0 to 2, so the selected list must hold at least three
            // items when it isn't one or two.
            tab1.setVisibility(View.VISIBLE);
            tab2.setVisibility(View.VISIBLE);
            tab3.setVisibility(View.VISIBLE);
            tab1Tv.setText(selectedIndexList.get(0).indexStr);
            tab2Tv.setText(selectedIndexList.get(1).indexStr);
            tab3Tv.setText(selectedIndexList.get(2).indexStr);
        }
        // Restyles the active tab and triggers its fetch; with tabIndex preset to 0 this also
        // flips sort1 as described at initView.
        switch (tabIndex) {
            case 0:
                changeTab(R.id.tab1);
                break;
            case 1:
                changeTab(R.id.tab2);
                break;
            case 2:
                changeTab(R.id.tab3);
                break;
        }
        // Passes the new index list to the adapter after the tabs are rebuilt.
        mAdapter.setSelectedIndexList(selectedIndexList);
    }

    /**
     * A new SimpleDateFormat is created on each call, giving a minute-precision year-month-day
     * hour:minute string for logging.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
