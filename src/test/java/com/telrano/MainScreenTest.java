/*
 * Robolectric tests of the main screen after login: switching modules from the side menu, the KPI
 * menu, the date picker, the business-data list with its cache fallback, the glossary pages and
 * the top bars. todayTitle, rows and lastRequest are also used by CustomersTest. lastRequest reads
 * the parameters recorded by AppHost.server() for an endpoint, so each assertion on it must come
 * after the action that sends that request.
 */
package com.telrano;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrano.activity.DefinitionActivity;
import com.telrano.activity.MainActivity;
import com.telrano.activity.SearchActivity;
import com.telrano.activity.ShopActivity;
import com.telrano.activity.UserInfActivity;
import com.telrano.activity.WebViewActivity;
import com.telrano.base.Constants;
import com.telrano.entity.IndexBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static String todayTitle() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so month index 2 shows as "3月"; the numbers are not
        // zero-padded.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** The shop names of the list now shown, in order. */
    static List<String> rows(AppHost host) {
        ListView list = host.view("listview");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast requires every list item to be a ShopDetailBean.
            names.add(((ShopDetailBean) list.getAdapter().getItem(i)).getShopName());
        }
        return names;
    }

    static Map<String, String> lastRequest(String endpoint) {
        return AppHost.server().last.get(endpoint);
    }

    @Test
    public void mainOpensOnBusinessDataAndTheMenuSwitchesModules() {
        // Each module is recognised by a marker text, "门店数" for business data and "男性占比" for
        // customers, which must also vanish when another module is shown.
        AppHost host = StartAndLoginTest.firstRunLogin();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(todayTitle(), ((TextView) host.view("title")).getText().toString());
        assertTrue(host.texts().contains("门店数"));
        host.click("btn_left").tap("客群分析");
        assertTrue(host.texts().contains("男性占比"));
        assertFalse(host.texts().contains("门店数"));
        host.click("btn_left").tap("远程巡店");
        assertFalse(host.texts().contains("男性占比"));
        assertEquals(todayTitle(), ((TextView) host.view("title")).getText().toString());
        host.click("btn_left").tap("经营数据");
        assertTrue(host.texts().contains("门店数"));
    }

    @Test
    public void refusedPermissionsCloseTheMainScreen() {
        AppHost host = new AppHost().start().swipe("viewpager").swipe("viewpager");
        // The flag is set before login so the permissions asked for after login are refused; an
        // empty stack means every screen closed.
        host.allowPermissions = false;
        StartAndLoginTest.login(host, "manager", "demo", "abd123");
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void kpiChoiceRelabelsAndReloadsBusinessDataAndKeepsOneChosen() {
        AppHost host = StartAndLoginTest.firstRunLogin().click("btn_left");
        ListView menu = host.view("menuIndex");
        // Nine KPIs: the first starts selected and the fourth does not.
        assertEquals(9, menu.getAdapter().getCount());
        assertTrue(((IndexBean) menu.getAdapter().getItem(0)).isSelected);
        assertFalse(((IndexBean) menu.getAdapter().getItem(3)).isSelected);
        // Turning off 客流量 moves 销售额 to the first tab, re-sorts by saleKPI1 and stores the change
        // in shared preferences.
        host.tap("客流量");
        assertEquals("销售额", ((TextView) host.view("tab1Tv")).getText().toString());
        assertEquals("saleKPI1", lastRequest("data_main.json").get("kpi_sort"));
        assertFalse(SharedPreferencesHelper.getShareIndex().get(0).isSelected);
        host.tap("销售额");
        assertEquals("转化率", ((TextView) host.view("tab1Tv")).getText().toString());
        // With only 转化率 left, the second tab is hidden.
        assertEquals(View.GONE, host.top().findViewById(R.id.tab2).getVisibility());
        host.tap("转化率");
        // The last selected KPI cannot be turned off: a toast appears and index 2 stays selected.
        assertEquals("至少选择一个指标", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesHelper.getShareIndex().get(2).isSelected);
    }

    @Test
    public void datePickerGivesEachTypesTitleAndValueAndRefusesTheFuture() {
        AppHost host = StartAndLoginTest.firstRunLogin();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // Columns are picker type, wheel, wheel value, expected title, beginDate and queryType;
        // picking 周 with 第10周 gives title "…年第10周", beginDate "…-10" and queryType 5. The 年 row
        // sets only the year wheel.
        String[][] picks = {
                {"日", "middle", "3月", year + "年3月5日", year + "-03-05", "4"},
                {"周", "middle", "第10周", year + "年第10周", year + "-10", "5"},
                {"月", "middle", "7月", year + "年7月", year + "-07", "3"},
                {"季", "middle", "第2季度", year + "年第2季度", year + "-2", "2"},
                {"年", "year", year + "年", year + "年", String.valueOf(year), "1"}};
        for (String[] pick : picks) {
            host.click("title").tap(pick[0]).pick("year", year + "年").pick(pick[1], pick[2]);
            // Only the day type has a third wheel.
            if (pick[0].equals("日")) {
                host.pick("day", "5日");
            }
            host.tap("确定");
            assertEquals(pick[3], ((TextView) host.view("title")).getText().toString());
            assertEquals(pick[4], lastRequest("data_main.json").get("beginDate"));
            assertEquals(pick[5], lastRequest("data_main.json").get("queryType"));
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        host.click("title").tap("日");
        // The year list is read before picking; its last entry must be the current year.
        String[] years = ((android.widget.NumberPicker) host.view("year")).getDisplayedValues();
        // Tomorrow can be picked only when it is still in the current year, which is every day but
        // the last of the year; picking it brings up the error dialog, which 确定 closes.
        if (tomorrow.get(Calendar.YEAR) == year + 1) {
            host.pick("year", tomorrow.get(Calendar.YEAR) + "年").pick("middle", (tomorrow.get(Calendar.MONTH) + 1) + "月")
                    .pick("day", tomorrow.get(Calendar.DAY_OF_MONTH) + "日").tap("确定");
            assertTrue(host.texts().contains("所选时间不能大于当前时间！"));
            host.tap("确定");
        }
        assertEquals((year + 1) + "年", years[years.length - 1]);
        host.tap("取消");
        // Cancel keeps the title from the last loop row, the year pick.
        assertEquals(year + "年", ((TextView) host.view("title")).getText().toString());
    }

    @Test
    public void businessDataShowsTotalsAndSortedShopsAndFallsBackToTheCache() {
        AppHost host = StartAndLoginTest.firstRunLogin();
        // Four shops, sorted descending by default; clicking the same tab again sends "asc" and
        // reverses the rows.
        assertEquals("4", ((TextView) host.view("tvNumShop")).getText().toString());
        assertEquals("desc", lastRequest("data_main.json").get("sort"));
        List<String> descending = rows(host);
        assertEquals(4, descending.size());
        host.click("tab1");
        assertEquals("asc", lastRequest("data_main.json").get("sort"));
        List<String> ascending = rows(host);
        java.util.Collections.reverse(ascending);
        assertEquals(descending, ascending);
        // The second tab sorts by saleKPI1 and starts descending again.
        host.click("tab2");
        assertEquals("saleKPI1", lastRequest("data_main.json").get("kpi_sort"));
        assertEquals("desc", lastRequest("data_main.json").get("sort"));

        String first = rows(host).get(0);
        ((ListView) host.view("listview")).performItemClick(null, 0, 0);
        host.settle();
        assertTrue(host.top() instanceof ShopActivity);
        assertEquals(first, ((ShopDetailBean) host.top().getIntent().getSerializableExtra("object")).getShopName());
        assertEquals(lastRequest("data_main.json").get("beginDate"), host.top().getIntent().getStringExtra("date"));
        host.back().click("btn_right");
        assertTrue(host.top() instanceof SearchActivity);
        // Search opened from business data carries "from" 0.
        assertEquals(0, host.top().getIntent().getIntExtra("from", -1));
        host.back();

        // The base URL now points at an unreachable local port, so the restarted app still lists
        // four shops only from what it stored earlier.
        SharedPreferencesHelper.getInstance().putStringValue("base_url", "http://127.0.0.1:1/abdWebService/");
        AppHost offline = new AppHost().start();
        assertTrue(offline.top() instanceof MainActivity);
        assertEquals(4, rows(offline).size());
    }

    @Test
    public void remotePatrolTitleTakesThePickedPeriod() {
        AppHost host = StartAndLoginTest.firstRunLogin().click("btn_left").tap("远程巡店");
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        host.click("title").tap("月").pick("year", year + "年").pick("middle", "4月").tap("确定");
        assertEquals(year + "年4月", ((TextView) host.view("title")).getText().toString());
    }

    @Test
    public void glossaryListsTheTermsAndOpensEachPage() throws Exception {
        AppHost host = StartAndLoginTest.firstRunLogin().click("btn_left").tap("名词解释");
        assertTrue(host.top() instanceof DefinitionActivity);
        ListView list = host.view("listview");
        // Eleven glossary terms; 转化率 opens the HTML_APPNOUNS page with "saleKPI3" appended.
        assertEquals(11, list.getAdapter().getCount());
        host.tap("转化率");
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals("名词解释", ((TextView) host.view("title")).getText().toString());
        String url = Constants.RequestAction.HTML_APPNOUNS + "saleKPI3";
        assertEquals(url, host.lastUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the whole stream one token; the fetched page must hold an
            // element with id saleKPI3 labelled 转化率.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page.contains("id=\"saleKPI3\">转化率"));
        }
    }

    @Test
    public void userInfoShowsTheLoginName() {
        AppHost host = StartAndLoginTest.firstRunLogin().click("btn_left").tap("用户信息");
        assertTrue(host.top() instanceof UserInfActivity);
        assertEquals("manager", ((TextView) host.view("username")).getText().toString());
        // Comparing with null checks that the left button exists.
        assertNotEquals(null, host.view("btn_left"));
    }

    static void initTopBar(Object screen, Class<?> base, String title) throws Exception {
        // The method is looked up on the given base class because getDeclaredMethod finds only
        // that class's own methods; setAccessible allows calling it if it is not public. Only the
        // title argument is checked; the others are 0, null, 0 and "".
        java.lang.reflect.Method init = base.getDeclaredMethod("initTopBar", int.class, String.class, String.class, int.class, String.class);
        init.setAccessible(true);
        init.invoke(screen, 0, null, title, 0, "");
    }

    @Test
    public void topBarsShowTheTitleTheirScreenGives() throws Exception {
        AppHost host = StartAndLoginTest.firstRunLogin();
        // The main screen's first fragment is the business overview, whose top bar shows the title
        // given.
        Object business = ((MainActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
        initTopBar(business, com.library.base._BaseFragment.class, "经营总览");
        assertEquals("经营总览", ((TextView) host.view("title")).getText().toString());
        host.click("btn_left").tap("用户信息");
        initTopBar(host.top(), com.library.base._BaseActivity.class, "我的账号");
        assertEquals("我的账号", ((TextView) host.view("title")).getText().toString());
    }
}
