/*
 * Drives a shop analysis screen that pairs two switchable fragments with a WebView chart and keeps
 * other components in step through ListenerManager broadcasts. Startup reads the date, title, shop
 * and period from the launching Intent, builds the WebView, creates the fragments and selects the
 * first top tab. Top-tab, sub-tab and popup-menu clicks update topTabIndex, tabIndex and
 * popuItemIndex, relabel the sub-tabs and broadcast the new index so listeners can react. Chart
 * URLs arrive through notifyViewData and are spaced out by a 500 ms check, with the latest pending
 * URL kept in html. update lets callers push new query values down to the fragments.
 */
package com.telrano.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.App;
import com.telrano.base.BaseFragment;
import com.telrano.base.BaseFragmentActivity;
import com.telrano.base.Constants;
import com.telrano.entity.ShopDetailBean;
import com.telrano.fragment.AnalysisShopFragWeather;
import com.telrano.fragment.AnalysisShopFragWeek;
import com.telrano.fragment.ShopFragEntrance;
import com.telrano.utils.CustomPopupWindow;
import com.telrano.utils.TheExtraUtils;
import com.telrano.utils.X5.X5WebView;
import com.telrano.utils.comm.Listener;
import com.telrano.utils.comm.ListenerManager;
import com.library.util.LayoutResizer;
import com.library.util.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

/**
 * Shop analysis screen. The two top-bar tabs (topTabIndex) each show one fragment. The two sub-tabs
 * (tabIndex) only broadcast their change. A fixed-height WebView chart reloads whenever a
 * "shop_asa_chart_change" notification arrives.
 */
public class AnalysisShopActivity extends BaseFragmentActivity implements Listener {

    /**
     * Indexed by topTabIndex and stays null until initBaseTab fills it, so anything that reads it
     * must run after initView has reached that call.
     */
    private BaseFragment[] mSubFragments = null;
    public ShopDetailBean mShop;
    /*
     * tab 切换界面
     */
    public int topTabIndex = 0;
    /**
     * Selected sub-tab, 0 or 1; it is broadcast on every sub-tab change and set back to 0 whenever
     * a top tab is chosen.
     */
    public int tabIndex = 0;
    //popupMeu
    public int popuItemIndex = 0;
    /**
     * Created on the first menu press and reused after that.
     */
    CustomPopupWindow popupMenu;
    View view;
    /**
     * Read in pairs by setTabTitle: entries 0 and 1 for top tab 0, and entries 2 and 3 or 4 and 5
     * for top tab 1, depending on popuItemIndex.
     */
    private String[] titles = new String[]{"天气影响", "温度影响", "客流占比", "销售占比", "客流趋势", "销售趋势"};
    private TextView tab1Tv, tab2Tv;
    private TextView tab01, tab02;
    private View line1, line2;
    public String date;
    public int queryType = Constants.TypeQueryInt.ONE.getCode();//查询类型
    public String type = Constants.TypeQueryString.ENTER.getValue();
    public Date dateTime;
    public String mTitle;
    public int mWeek;
    public int mSeason;
    /**
     * Fragment tags parallel to mSubFragments, used both to add each fragment and to find it again
     * through the fragment manager.
     */
    private String[] mTags = null;
    private LinearLayout mWebViewParent;
    private X5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_analysis_shop);
        // Registering here lets notifyViewData receive the chart-change broadcasts.
        ListenerManager.getInstance().registerListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initWebView();
        // The date and title extras must both be present and at least four characters long, or
        // substring throws before the shop check below; only their first four characters are kept.
        date = getIntent().getStringExtra("date").substring(0, 4);
        mShop = (ShopDetailBean) getIntent().getSerializableExtra("object");
        mTitle = getIntent().getStringExtra("title").substring(0, 4);
        mSeason = getIntent().getIntExtra("season", 0);
        mWeek = getIntent().getIntExtra("week", 0);
        // A missing dateTime extra falls back to the current time.
        long time = getIntent().getLongExtra("dateTime", System.currentTimeMillis());
        dateTime = new Date(time);
        // Without a shop the screen closes before any tab is built, so none of the tab setup below
        // runs.
        if (mShop == null) {
            finish();
            return;
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.top_bar_analysis_shop, null);
        view.findViewById(R.id.tab01).setOnClickListener(v -> changeTopTab(R.id.tab01));
        view.findViewById(R.id.tab02).setOnClickListener(v -> changeTopTab(R.id.tab02));
        findViewById(R.id.tab1).setOnClickListener(v -> changeTab(R.id.tab1));
        findViewById(R.id.tab2).setOnClickListener(v -> changeTab(R.id.tab2));
        mTopBar.setOtherCenterView(view);
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(false);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        mTopBar.setBtnRightResId(R.mipmap.icon_btn_menu);

        tab01 = findViewById(R.id.tab01);
        tab02 = findViewById(R.id.tab02);
        tab1Tv = findViewById(R.id.tab1Tv);
        tab2Tv = findViewById(R.id.tab2Tv);
        // Both sub-tabs contain a child with the same id, so each underline is looked up inside
        // its own tab container.
        line1 = findViewById(R.id.tab1).findViewById(R.id.line);
        line2 = findViewById(R.id.tab2).findViewById(R.id.line);
        // This must run before changeTopTab, which indexes mSubFragments and mTags by topTabIndex.
        initBaseTab();
        changeTopTab(R.id.tab01);
    }

    private void initWebView() {

        mWebViewParent = findViewById(R.id.mWebViewParent);

        // The WebView is built in code and added to mWebViewParent rather than declared in the
        // layout, so onDestroy has to detach and destroy it by hand.
        mWebView = new X5WebView(App.getInstance());
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The chart height is fixed at 170 dp, converted to pixels for the current screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LayoutResizer.dip2px(App.getInstance(), 170));
        mWebView.setLayoutParams(params);
        mWebView.setBackgroundColor(0xffffffff);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
                LogUtils.e("onTooManyRedirects");
                super.onTooManyRedirects(webView, cancelMsg, continueMsg);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.e("onPageFinished" + url);
                // Once a page finishes, the pending chart url, if any, is loaded and cleared if it
                // differs from the finished one, so the same request is not loaded a second time.
                if (html != null && !url.equals(html)) {
                    view.loadUrl(html);
                    html = null;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtils.e("onReceivedError" + description + "@@@" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebViewParent.addView(mWebView);

        // The bundled chart page loads first; URLs delivered through notifyViewData replace it
        // later.
        mWebView.loadUrl("file:///android_asset/js/myechart1.html");

    }

    /**
     * Runs only once. Fragment order (weather, then week) must match mTags and the topTabIndex
     * values 0 and 1.
     */
    private void initBaseTab() {
        if (mSubFragments == null) {
            mSubFragments = new BaseFragment[]{
                    new AnalysisShopFragWeather(),
                    new AnalysisShopFragWeek()};
            mTags = new String[]{"tabWeather1", "tabWeek2",};
        }
    }

    /**
     * Toggles the dropdown under the right top-bar button, offset horizontally by half of that
     * button's layout width and 5 pixels down.
     */
    void showMenu() {
        if (popupMenu == null) {
            int[] ids = new int[]{R.id.item1, R.id.item2};
            popupMenu = new CustomPopupWindow(mContext,
                    R.layout.menu_analysis, ids, new CustomPopupWindow.ClickCallback() {

                @Override
                public void onClick(int which) {
                    // Choosing an item switches the sub-tab labels to titles 2 and 3 or titles 4
                    // and 5, then broadcasts the menu index; any other id still broadcasts the
                    // unchanged index.
                    switch (which) {
                        case R.id.item1:
                            popuItemIndex = 0;
                            setTabTitle();
                            break;
                        case R.id.item2:
                            popuItemIndex = 1;
                            setTabTitle();

                            break;

                    }

                    ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_ASA_MENU_CHANGE, popuItemIndex);

                }

            });
        }
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {

            popupMenu.showAsDropDown(findViewById(R.id.btn_right),
                    findViewById(R.id.btn_right).getLayoutParams().width / 2, 5);
        }

    }

    /**
     * Hides every tagged fragment, then adds or shows the given one under mTags[topTabIndex], so
     * callers must set topTabIndex first. Exceptions are swallowed and the commit still runs.
     * Committing this way also works after state is saved, at the cost of that change possibly
     * being lost.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        try {
            hideFragments(ft);
            // A fragment added earlier is only shown again, so each one keeps its views across
            // top-tab switches instead of being recreated.
            if (!fragment.isAdded()) {
                ft.add(R.id.container, fragment, mTags[topTabIndex]);
            } else {
                ft.show(fragment);
            }
        } catch (Exception e) {

        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Fragments are looked up by tag, so only those already added to the manager get hidden, and a
     * tag with no fragment is skipped.
     */
    private void hideFragments(FragmentTransaction ft) {
        for (String tag : mTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * Resets both sub-tabs to the normal colour, then highlights the chosen one and shows only its
     * underline; an unknown id leaves both unhighlighted and tabIndex unchanged, yet the broadcast
     * still goes out.
     */
    void changeTab(int id) {

        tab1Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_font_normal1));
        tab2Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_font_normal1));
        line1.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
        line2.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
        switch (id) {
            case R.id.tab1:
                tabIndex = 0;
                tab1Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);

                break;
            case R.id.tab2:
                tabIndex = 1;
                tab2Tv.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_ASA_TAB_CHANGE, tabIndex);

    }

    /**
     * Only top tab 1 shows the right menu button. Either top tab resets the sub-tab to the first
     * one. Titles and fragment are applied after topTabIndex is set, because both read it.
     */
    void changeTopTab(int id) {
        tab01.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_white));
        tab02.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_white));
        tab01.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_btn));
        tab02.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.color_btn));
        switch (id) {
            case R.id.tab01:
                topTabIndex = 0;
                mTopBar.setHasRightButton(false);
                tab01.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                tab01.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.theme_white));
                changeTab(R.id.tab1);


                break;
            case R.id.tab02:
                topTabIndex = 1;
                mTopBar.setHasRightButton(true);
                tab02.setTextColor(TheExtraUtils.getColor(mContext, R.color.color_top_bar));
                tab02.setBackgroundColor(TheExtraUtils.getColor(mContext, R.color.theme_white));

                changeTab(R.id.tab1);

                break;
            default:
                break;
        }
        setTabTitle();

        addFragmentToStack(mSubFragments[topTabIndex]);

    }

    /**
     * Example: topTabIndex 1 with popuItemIndex 1 labels the sub-tabs with titles[4] and
     * titles[5], while topTabIndex 0 ignores the menu index and always uses titles[0] and
     * titles[1].
     */
    void setTabTitle() {
        if (topTabIndex == 0) {
            tab1Tv.setText(titles[0]);
            tab2Tv.setText(titles[1]);
        } else {
            if (popuItemIndex == 0) {
                tab1Tv.setText(titles[2]);
                tab2Tv.setText(titles[3]);
            } else {
                tab1Tv.setText(titles[4]);
                tab2Tv.setText(titles[5]);
            }

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The WebView is detached from its parent and any pending delayed reload is cancelled
        // before the view is torn down.
        mWebViewParent.removeAllViews();
        mHandler.removeCallbacks(runnable);

        setContentView(R.layout.view_temp);
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            TheExtraUtils.releaseAllWebViewCallback();
            mWebView.clearHistory();
            mWebView.destroy();
            // Clearing the field makes a late runnable or chart notification skip its load, since
            // both check for null first.
            mWebView = null;
        }

    }

    @Override
    protected void onBtnRightClickListener() {
        showMenu();
    }

    /**
     * Stores the new query values on the activity, then passes them to each already-added
     * sub-fragment that matches one of the two type checks below.
     */
    public void update(Date date, int type, String title, String date1) {

        this.date = date1;
        this.queryType = type;
        this.dateTime = date;
        this.mTitle = title;
        int length = mSubFragments.length;

        for (int i = 0; i < length; i++) {
            BaseFragment mSubFragment = mSubFragments[i];

            if (mSubFragment instanceof ShopFragEntrance && mSubFragment.isAdded()) {
                AnalysisShopFragWeek analysisShopFragWeek = (AnalysisShopFragWeek) mSubFragment;

                analysisShopFragWeek.update(date, type, title, date1);
            } else if (mSubFragment instanceof AnalysisShopFragWeather && mSubFragment.isAdded()) {
                AnalysisShopFragWeather analysisShopFragWeather = (AnalysisShopFragWeather) mSubFragment;
                analysisShopFragWeather.update(date, type, title, date1);
            }

        }

    }

    /**
     * Most recent chart URL received; it is shared by notifyViewData, the delayed runnable and
     * onPageFinished, and onPageFinished clears it after loading it.
     */
    String html;

    Handler mHandler = new Handler() {
    };
    /**
     * Time of the last chart load in milliseconds; because it starts at 0, the first notification
     * loads at once.
     */
    private long time;
    /**
     * Reads html only when it fires, so it loads the newest URL rather than the one that was
     * current when it was posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView != null && html != null) {
                time = System.currentTimeMillis();
                mWebView.loadUrl(html);
            }
        }
    };

    /**
     * Example: a URL arriving 200 ms after the last load is not loaded right away; a reload is
     * posted for 500 ms later, and if another URL arrives in between, the runnable loads that
     * newer one.
     */
    @Override
    public void notifyViewData(String action, Object... data) {
        if (ListenerManager.Type.SHOPS_ASA_CHART_CHANGE.equals(action)) {
            html = (String) data[0];
            // throttle chart reloads to at most one every 500 ms
            if (System.currentTimeMillis() - time > 500) {
                html = (String) data[0];
                if (mWebView != null && html != null) {
                    time = System.currentTimeMillis();
                    mWebView.loadUrl(html);
                }
            } else {
                mHandler.postDelayed(runnable, 500);
            }

        }
    }


}
