/*
 * Robolectric tests for the shop screens: pull-to-refresh, each tab of the shop detail, search and
 * its from mode, and a check that the chart page renders the call the app built. AppHost.server()
 * counts requests and keeps the last parameters sent to each endpoint, which lets the tests prove
 * that a reload really reached the server.
 */
package com.telrano;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.telrano.activity.AnalysisCusActivity;
import com.telrano.activity.AnalysisShopActivity;
import com.telrano.activity.SearchActivity;
import com.telrano.activity.ShopActivity;
import com.telrano.entity.ShopBean;
import com.telrano.entity.ShopDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /**
     * Collects each row's areaName in list order.
     */
    static List<String> areas(AppHost host) {
        ListView list = host.view("listview");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ShopBean) list.getAdapter().getItem(i)).areaName);
        }
        return names;
    }

    @Test
    public void pullingAListReloadsIt() {
        AppHost host = StartAndLoginTest.firstRunLogin().tap("国贸店");
        // One pull must make exactly one request and leave the layout no longer refreshing.
        int before = AppHost.server().requests.get();
        host.pull("swipe_refresh_layout");
        assertEquals(before + 1, AppHost.server().requests.get());
        assertFalse(((SwipeRefreshLayout) host.view("swipe_refresh_layout")).isRefreshing());
        scrollAtTheTop(host);
        host.click("tab4");
        // Dropping the stored weather request proves that the next pull on tab4 asks for it again.
        AppHost.server().last.remove("data_market_weather.json");
        host.pull("swipe_refresh_layout");
        assertTrue(AppHost.server().last.containsKey("data_market_weather.json"));
        scrollAtTheTop(host);
    }

    /** A scroll that starts at the top of a list asks for no page and leaves paging free. */
    static void scrollAtTheTop(AppHost host) {
        ListView list = host.view("listview");
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.Shadows.shadowOf(list).getOnScrollListener();
        // Reports the list at first position 0, with 1 visible and a total one above its count,
        // while it is at the top. After a touch scroll, App.fetching must still be false.
        scroll.onScroll(list, 0, 1, list.getCount() + 1);
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertFalse(com.telrano.base.App.getInstance().fetching);
    }

    @Test
    public void shopDetailShowsEachTabsFiguresAndChartsTheChosenKpi() {
        AppHost host = StartAndLoginTest.firstRunLogin().tap("国贸店");
        assertTrue(host.top() instanceof ShopActivity);
        assertEquals("国贸店", ((TextView) host.view("title")).getText().toString());
        // The shop's id S01 goes into the floor/shop/entrance request.
        assertEquals("S01", MainScreenTest.lastRequest("data_market_floorOrShopOrEntrance.json").get("shopId"));
        assertTrue(areas(host).containsAll(java.util.Arrays.asList("东门", "西门")));
        // The cell after each area label holds that area's figure with its unit, and the unit
        // changes when the KPI becomes sales.
        assertTrue(host.texts().get(host.texts().indexOf("东门") + 1).endsWith("人"));
        String chart = host.lastUrl();
        assertTrue(chart, chart.startsWith("javascript:createLineChart('客流量','top',30,['本期','上期','去年同期'],"));
        host.click("tab2");
        // The second tab asks for flowType 2.
        assertEquals("2", MainScreenTest.lastRequest("data_market_floorOrShopOrEntrance.json").get("flowType"));
        assertTrue(areas(host).containsAll(java.util.Arrays.asList("一层", "二层")));
        host.click("tab3");
        assertTrue(areas(host).contains("童装区"));
        host.click("btn_right").tap("销售额");
        assertTrue(host.lastUrl().startsWith("javascript:createLineChart('销售额'"));
        assertTrue(host.texts().get(host.texts().indexOf("女装区") + 1).endsWith("元"));
        // The intent is captured before leaving, to check that the analysis screen receives the
        // same date.
        Intent shop = host.top().getIntent();
        host.click("tab4");
        assertTrue(host.top() instanceof AnalysisShopActivity);
        assertEquals(shop.getStringExtra("date"), host.top().getIntent().getStringExtra("date"));
        assertEquals("国贸店", ((ShopDetailBean) host.top().getIntent().getSerializableExtra("object")).getShopName());

        // ShopActivity started with an empty intent finishes at once.
        assertTrue(Robolectric.buildActivity(ShopActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void searchFiltersTheLoadedShopsAndOpensTheChosenOne() {
        AppHost host = StartAndLoginTest.firstRunLogin().click("btn_right");
        assertTrue(host.top() instanceof SearchActivity);
        ListView list = host.view("listview");
        // All 4 loaded shops are listed, a one-character query leaves 1, and a single space brings
        // all 4 back.
        assertEquals(4, list.getAdapter().getCount());
        host.type("etSearch", "国");
        assertEquals(1, list.getAdapter().getCount());
        host.type("etSearch", " ");
        assertEquals(4, list.getAdapter().getCount());
        host.type("etSearch", "西单").tap("西单店");
        assertTrue(host.top() instanceof ShopActivity);
        assertEquals("西单店", ((TextView) host.view("title")).getText().toString());
        assertEquals(MainScreenTest.todayTitle(), host.top().getIntent().getStringExtra("title"));

        // Reaching search from the customer analysis screen passes from=1, and picking a shop then
        // opens AnalysisCusActivity instead of ShopActivity.
        host.back().back().click("btn_left").tap("客群分析").click("btn_right");
        assertEquals(1, host.top().getIntent().getIntExtra("from", -1));
        host.tap("望京店");
        assertTrue(host.top() instanceof AnalysisCusActivity);
    }

    @Test
    public void chartPageDrawsTheCallTheAppBuilt() throws Exception {
        AppHost host = StartAndLoginTest.firstRunLogin().tap("西单店");
        String call = host.lastUrl();
        // ChartPage renders the chart HTML with the call applied and returns the resulting DOM.
        String dom = ChartPage.draw("myechart.html", call);
        assertTrue(dom.contains("<canvas"));
        // Pulls out the data-series attribute and turns its &quot; entities back into quotes.
        String drawn = dom.replaceAll("(?s).*data-series=\"([^\"]*)\".*", "$1").replace("&quot;", "\"");
        // Takes the text from the last ",[{" plus one up to the final ");" and swaps single quotes
        // for double. For example, ...,[{'name':'a','data':[1]}]); becomes
        // [{"name":"a","data":[1]}].
        JsonArray sent = new Gson().fromJson(call.substring(call.lastIndexOf(",[{") + 1, call.lastIndexOf(");")).replace("'", "\""), JsonArray.class);
        JsonArray series = new Gson().fromJson(drawn, JsonArray.class);
        // Each drawn series must match the sent one in position, name and data.
        assertEquals(sent.size(), series.size());
        for (int i = 0; i < sent.size(); i++) {
            assertEquals(sent.get(i).getAsJsonObject().get("name"), series.get(i).getAsJsonObject().get("name"));
            assertEquals(sent.get(i).getAsJsonObject().get("data"), series.get(i).getAsJsonObject().get("data"));
        }
    }
}
