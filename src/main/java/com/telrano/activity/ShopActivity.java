/*
 * Shows one shop's data as three tabs that share a web chart above them, plus a fourth tab that
 * opens a separate analysis screen. initView reads the shop and query extras, loads a local chart
 * page into an X5WebView, builds three ShopFragEntrance fragments that differ only in their type
 * argument, and opens the first tab. changeTab highlights a tab and shows its fragment, hiding the
 * others by tag. The activity is registered with ListenerManager: a SHOPS_CHART_CHANGE broadcast
 * hands it a URL for the web view, throttled to one load per 500 ms, while picks in the top-right
 * menu are broadcast as SHOPS_MENU_CHANGE.
 */
package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.App;
import com.telrano.base.BaseFragment;
import com.telrano.base.BaseFragmentActivity;
import com.telrano.base.Constants;
import com.telrano.entity.IndexBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.fragment.ShopFragEntrance;
import com.telrano.utils.CustomPopupWindow;
import com.telrano.utils.SharedPreferencesHelper;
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

public class ShopActivity extends BaseFragmentActivity  implements Listener {

    private TextView tab1,tab2,tab3,tab4;
    public ShopDetailBean mShop;
    /**
     * Indexes 0 to 2 line up with mTags and with tabIndex, so mSubFragments[i] is always added
     * under the tag mTags[i].
     */
    private BaseFragment[] mSubFragments = null;
    /**
     * Set by changeTab before addFragmentToStack, which uses it to choose the tag of the fragment
     * being added.
     */
    private int tabIndex=0;
    public int tabType;
    public String date;

    public int queryType;
    public int mWeek;
    public int mSeason;
    public String mTitle;


    /**
     * Position of the last menu pick; it is also sent as the SHOPS_MENU_CHANGE payload.
     */
    public int popuItemIndex=0;  //弹出菜单选中项
    private String[] mTags = null;

    public String type = Constants.TypeQueryString.ENTER.getValue();;

    private X5WebView mWebView;
    private LinearLayout mWebViewParent;
    public Date dateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_shop);
        // Registration happens while the layout is set up, before initView, so chart broadcasts
        // reach notifyViewData for this activity's whole life until onDestroy.
        ListenerManager.getInstance().registerListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The web view is built before the shop check, so a missing shop still finishes with the
        // chart view created and onDestroy can release it.
        initWebView();
        mShop= (ShopDetailBean) getIntent().getSerializableExtra("object");
        if (mShop==null){
            // With no shop there is nothing to show, and returning here leaves the tabs unwired.
            finish();
            return;
        }
         mTitle=getIntent().getStringExtra("title");
        mTopBar.setTvTittle(mShop.getShopName());
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        mTopBar.setBtnRightResId(R.mipmap.icon_btn_menu);

        date=getIntent().getStringExtra("date");
        // The default query type here is FOUR, unlike SearchActivity's default of FO.
        queryType=getIntent().getIntExtra("query_type",Constants.TypeQueryInt.FOUR.getCode());
        tabType=getIntent().getIntExtra("tab_type",0);
        mSeason = getIntent().getIntExtra("season", 0);
        mWeek=getIntent().getIntExtra("week",0);
        long time=getIntent().getLongExtra("dateTime", System.currentTimeMillis());
        dateTime=new Date(time);

        tab1= findViewById(R.id.tab1);
        tab2= findViewById(R.id.tab2);
        tab3= findViewById(R.id.tab3);
        tab4= findViewById(R.id.tab4);
        tab1.setOnClickListener(v->changeTab(R.id.tab1));
        tab2.setOnClickListener(v->changeTab(R.id.tab2));
        tab3.setOnClickListener(v->changeTab(R.id.tab3));
        tab4.setOnClickListener(v->changeTab(R.id.tab4));
        initBaseTab();
        // The first tab is shown by default.
        changeTab(R.id.tab1);
    }


    private void initWebView() {
        mWebViewParent = findViewById(R.id.mWebViewParent);
        // Built on the application context rather than the activity, and its height is fixed at
        // 170 dp converted to pixels.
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

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutResizer.
                dip2px(App.getInstance(), 170));
        mWebView.setLayoutParams(params);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                LogUtils.e("onTooManyRedirects");
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.e("onPageFinished" + url);
                // When the base chart page finishes, the URL held in html, if any, is loaded and
                // html is cleared, so a pending chart is applied once.
                if (html != null && !url.equals(html)) {
                    view.loadUrl(html);
                    html=null;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e("onReceivedError" + description + "@@@" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebViewParent.addView(mWebView);
        // The local chart page is loaded first; chart data later arrives as URLs loaded on top of
        // it through notifyViewData or onPageFinished.
        mWebView.loadUrl("file:///android_asset/js/myechart.html");
    }


    private void initBaseTab() {
        // Built only once, so tab switches reuse the same three fragment objects and their state.
        if (mSubFragments == null) {
            mSubFragments = new BaseFragment[3];
            mSubFragments[0] = new ShopFragEntrance();
            mSubFragments[1] = new ShopFragEntrance();
            mSubFragments[2] = new ShopFragEntrance();
            mTags = new String[]{"ENTER","FLOOR","SHOP"};

            // Each fragment reads its type argument to decide which query it shows.
            Bundle bundle = new Bundle();
                    bundle.putString("type",Constants.TypeQueryString.ENTER.getValue());
                    mSubFragments[0].setArguments(bundle);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", Constants.TypeQueryString.FLOOR.getValue());
                    mSubFragments[1].setArguments(bundle1);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type",Constants.TypeQueryString.SHOP.getValue());
                    mSubFragments[2].setArguments(bundle2);

        }
    }
    Handler mHandler=new Handler(){
        public void handleMessage(Message msg){

        }
    };

    CustomPopupWindow popupMenu;

    /**
     * 显示功能菜单
     */
    void showMenu(){
        // The menu is built on first use and then reused, so its items come from
        // SharedPreferencesHelper.getShareIndex() as it was at that time.
        if (popupMenu == null) {
            int[] ids={R.id.item1,R.id.item2,R.id.item3,R.id.item4,};
            View view = LayoutInflater.from(mContext).inflate(R.layout.menu_pop, null);
            ListView lv = view.findViewById(R.id.menuList);
            List<IndexBean> menus= SharedPreferencesHelper.getShareIndex();
            lv.setAdapter(new ArrayAdapter<IndexBean>(mContext, R.layout.menu_popu_item,menus));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    popuItemIndex=position;
                    // The pick is broadcast through ListenerManager rather than passed to a
                    // fragment, so any registered listener can react to it.
                    ListenerManager.getInstance().sendBroadCast(ListenerManager.Type.SHOPS_MENU_CHANGE, popuItemIndex);
                    popupMenu.dismiss();
                }
            });
            popupMenu = new CustomPopupWindow(mContext, view, null);
        }
        // The right button toggles the menu: a second tap closes it.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            // The menu drops from the right button, shifted right by half that button's layout
            // width and down by 5 pixels.
            popupMenu.showAsDropDown(findViewById(R.id.btn_right), findViewById(R.id.btn_right).getLayoutParams().width/2, 5);
        }
    }

    private void addFragmentToStack(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any exception while hiding or adding is caught, and the transaction is still committed
        // with whatever steps were queued.
        try {
            hideFragments(ft);
            if (! fragment.isAdded()) {
                ft.add(R.id.container, fragment, mTags[tabIndex]);
            }else {
                ft.show(fragment);
            }
        } catch (Exception e) {

        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }


    private void hideFragments(FragmentTransaction ft) {
        for (String tag : mTags) {
            // Lookup is by tag, so only fragments added by addFragmentToStack are found and
            // hidden.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }


    void changeTab(int id) {
        // The fourth tab opens AnalysisShopActivity with this screen's extras and returns at once,
        // leaving the highlighted tab and the shown fragment as they were.
        if (id==R.id.tab4){
            Intent intent=new Intent(mContext,AnalysisShopActivity.class);
            intent.putExtra("object",mShop);
            intent.putExtra("query_type",queryType);
            intent.putExtra("date", date);
            intent.putExtra("title", mTitle);
            intent.putExtra("dateTime", dateTime==null?System.currentTimeMillis():dateTime.getTime());
            intent.putExtra("week",mWeek);
            intent.putExtra("season", mSeason);
            startActivity(intent);
            return;
        }
        // All four tabs are reset to grey first, so only the chosen one is highlighted afterwards.
        tab1.setBackgroundResource(R.drawable.btn_bg_grey);
        tab1.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_black));
        tab2.setBackgroundResource(R.drawable.btn_bg_grey);
        tab2.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_black));
        tab3.setBackgroundResource(R.drawable.btn_bg_grey);
        tab3.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_black));
        tab4.setBackgroundResource(R.drawable.btn_bg_grey);
        tab4.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_black));

        switch (id) {
            case R.id.tab1: {
                tab1.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab1.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_white));
                tabIndex = 0;
            }break;
            case R.id.tab2: {
                tabIndex = 1;
                tab2.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab2.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_white));
            }break;
            case R.id.tab3:
                tabIndex = 2;
                tab3.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab3.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_white));
                break;
            case R.id.tab4:{//分析店铺
                tab4.setBackgroundResource(R.drawable.btn_bg_top_color);
                tab4.setTextColor(TheExtraUtils.getColor(mContext,R.color.theme_white));
            }break;
        }
        // tabIndex holds the value set in the case above; for an id that matches no case it keeps
        // its previous value.
        addFragmentToStack(mSubFragments[tabIndex]);
    }

    @Override
    protected void onBtnRightClickListener() {
        showMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed first so no chart broadcast reaches a web view that is being
        // destroyed; the view is taken off its parent before destroy is called.
        ListenerManager.getInstance().unRegisterListeners();
        mWebViewParent.removeAllViews();
        setContentView(R.layout.view_temp);
        // Drops a pending throttled chart load so the runnable cannot run after the web view is
        // destroyed.
        mHandler.removeCallbacks(runnable);
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            TheExtraUtils.releaseAllWebViewCallback();

            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Time of the last chart load, in milliseconds; it starts at 0, so the first broadcast always
     * loads at once.
     */
    private long time;
    /**
     * Loads whatever URL html holds when it runs, so a delayed load uses the most recent chart
     * sent, not the one that scheduled it.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if (mWebView != null && html != null) {
                time = System.currentTimeMillis();
                mWebView.loadUrl(html);
            }
        }
    };
    /**
     * Latest chart URL received; the direct load, the delayed runnable and onPageFinished all read
     * it.
     */
    String html;
    @Override
    public void notifyViewData(String type, Object... o) {
        if (ListenerManager.Type.SHOPS_CHART_CHANGE.equals(type)) {
            html = (String) o[0];
            LogUtils.e(html);
            // A load happens at once only if more than 500 ms have passed since the last one: with
            // a load at t=0, a broadcast at t=200 posts the runnable, which loads the newest html
            // at about t=700.
            if ((System.currentTimeMillis()-time)>500){

                time = System.currentTimeMillis();
                html = (String) o[0];
                if (mWebView != null && html != null) {
                    time = System.currentTimeMillis();
                    mWebView.loadUrl(html);
                }

            }else {
                // Each early broadcast posts another runnable, and each one that runs loads the
                // current html.
                mHandler.postDelayed(runnable,500);
            }
            
            
        }
    }

}
