/*
 * Robolectric tests for AnalysisShopActivity, reached after login through a shop and its tab4, in
 * its by-weekday and by-weather views. They check the request parameters the test server recorded,
 * through MainScreenTest.lastRequest, and the javascript chart calls the screen loads, through
 * host.lastUrl. The current year comes from the device clock, so the assertions hold in any year.
 */
package com.telrano;

import android.content.Intent;
import android.widget.ListView;

import com.telrano.activity.AnalysisShopActivity;
import com.telrano.entity.KPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopAnalysisTest {

    static KPI row(AppHost host, int position) {
        // Returns the KPI bean behind a row of the screen's list.
        return (KPI) ((ListView) host.view("listview")).getAdapter().getItem(position);
    }

    @Test
    public void byWeekdayListsTheYearAndChartsSharesAndTrends() {
        AppHost host = StartAndLoginTest.firstRunLogin().tap("国贸店").click("tab4").click("tab02");
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(year, MainScreenTest.lastRequest("data_market_week.json").get("year"));
        assertEquals(year + "年", row(host, 0).getRecordTime());
        // The text two cells after the year label is the share column, expected to read 100.00%
        // for the only row.
        assertEquals("100.00%", host.texts().get(host.texts().indexOf(year + "年") + 2));
        assertTrue(host.lastUrl().startsWith("javascript:createPieChart([{\"name\":\"周一\",\"tooltip\":\"人数:"));
        host.click("tab2");
        assertTrue(host.lastUrl().contains("\"name\":\"周日\""));
        assertTrue(host.lastUrl().contains("\"tooltip\":\"销售额:"));
        host.click("btn_right").tap("趋势");
        assertTrue(host.texts().contains("销售趋势"));
        // Switching the chart type to trend draws a line chart whose labels start with the year
        // row.
        assertTrue(host.lastUrl().startsWith("javascript:createLineChart('销售额(元)','top',30,['" + year + "年'],['周一'"));
        host.click("tab1");
        assertTrue(host.lastUrl().startsWith("javascript:createLineChart('客流量(人)'"));
        ((ListView) host.view("listview")).performItemClick(null, 1, 1);
        host.settle();
        assertTrue(host.lastUrl().contains("['1月']"));
    }

    @Test
    public void byWeatherListsTheYearAndChartsKindsAndAnEmptyYearGetsTheEmptyChart() {
        AppHost host = StartAndLoginTest.firstRunLogin().tap("国贸店").click("tab4");
        assertTrue(host.lastUrl().startsWith("javascript:createPieChart([{\"name\":\"晴\",\"tooltip\":\"天数:"));
        host.click("tab2");
        assertTrue(host.lastUrl().contains("℃"));
        host.back().back();

        // For nine years back, the weather list is empty and the second tab calls the pie chart
        // with an empty array.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 9;
        host.click("title").tap("年").pick("year", year + "年").tap("确定").tap("通州店").click("tab4");
        assertEquals(String.valueOf(year), MainScreenTest.lastRequest("data_market_weather.json").get("year"));
        assertEquals(0, ((ListView) host.view("listview")).getAdapter().getCount());
        host.click("tab2");
        assertEquals("javascript:createPieChart([]);", host.lastUrl());
    }

    @Test
    public void withoutAShopTheScreenCloses() {
        // An intent with a date and title but no object extra makes the screen finish during
        // setup.
        Intent intent = new Intent().putExtra("date", "2025-03-01").putExtra("title", "2025年3月1日");
        assertTrue(Robolectric.buildActivity(AnalysisShopActivity.class, intent).setup().get().isFinishing());
    }
}
