/*
 * Robolectric tests of the customer-analysis screens, driven through AppHost from a logged-in
 * first run. Each test reaches the shop list through customers() and checks both what is shown
 * (rows, tab texts, chart URLs handed to the web view) and the query parameters the app last sent,
 * read with MainScreenTest.lastRequest. Order is checked by each shop's male share rather than by
 * name, so shops with equal shares cannot break the comparison.
 */
package com.telrano;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telrano.activity.AnalysisCusActivity;
import com.telrano.activity.SearchActivity;
import com.telrano.entity.ShopDetailBean;
import com.telrano.fragment.AnalysisCusFragAge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /**
     * Each share is male divided by passengers, both parsed as doubles: male "30" and passengers
     * "120" give 0.25. A passengers value of "0" yields NaN or Infinity, and a non-numeric string
     * throws NumberFormatException.
     */
    static List<Double> maleShares(AppHost host) {
        ListView list = host.view("listview");
        List<Double> shares = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShopDetailBean shop = (ShopDetailBean) list.getAdapter().getItem(i);
            shares.add(Double.parseDouble(shop.getMale()) / Double.parseDouble(shop.getPassengers()));
        }
        return shares;
    }

    /**
     * Every customer test starts here: the first-run login, then the side menu's "客群分析" entry.
     */
    static AppHost customers() {
        return StartAndLoginTest.firstRunLogin().click("btn_left").tap("客群分析");
    }

    @Test
    public void customerListIsOrderedByTheServerAndItsTabsDatesRowsAndSearchWork() {
        AppHost host = customers();
        assertEquals("1", MainScreenTest.lastRequest("faceData_main.json").get("sortBy"));
        assertEquals(4, MainScreenTest.rows(host).size());
        // Clicking without settling shows the list cleared while the request is pending; settle
        // then lets the answer fill it.
        host.view("tab2").performClick();
        assertEquals(0, MainScreenTest.rows(host).size());
        host.settle();
        List<Double> descending = maleShares(host);
        assertEquals("2", MainScreenTest.lastRequest("faceData_main.json").get("sortBy"));
        // ">=" lets shops with equal shares sit next to each other.
        for (int i = 1; i < descending.size(); i++) {
            assertTrue(descending.get(i - 1) >= descending.get(i));
        }
        // A second click on the same tab flips the order to ascending, so the reversed ascending
        // shares must equal the descending ones value for value.
        host.click("tab2");
        assertEquals("asc", MainScreenTest.lastRequest("faceData_main.json").get("ascOrDesc"));
        List<Double> ascending = maleShares(host);
        java.util.Collections.reverse(ascending);
        assertEquals(descending, ascending);

        // Last year keeps June in the past whatever today is, so the picker accepts it.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        host.click("title").tap("月").pick("year", year + "年").pick("middle", "6月").tap("确定");
        // A month pick is sent as "yyyy-MM" with queryType "3".
        assertEquals(year + "-06", MainScreenTest.lastRequest("faceData_main.json").get("queryDate"));
        assertEquals("3", MainScreenTest.lastRequest("faceData_main.json").get("queryType"));

        host.click("btn_right");
        assertTrue(host.top() instanceof SearchActivity);
        // The "from" extra is 1 when search opens from customers, against 0 from business data.
        assertEquals(1, host.top().getIntent().getIntExtra("from", -1));
        // Tapping a shop passes the picked period on as the detail screen's title.
        host.back().tap("国贸店");
        assertTrue(host.top() instanceof AnalysisCusActivity);
        assertEquals(year + "年6月", host.top().getIntent().getStringExtra("title"));
    }

    @Test
    public void bySexEachTabListsMenAndWomenAndChartsThem() {
        AppHost host = customers().tap("国贸店");
        // ageOrSex "-1" asks for the split by sex.
        assertEquals("-1", MainScreenTest.lastRequest("faceData_floorOrShopOrEntrance.json").get("ageOrSex"));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("男", "女", "东门", "西门")));
        // The sex chart names its two series as JSON strings in double quotes.
        assertTrue(host.lastUrl().startsWith("javascript:createLineChart('','top',30,[\"男\",\"女\"],"));
        answerArrivesAfterGoingBackToTheEntrances(host);
        host.click("tab2");
        assertEquals("2", MainScreenTest.lastRequest("faceData_floorOrShopOrEntrance.json").get("flowType"));
        assertTrue(host.texts().contains("一层"));
        host.click("tab3");
        assertTrue(host.texts().contains("童装区"));
        ListView list = host.view("listview");
        // Floor rows are maps keyed by column; row 1's men plus women must equal its
        // passengerKPI1, and a missing key makes parseInt throw.
        @SuppressWarnings("unchecked") Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(1);
        assertEquals(Integer.parseInt(row.get("passengerKPI1")), Integer.parseInt(row.get("男")) + Integer.parseInt(row.get("女")));
        assertTrue(host.lastUrl().contains("\"name\":\"女\""));
    }

    /** The floor tab's answer, arriving once the entrance tab is shown again, stays the floor tab's. */
    static void answerArrivesAfterGoingBackToTheEntrances(AppHost host) {
        host.click("tab1");
        // The floor tab is clicked without settling, so its request is still pending when the
        // entrance tab is chosen again; the entrance names must stay and no floor name may appear.
        host.view("tab2").performClick();
        host.awaitAnswers().click("tab1");
        assertTrue(host.texts().contains("东门"));
        assertTrue(!host.texts().contains("一层"));
    }

    @Test
    public void byXinbaiAgeShowsTheFixedColumnTheBandsAndTheChart() {
        // The right button followed by "年龄" switches the shop to the age split, sent as ageOrSex
        // "10".
        AppHost host = customers().tap("国贸店").click("btn_right").tap("年龄");
        assertEquals("10", MainScreenTest.lastRequest("faceData_floorOrShopOrEntrance.json").get("ageOrSex"));
        // The fixed left column holds one row per entrance, two for this shop.
        assertEquals(2, ((ListView) host.view("left_container_listview")).getAdapter().getCount());
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("东门", "西门", "0~17岁", "18~25岁")));
        assertTrue(host.lastUrl().startsWith("javascript:createLineChart('','top',30,['0~17岁','18~25岁','26~35岁','36~45岁'],"));
        // Each header cell toggles its band: tv5 adds 46~55 to the chart and tv1 then removes
        // 0~17. This chart quotes names with single quotes.
        host.view("title_horsv").findViewById(R.id.tv5).performClick();
        host.settle();
        assertTrue(host.lastUrl().contains("'46~55岁'"));
        host.view("title_horsv").findViewById(R.id.tv1).performClick();
        host.settle();
        assertTrue(!host.lastUrl().contains("'0~17岁'"));
        answerArrivesAfterGoingBackToTheEntrances(host);
        host.click("tab2");
        // The URL is the failure message; with 0~17 turned off, the floor tab's chart starts at
        // 18~25, so the toggles carry across tabs.
        assertTrue(host.lastUrl(), host.lastUrl().startsWith("javascript:createLineChart('','top',30,['18~25岁'"));
    }

    @Test
    public void byTenYearAgeWorksInTheCustomerScreensContainer() {
        // Two swipes pass the intro pages before logging in with a second account, whose 西单店 is
        // then opened.
        AppHost host = new AppHost().start().swipe("viewpager").swipe("viewpager");
        StartAndLoginTest.login(host, "manager", "std", "abd123").click("btn_left").tap("客群分析").tap("西单店");
        FragmentActivity screen = (FragmentActivity) host.top();
        // The sex fragment is hidden and AnalysisCusFragAge is added into the activity's
        // container, so the ten-year age view runs inside the real customer screen.
        screen.getSupportFragmentManager().beginTransaction()
                .hide(screen.getSupportFragmentManager().findFragmentByTag("tabSex1"))
                .add(R.id.container, new AnalysisCusFragAge(), "tabAge").commit();
        host.settle();
        // Three entrances and bands from 0~10, named in double quotes unlike the other age chart.
        assertEquals(3, ((ListView) host.view("left_container_listview")).getAdapter().getCount());
        assertEquals("0~10岁", ((TextView) host.view("title_horsv").findViewById(R.id.tv1)).getText().toString());
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("正门", "地铁口")));
        assertTrue(host.lastUrl().startsWith("javascript:createLineChart('','top',30,[\"0~10岁\",\"11~20岁\",\"21~30岁\",\"31~40岁\"],"));
        // tv8 is the last band, 70岁以上; tv1 then turns 0~10 off, so the next tab's chart starts at
        // 11~20.
        host.view("title_horsv").findViewById(R.id.tv8).performClick();
        host.settle();
        assertTrue(host.lastUrl().contains("\"70岁以上\""));
        host.view("title_horsv").findViewById(R.id.tv1).performClick();
        host.settle();
        assertTrue(!host.lastUrl().contains("\"0~10岁\""));
        host.click("tab2");
        assertTrue(host.lastUrl(), host.lastUrl().startsWith("javascript:createLineChart('','top',30,[\"11~20岁\""));
    }

    @Test
    public void withoutAShopTheCustomerScreenCloses() {
        // An Intent without a shop must leave the screen finishing straight after setup().
        assertTrue(Robolectric.buildActivity(AnalysisCusActivity.class, new Intent()).setup().get().isFinishing());
    }
}
