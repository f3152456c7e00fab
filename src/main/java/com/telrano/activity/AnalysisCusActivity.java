/*
 * Shows customer analysis for one shop, which must arrive as the "object" intent extra; without it
 * the screen closes at once. A strip of three tabs picks a query type and broadcasts the selected
 * tab index through ListenerManager. A popup menu on the right top-bar button swaps between two
 * sub-fragments held in one container. An X5 web view first loads a local chart page, then loads
 * chart URLs that arrive as CUS_ASA_CHART_CHANGE notifications, spaced at least 500 ms apart. The
 * public fields hold the intent parameters and the current selection.
 */
package com.telrano.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.App;
import com.telrano.base.BaseFragment;
import com.telrano.base.BaseFragmentActivity;
import com.telrano.base.Constants;
import com.telrano.entity.ShopDetailBean;
import com.telrano.fragment.AnalysisCusFragAgeXinbai;
import com.telrano.fragment.AnalysisCusFragSex;
import com.telrano.utils.CustomPopupWindow;
import com.telrano.utils.L;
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
import java.util.List;

public class AnalysisCusActivity extends BaseFragmentActivity implements Listener {

    private TextView tab1, tab2, tab3;
    public String mTitle;
    private BaseFragment[] mSubFragments = null;
    /**
     * Index of the highlighted tab, 0 to 2, as set by changeTab and broadcast with CUS_TAB_CHANGE.
     */
    public int tabIndex = 0;
    /**
     * Index into both mSubFragments and mTags, 0 or 1; the two arrays must stay in the same order.
     */
    public int popuItemIndex = 0;
    private String[] mTags = null;
    public String date;
    /**
     * Starts at ENTER to match tab1, which initView selects first.
     */
    public String type = Constants.TypeQueryString.ENTER.getValue();
    private LinearLayout mWebViewParent;
    private X5WebView mWebView;
    public List<String> legendList = null;
    public List<String> axisData = null;
    public ShopDetailBean mShop;
    public int mWeek;
    public int mSeason;
    public int queryType;
    public int tabType;
    public Date dateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_analysis_cus);
        ListenerManager.getInstance().registerListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initWebView();
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        mTopBar.setBtnRightResId(R.mipmap.icon_btn_menu);
        date = getIntent().getStringExtra("date");
        mTitle = getIntent().getStringExtra("title");
        // Falls back to the FOUR query code when the caller passes no "query_type".
        queryType = getIntent().getIntExtra("query_type", Constants.TypeQueryInt.FOUR.getCode());
        L.e("AnalysisCusActivity", "queryType==" + queryType);
        tabType = getIntent().getIntExtra("tab_type", 0);
        mShop = (ShopDetailBean) getIntent().getSerializableExtra("object");
        mSeason = getIntent().getIntExtra("season", 0);
        mWeek = getIntent().getIntExtra("week", 0);
        // With no "dateTime" extra, dateTime becomes the moment the screen opens.
        long time = getIntent().getLongExtra("dateTime", System.currentTimeMillis());
        dateTime = new Date(time);
        // The return skips the tab setup, so tab1 to tab3 stay null.
        if (mShop == null) {
            finish();
            return;
        }
        mTopBar.setTvTittle(mShop.getShopName());
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab1.setOnClickListener(v -> changeTab(R.id.tab1));
        tab2.setOnClickListener(v -> changeTab(R.id.tab2));
        tab3.setOnClickListener(v -> changeTab(R.id.tab3));
        initBaseTab();
        // Selecting tab1 first sets type, tabIndex and the tab colours before any fragment is
        // shown.
        changeTab(R.id.tab1);
        // popuItemIndex is still 0 here, so the sex fragment is added under the tag "tabSex1".
        addFragmentToStack(mSubFragments[popuItemIndex]);
    }

    private void initWebView() {
        mWebViewParent = findViewById(R.id.mWebViewParent);
        // The view is built with the application instance rather than this activity, and is added
        // to the layout in code.
        mWebView = new X5WebView(App.getInstance());
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);// 不允许弹出框
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        // The chart area is full width and a fixed 170 dp high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LayoutResizer.dip2px(App.getInstance(), 170.0F));
        mWebView.setLayoutParams(params);
        mWebView.setBackgroundColor(Color.WHITE);
        mWebViewParent.addView(mWebView);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
                LogUtils.e("onTooManyRedirects");
                super.onTooManyRedirects(webView, cancelMsg, continueMsg);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                LogUtils.e("onPageFinished" + url);
                // Once a page other than the pending chart URL finishes (e.g. the asset page),
                // load the pending URL, if one is pending, and clear it, so the runnable then
                // skips it because html is null.
                if (html != null && !url.equals(html)) {
                    webView.loadUrl(html);
                    html = null;
                }
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                LogUtils.e("onReceivedError" + description + "@@@" + failingUrl);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // The local chart page loads first; URLs that arrive while it is still loading are handled
        // in onPageFinished.
        mWebView.loadUrl("file:///android_asset/js/myechart.html");
    }

    private void initBaseTab() {
        // Builds the arrays only once, so repeated calls keep the same fragment instances that the
        // fragment manager tracks.
        if (mSubFragments == null) {
            mSubFragments = new BaseFragment[]{new AnalysisCusFragSex(), new AnalysisCusFragAgeXinbai()};
            mTags = new String[]{"tabSex1", "tabAge2"};
        }
    }


    CustomPopupWindow popupMenu;

    /**
     * Builds the popup lazily on first use; each later call toggles it between shown and
     * dismissed.
     */
    void showMenu() {
        if (null == popupMenu) {
            int[] ids = new int[]{R.id.item1, R.id.item2};
            popupMenu = new CustomPopupWindow(mContext, R.layout.menu_cus, ids, new CustomPopupWindow.ClickCallback() {
                @Override
                public void onClick(int which) {
                    // An unknown id leaves popuItemIndex unchanged, so the current fragment is
                    // shown again.
                    switch (which) {
                        case R.id.item1:
                            popuItemIndex = 0;
                            break;
                        case R.id.item2:
                            popuItemIndex = 1;
                            break;
                    }
                    addFragmentToStack(mSubFragments[popuItemIndex]);
                }
            });
        }
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            // Drops down from the right button, shifted right by half its layout-params width and
            // 5 pixels down.
            popupMenu.showAsDropDown(findViewById(R.id.btn_right),
                    findViewById(R.id.btn_right).getLayoutParams().width / 2 , 5);
        }
    }

    /**
     * The tag comes from popuItemIndex, not from the fragment, so callers must set popuItemIndex
     * to the fragment's index before calling.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        try {
            // Hides every fragment found by a known tag, so only the one added or shown below
            // stays visible.
            hideFragments(ft);
            if (!fragment.isAdded()) {
                ft.add(R.id.container, fragment, mTags[popuItemIndex]);
            } else
                ft.show(fragment);
        } catch (Exception e) {

        }
        // Runs even when the block above throws, committing whatever steps it managed to queue;
        // this form of commit does not throw if the activity state has already been saved.
        ft.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction ft) {
        for (String tag : mTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null)
                ft.hide(fragment);
        }

    }

    /**
     * Resets all three tabs to grey with black text, then highlights the chosen one; tab1 maps to
     * ENTER and 0, tab2 to FLOOR and 1, tab3 to SHOP and 2.
     */
    public void changeTab(int id) {
        tab1.setBackgroundResource(R.drawable.btn_bg_grey);
        tab1.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_black));
        tab2.setBackgroundResource(R.drawable.btn_bg_grey);
        tab2.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_black));
        tab3.setBackgroundResource(R.drawable.btn_bg_grey);
        tab3.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_black));
        switch (id) {
            case R.id.tab1:
                type = Constants.TypeQueryString.ENTER.getValue();
                tab1.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab1.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_white));
                tabIndex = 0;
                break;
            case R.id.tab2:
                tabIndex = 1;
                type = Constants.TypeQueryString.FLOOR.getValue();
                tab2.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab2.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_white));
                break;
            case R.id.tab3:
                tabIndex = 2;
                type = Constants.TypeQueryString.SHOP.getValue();
                tab3.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab3.setTextColor(TheExtraUtils.getColor(mContext, R.color.theme_white));
                break;
        }
        // Sent even for an id that matches no case, carrying the previous tabIndex while every tab
        // is left grey.
        ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.CUS_TAB_CHANGE, tabIndex);

    }

    @Override
    protected void onBtnRightClickListener() {
        showMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().unRegisterListeners();
        // The view leaves its parent and the content is swapped for a placeholder layout before
        // the view is destroyed.
        mWebViewParent.removeAllViews();
        setContentView(R.layout.view_temp);
        // Drops a pending delayed load so it cannot run against the view destroyed below.
        mHandler.removeCallbacks(runnable);
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            TheExtraUtils.releaseAllWebViewCallback();
            mWebView.clearHistory();
            mWebView.destroy();
            // Nulling the field makes the runnable and notifyViewData skip loading after destroy.
            mWebView = null;
        }
    }

    /**
     * Latest chart URL waiting to be loaded; set by notifyViewData and cleared by onPageFinished.
     */
    String html;
    /**
     * Created while the activity is constructed, so delayed runnables run on that thread's looper.
     */
    Handler mHandler = new Handler() {
    };

    /**
     * Time of the last chart load; it starts at 0, so the first notification always loads at once.
     */
    private long time;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Loads whatever URL is latest when it fires, not the one current when it was posted.
            if (mWebView != null && html != null) {
                time = System.currentTimeMillis();
                mWebView.loadUrl(html);
            }
        }
    };

    @Override
    public void notifyViewData(String type, Object... o) {
        if (ListenerManager.Type.CUS_ASA_CHART_CHANGE.equals(type)) {
            // Stored before the time check so a delayed run picks up the newest URL.
            html = (String) o[0];
            // Example: a URL at t=0 loads at once; another at t=200 posts the runnable, which at
            // t=700 loads the newest URL and resets time.
            if (System.currentTimeMillis() - time > 500) {
                html = (String) o[0];
                if (mWebView != null && html != null) {
                    time = System.currentTimeMillis();
                    mWebView.loadUrl(html);
                }
            } else {
                // Earlier posts are not removed, so several quick updates queue several runs, each
                // loading the current html.
                mHandler.postDelayed(runnable, 500);
            }
        }
    }
}
