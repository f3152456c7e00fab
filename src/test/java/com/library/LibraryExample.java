/*
 * Builds a vertical page of the library's controls in code, for LibraryTest to drive under
 * Robolectric: a rounded image, a self-paging banner, a tab strip bound to a pager, a countdown
 * button, a switch, a button that opens a confirm dialog, and a grid fragment. The fields are
 * package-visible so the tests reach each control directly. The grid answers its own page requests
 * without a network, so its paging runs entirely inside the activity.
 */
package com.library;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.adapter.BannerPagerAdapter;
import com.library.util.DialogCustom;
import com.library.view.BannerPagerView;
import com.library.view.RoundedImage;
import com.library.view.SwitchButton;
import com.library.view.TimeButton;
import com.library.view.tab.BounceScrollView;
import com.library.view.tab.MViewPager;
import com.library.view.tab.TabData;
import com.library.view.tab.ViewPagerIndicator;
import com.luda.tools.R;
import com.telrano.entity.TheResponse;
import com.telrano.base.BaseGridViewFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's example screen: each of its controls on one page, and a grid page below them.
 */
public class LibraryExample extends FragmentActivity {

    RoundedImage rounded;
    BannerPagerView banner;
    ViewPagerIndicator indicator;
    MViewPager tabPager;
    TimeButton timeButton;
    SwitchButton switchButton;
    Button ask;
    /**
     * Records the dialog button chosen, one entry per click, so a test can check the order of
     * answers.
     */
    final List<String> dialogAnswers = new ArrayList<>();
    ExampleGrid grid;

    /**
     * Static so that ExampleGrid and LibraryTest can build plain text pages from any Context.
     */
    static View page(android.content.Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, because the activity's theme has to be in place
        // before any of its views are made.
        setTheme(com.telrano.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // The attribute set is built with Robolectric, so this screen can only be created under
        // it; LibraryTest checks the corner pixels against this 20px radius.
        rounded = new RoundedImage(this, Robolectric.buildAttributeSet().addAttribute(R.attr.rounded_radius, "20px").build());
        rounded.setScaleType(ImageView.ScaleType.FIT_XY);
        rounded.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.RED));
        root.addView(rounded, new LinearLayout.LayoutParams(100, 100));

        banner = new BannerPagerView(this);
        List<View> slides = Arrays.asList(page(this, "一"), page(this, "二"), page(this, "三"));
        for (View slide : slides) {
            slide.setBackgroundResource(R.color.colorPrimary);
        }
        banner.init(this, new BannerPagerAdapter(slides));
        // Cycling makes the banner wrap from its last slide back to the first.
        banner.pager.setCycle(true);
        root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));

        BounceScrollView tabs = new BounceScrollView(this, null);
        indicator = new ViewPagerIndicator(this);
        indicator.initSet(-1, -1, -1, R.color.colorPrimary, true);
        tabs.addView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60));
        root.addView(tabs);
        tabPager = new MViewPager(this);
        tabPager.setId(View.generateViewId());
        tabPager.setAdapter(new BannerPagerAdapter(Arrays.asList(page(this, "甲页"), page(this, "乙页"), page(this, "丙页"))));
        root.addView(tabPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        indicator.setTabItemTitles(Arrays.asList(new TabData("甲"), new TabData("乙"), new TabData("丙")));
        indicator.setViewPager(tabPager, tabs, 0);

        timeButton = new TimeButton(this);
        // LibraryTest expects a count of this length to end within about four and a half seconds.
        timeButton.setTimeDefault(3000);
        timeButton.setText(R.string.text_get_code);
        timeButton.setOnClickListener(v -> timeButton.start());
        root.addView(timeButton);

        switchButton = new SwitchButton(this);
        root.addView(switchButton);

        ask = new Button(this);
        ask.setText("确认");
        // The first callback belongs to the confirm button and the second to the cancel button, as
        // LibraryTest shows by the order it records them in.
        ask.setOnClickListener(v -> new DialogCustom(this, "提示", "确定删除吗？", "取消", "确定",
                objects -> dialogAnswers.add("ok"), objects -> dialogAnswers.add("cancel")).show());
        root.addView(ask);

        FrameLayout gridHolder = new FrameLayout(this);
        // The holder needs an id because the fragment transaction below finds its container by id.
        gridHolder.setId(View.generateViewId());
        root.addView(gridHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // The content view is set before the transaction so that the container is already in the
        // activity's view tree when the fragment is added.
        setContentView(root);
        grid = new ExampleGrid();
        // commitNow runs the transaction at once, so the grid is attached and has its view by the
        // time onCreate returns.
        getSupportFragmentManager().beginTransaction().add(gridHolder.getId(), grid).commitNow();
    }

    /** A grid page of numbered items, four to a page and three pages in all. */
    public static class ExampleGrid extends BaseGridViewFragment {
        /**
         * The adapter is built over this same list, so changing it and calling
         * notifyDataSetChanged is enough to show new items.
         */
        final List<String> items = new ArrayList<>();
        android.widget.ArrayAdapter<String> adapter;

        public ExampleGrid() {
            super(true);
            hasHeader = true;
            hasFooter = true;
        }

        @Override
        protected void initHeaderView() {
            mHeaderView = page(getActivity(), "头部");
        }

        @Override
        protected void setListViewEmptyAdapter() {
            adapter = new android.widget.ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
            mGridView.setAdapter(adapter);
        }

        /**
         * Answers a page request at once, without a network: line holds the next page number,
         * worked out from how many items exist. With 0 items next is 2, with 4 it is 3, and with 8
         * it would be 4, so line becomes "end" and the third page is the last.
         */
        private void deliver() {
            TheResponse<Object> page = new TheResponse<>();
            page.status = 1;
            int next = items.size() / 4 + 2;
            page.line = next > 3 ? "end" : String.valueOf(next);
            onSuccess("grid", page);
        }

        @Override
        protected void firstOrRefreshListViewData() {
            super.firstOrRefreshListViewData();
            deliver();
        }

        /**
         * A refresh starts the numbering again at 1: the list is emptied and the page is then
         * added exactly like any later one.
         */
        @Override
        protected void firstOrRefreshSuccess(TheResponse theResponse) {
            items.clear();
            moreSuccess(theResponse);
        }

        @Override
        protected void moreListViewData() {
            super.moreListViewData();
            deliver();
        }

        @Override
        protected void moreSuccess(TheResponse theResponse) {
            // Names continue from the current count, so with 4 items this adds the fifth to the
            // eighth. It uses the adapter made in setListViewEmptyAdapter, so that must have run
            // first.
            int first = items.size();
            for (int i = first; i < first + 4; i++) {
                items.add("第" + (i + 1) + "项");
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Clicks on items do nothing on this page.
         */
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        }
    }
}
