/*
 * Shows a list of shop records under three tabs, where each tab is one ranking query sent with its
 * own sort direction. `createView` and `initView` build the screen and call `initViewData`, which
 * runs `changeTab` for the current tab; `changeTab` then calls `getData`. `getData` sends
 * `faceData_main` on an IO thread and handles the reply on the main thread. On status 1 it caches
 * the JSON under `faceData_main` plus the tab type and hands it to `anaData`. `anaData` fills that
 * tab's list and rebuilds `mData`, the list the adapter was built with, from whichever tab is
 * selected. The date picker and the refresh view both re-request the selected tab, and
 * `getCacheData` replays the three cached replies.
 */
package com.telrano.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.activity.AnalysisCusActivity;
import com.telrano.activity.MainActivity;
import com.telrano.activity.SearchActivity;
import com.telrano.adapter.MainCustoAnalyAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseFragment;
import com.telrano.base.Constants;
import com.telrano.bll.UserBll;
import com.telrano.db.dao.DataCacheDao;
import com.telrano.entity.DataCache;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.TheResponse;
import com.telrano.retrofit.BaseSubscriber;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.timepicker.TimePickerView;
import com.telrano.utils.L;
import com.telrano.utils.TheExtraUtils;
import com.google.gson.JsonArray;
import com.library.util.DialogCustom;
import com.library.util.LogUtils;
import com.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MTCustoAnalysisFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    MainCustoAnalyAdapter mAdapter;
    /**
     * Used as the tag for the `L.e` debug logs.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Handed to the adapter in `initView`; every later update clears and refills this same list
     * instead of assigning a new one.
     */
    private List<ShopDetailBean> mData = new ArrayList<>();

    /**
     * Last parsed rows for tab 0, 1 and 2, in the same order as `tabType`, so `changeTab` can show
     * a tab's rows before its new request returns.
     */
    private List<ShopDetailBean> mData1 = new ArrayList<>();
    private List<ShopDetailBean> mData2 = new ArrayList<>();
    private List<ShopDetailBean> mData3 = new ArrayList<>();


    /**
     * 每个 tab 的排序方向
     */
    private String sort1 = Constants.TypeQueryString.SORT_D.getValue();
    private String sort2 = Constants.TypeQueryString.SORT_D.getValue();
    private String sort3 = Constants.TypeQueryString.SORT_D.getValue();
    /**
     * Direction sent with the next request: `changeTab` copies the selected tab's `sortN` into it,
     * and `getData` falls back to `SORT_D` while it is blank.
     */
    private String sort;

    private TextView tab1Tv, tab2Tv, tab3Tv;
    private View tab1, tab2, tab3;
    private View line1, line2, line3;
    private MainActivity mainActivity;

    /**
     * Query type for each tab, indexed by `tabIndex`: it is sent to the server and also used as
     * the suffix of the cache key.
     */
    private String[] tabType = {Constants.TypeQueryString.SORT_ONE.getValue(),
            Constants.TypeQueryString.SORT_TWO.getValue(),
            Constants.TypeQueryString.SORT_THREE.getValue()};

    /**
     * Picker type last chosen in the date picker (0 until then); it is passed back to the picker
     * and to the detail screen as "tab_type".
     */
    protected int tabType1 = 0;
    /**
     * Selected tab, 0 to 2, matching the indexes of `tabType` and `mData1`..`mData3`.
     */
    private int tabIndex = 0;
    /**
     * `date` and `mTitle` start from the values shared in `App` and are replaced when the picker
     * returns a selection.
     */
    public String date, mTitle, dateYear = null;
    public String type = Constants.TypeQueryString.FOUR.getValue();

    /**
     * Stays null until the picker is first opened; intents then send the current time instead.
     */
    public Date dateTime;
    public int queryType;//时间维度
    public int mWeek;//周
    public int mSeason;//季

    @Override
    public void onAttach(Context context) {
        L.e(TAG, "onAttach");
        super.onAttach(context);
        // The cast requires the host to be `MainActivity`; any other host throws
        // `ClassCastException` here.
        mainActivity = (MainActivity) context;
        // Default time dimension sent with every request until the picker sets one through
        // `TheExtraUtils.getQueryType`.
        queryType = 4;
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.fragment_customer_analysis, null);
        // Tapping this view re-requests the selected tab with its current sort.
        mContentView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mContentView.findViewById(R.id.tab1).setOnClickListener(v -> {
            changeTab(R.id.tab1);
        });
        mContentView.findViewById(R.id.tab2).setOnClickListener(v -> {
            changeTab(R.id.tab2);
        });

        mContentView.findViewById(R.id.tab3).setOnClickListener(v -> {
            changeTab(R.id.tab3);
        });

        // Title and date come from the `App` singleton, so this screen opens on the period already
        // shared there.
        mTitle = App.getInstance().mTitle;
        date = App.getInstance().date;
        dateYear = App.getInstance().dateYear;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar.setTvTittle(mTitle);
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_btn_menu);
        mTopBar.setBtnRightResId(R.mipmap.search);
        // Tapping the title opens the date picker, or closes it if it is already showing.
        mTopBar.getTvTitle().setOnClickListener(view -> {
            initDatePicker();
        });

        mListView = mContentView.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        tab1Tv = mContentView.findViewById(R.id.tab1Tv);
        tab2Tv = mContentView.findViewById(R.id.tab2Tv);
        tab3Tv = mContentView.findViewById(R.id.tab3Tv);

        tab1 = mContentView.findViewById(R.id.tab1);
        tab2 = mContentView.findViewById(R.id.tab2);
        tab3 = mContentView.findViewById(R.id.tab3);

        // Each tab layout has its own child with id `line`, so the lookup is done inside each tab
        // to get three separate underline views.
        line1 = mContentView.findViewById(R.id.tab1).findViewById(R.id.line);
        line2 = mContentView.findViewById(R.id.tab2).findViewById(R.id.line);
        line3 = mContentView.findViewById(R.id.tab3).findViewById(R.id.line);

        line1.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));

        mAdapter = new MainCustoAnalyAdapter(mData, mContext, 1);
        mListView.setAdapter(mAdapter);
        // Preset to `SORT_A` because `initViewData` calls `changeTab` on the already-selected tab,
        // which flips the direction: `SORT_A` becomes `SORT_D`, so the first request goes out
        // descending with the down arrow.
        sort1 = Constants.TypeQueryString.SORT_A.getValue();
        initViewData();
    }

    @Override
    public void initData() {
        // Reloads only the selected tab, using the sort direction it already has.
        getData(tabType[tabIndex]);
    }

    @Override
    public void getCacheData() {
        // Reads the cache under the same key that `getData` writes, once for each tab type; a tab
        // with no cached entry keeps its current rows.
        for (int i = 0; i < tabType.length; i++) {
            DataCache dataCache = DataCacheDao.getDao().getItem(Constants.RequestAction.faceData_main + tabType[i]);
            if (dataCache != null) {
                anaData(tabType[i], dataCache.content);
            }
        }
    }

    @Override
    public void anaData(String type, String data) {
        // Blank data or a null parse result changes no list, but the adapter is still notified; a
        // type matching none of the three tabs still rebuilds `mData` from the selected tab.
        if (!StringUtil.isBlank(data)) {
            List<ShopDetailBean> shops = UserBll.anaShopsFromResponse(data);
            if (shops != null) {
                if (Constants.TypeQueryString.SORT_ONE.getValue().equals(type)) {
                    mData1.clear();
                    mData1.addAll(shops);
                } else if (Constants.TypeQueryString.SORT_TWO.getValue().equals(type)) {
                    mData2.clear();
                    mData2.addAll(shops);
                } else if (Constants.TypeQueryString.SORT_THREE.getValue().equals(type)) {
                    mData3.clear();
                    mData3.addAll(shops);
                }
                // The visible list is rebuilt from the selected tab, not from the tab that just
                // loaded. For example, if tab 0's reply arrives after the user moved to tab 1,
                // `mData1` is updated while the screen keeps showing `mData2`.
                if (mData == null)
                    mData = new ArrayList<>();
                mData.clear();
                switch (tabIndex) {
                    case 0:
                        if (mData1 != null)
                            mData.addAll(mData1);
                        break;
                    case 1:
                        if (mData2 != null)
                            mData.addAll(mData2);
                        break;
                    case 2:
                        if (mData3 != null)
                            mData.addAll(mData3);
                        break;
                    default:
                        break;
                }
            }
        }
        // The adapter exists only after `initView`, so this check lets `anaData` run before the
        // view is built.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * `type` is fixed when the request is made, so its reply is cached and parsed for that tab
     * even if the user switches tabs while it is in flight.
     */
    void getData(final String type) {
        // A blank `sort` falls back to `SORT_D`, so the request never goes out without a
        // direction.
        if (StringUtil.isBlank(sort))
            sort = Constants.TypeQueryString.SORT_D.getValue();
        L.e(TAG, "queryType==" + queryType);
        RetrofitFactory.getInstance()
                .getGenericService()
                .faceData_main(UserBll.buildFaceDataMainRequestParam(date, queryType, type, sort))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TheResponse<JsonArray>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request is toasted and logged. The list keeps its previous rows.
                        super.onError(e);
                        LogUtils.e(e.toString());
                    }

                    @Override
                    public void onNext(TheResponse response) {

                        // Status 0 toasts the result text, status 1 is a success, and status 2 or
                        // any other value is ignored with the list left as it was.
                        int code = response.status;
                        switch (code) {
                            case 0:
                                showShortToast(response.result.toString());
                                break;
                            case 1:
                                DataCache dataCache = new DataCache();
                                // Same key format that `getCacheData` reads, so a later launch can
                                // show this reply before the network responds.
                                dataCache.id = Constants.RequestAction.faceData_main + type;
                                dataCache.content = (response.result.toString());
                                L.e(TAG, "response.result.toString()==" + response.result.toString());
                                DataCacheDao.getDao().addOrUpdate(dataCache);
                                LogUtils.e(type);
                                // Parsing comes after caching, so the stored copy is written even
                                // if parsing yields no rows.
                                anaData(type, dataCache.content);
                                break;
                            case 2:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // `position` indexes `mData`, the same list the adapter displays, so the tapped row and
        // the record sent to the next screen match.
        ShopDetailBean shopDetailBean = mData.get(position);
        Intent intent = new Intent(mContext, AnalysisCusActivity.class);
        intent.putExtra("object", shopDetailBean);
        intent.putExtra("query_type", queryType);
        L.e(TAG, "queryType==" + queryType);
        intent.putExtra("tab_type", tabType1);
        intent.putExtra("date", date);
        intent.putExtra("title", mTitle);
        // If the picker was never opened, the detail screen receives the current time.
        intent.putExtra("dateTime", dateTime == null ? System.currentTimeMillis() : dateTime.getTime());
        intent.putExtra("week", mWeek);
        intent.putExtra("season", mSeason);
        startActivity(intent);

    }

    @Override
    protected void onBtnRightClickListener() {
        // The rows currently shown are passed to the search screen through the `App` singleton,
        // while the query settings travel as intent extras.
        App.getInstance().shopDetailBeenList = mData;
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("query_type", queryType);
        intent.putExtra("date", date);
        intent.putExtra("from", 1);
        intent.putExtra("title", mTitle);
        intent.putExtra("dateTime", dateTime == null ? System.currentTimeMillis() : dateTime.getTime());
        intent.putExtra("week", mWeek);
        intent.putExtra("season", mSeason);
        startActivity(intent);
    }

    @Override
    protected void onBtnLeftClickListener() {
        mainActivity.showMenu(0);
    }

    /**
     * Resets all three tabs to the normal color, black arrow and light underline, then highlights
     * only the chosen tab. Tapping the tab that is already selected flips its direction; choosing
     * any tab resets the other two to `SORT_D`. Example: on tab 2, one tap turns `sort2` to
     * `SORT_A` with the up arrow; moving to tab 1 then sends `SORT_D`, because choosing tab 2 had
     * reset `sort1`.
     */
    void changeTab(int id) {
        Drawable blueTriangle = getResources().getDrawable(R.mipmap.triangle_blue);
        /// 这一步必须要做,否则不会显示.
        blueTriangle.setBounds(0, 0, blueTriangle.getMinimumWidth(), blueTriangle.getMinimumHeight());

        // Each drawable gets its bounds set for the same reason given above for the blue one.
        Drawable blackTriangle = getResources().getDrawable(R.mipmap.triangle_black);
        blackTriangle.setBounds(0, 0, blackTriangle.getMinimumWidth(), blackTriangle.getMinimumHeight());

        Drawable blueTriangleUp = getResources().getDrawable(R.mipmap.triangle_blue_up);
        blueTriangleUp.setBounds(0, 0, blueTriangleUp.getMinimumWidth(), blueTriangleUp.getMinimumHeight());

        Drawable blackTriangleUp = getResources().getDrawable(R.mipmap.triangle_black_up);
        blackTriangleUp.setBounds(0, 0, blackTriangleUp.getMinimumWidth(), blackTriangleUp.getMinimumHeight());

        tab1Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_font_normal1));
        tab2Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_font_normal1));
        tab3Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_font_normal1));

        tab1Tv.setCompoundDrawables(null, null, blackTriangle, null);
        tab2Tv.setCompoundDrawables(null, null, blackTriangle, null);
        tab3Tv.setCompoundDrawables(null, null, blackTriangle, null);

        line1.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.split_color_light));
        line2.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.split_color_light));
        line3.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.split_color_light));
        // An id other than the three tabs changes nothing, so the reset styling stays and the
        // current tab and sort are reused.
        switch (id) {
            case R.id.tab1:
                if (tabIndex == 0) {//如果已经设置为0 则反转排序
                    if (Constants.TypeQueryString.SORT_D.getValue().equals(sort1)) {
                        sort1 = Constants.TypeQueryString.SORT_A.getValue();
                    } else {
                        sort1 = Constants.TypeQueryString.SORT_D.getValue();
                    }
                }
                tabIndex = 0;
                sort = sort1;
                sort2 = Constants.TypeQueryString.SORT_D.getValue();
                sort3 = Constants.TypeQueryString.SORT_D.getValue();
                tab1Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                // The arrow shows the direction now stored: blue down for `SORT_D`, blue up
                // otherwise.
                if (Constants.TypeQueryString.SORT_D.getValue().equals(sort1)) {
                    tab1Tv.setCompoundDrawables(null, null, blueTriangle, null);
                } else {
                    tab1Tv.setCompoundDrawables(null, null, blueTriangleUp, null);
                }
                line1.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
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
                tab2Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                line2.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                if (Constants.TypeQueryString.SORT_D.getValue().equals(sort2)) {
                    tab2Tv.setCompoundDrawables(null, null, blueTriangle, null);
                } else {
                    tab2Tv.setCompoundDrawables(null, null, blueTriangleUp, null);
                }
                break;
            case R.id.tab3:
                if (tabIndex == 2) {//如果已经设置为2 则反转排序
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
                tab3Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                line3.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));

                if (Constants.TypeQueryString.SORT_D.getValue().equals(sort3)) {
                    tab3Tv.setCompoundDrawables(null, null, blueTriangle, null);
                } else {
                    tab3Tv.setCompoundDrawables(null, null, blueTriangleUp, null);
                }
                break;
            default:
                break;
        }


        // Tells the adapter which tab column to highlight, and shows the tab's own rows, before the
        // new data arrives.
        mAdapter.setHighLightPosition(tabIndex);
        // The chosen tab's previous rows appear at once, and `getData` replaces them when its
        // reply arrives.
        mData.clear();
        mData.addAll(tabIndex == 0 ? mData1 : tabIndex == 1 ? mData2 : mData3);
        mAdapter.notifyDataSetChanged();

        getData(tabType[tabIndex]);
    }

    /**
     * Applies the selected tab's styling and request; because it goes through `changeTab` on that
     * same tab, it also flips that tab's sort direction.
     */
    void initViewData() {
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
            default:
                break;
        }
    }

    /**
     * 选择日期
     */
    TimePickerView pvTime;

    void initDatePicker() {
        // With no date chosen yet, the picker starts at today.
        if (dateTime == null) {
            dateTime = new Date();
        }
        if (pvTime == null) {
            Calendar.getInstance();
            // The picker starts from the current date, picker type, week and season held by this
            // fragment.
            pvTime = new TimePickerView(mContext, true, dateTime, tabType1, mWeek, mSeason, 0);
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            // The picker calls this back when the chosen time is later than now, and a warning
            // dialog is shown.
            pvTime.setTimeOutListener(() -> {
                new DialogCustom(mContext, "温馨提示", "所选时间不能大于当前时间！", "确定", null, null, null).show();
            });
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, int type, String title, String value) {
                    // A selection replaces the date, the title, the time dimension (mapped from
                    // the picker type by `TheExtraUtils.getQueryType`), and the week and season
                    // read from the picker. It then retitles the bar and reloads the selected tab.
                    dateTime = date;
                    MTCustoAnalysisFragment.this.date = value;
                    MTCustoAnalysisFragment.this.mTitle = title;
                    queryType = TheExtraUtils.getQueryType(type);
                    L.e(TAG, "queryType==" + queryType);
                    tabType1 = type;
                    mWeek = pvTime.mWeek;
                    mSeason = pvTime.mSeason;
                    mTopBar.setTvTittle(mTitle);
                    getData(tabType[tabIndex]);
                    LogUtils.e(title + ":" + value);
                }
            });
        }
        // The title tap acts as a toggle: a showing picker is closed, otherwise it is reset to the
        // stored date, week and season and then shown.
        if (pvTime.isShowing()) {
            pvTime.dismiss();
        } else {
            pvTime.setTime(dateTime, mWeek, mSeason);
            pvTime.show();
        }
    }
}
