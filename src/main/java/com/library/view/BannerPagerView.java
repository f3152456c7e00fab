/*
 * Hosts a banner made of a BannerViewPager and a CirclePageIndicator, which are inflated and wired
 * up only when init is called, not by the constructors. init must run before dealScroll, because
 * it sets the pager and indicator fields that dealScroll reads.
 */
package com.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.library.adapter.BannerPagerAdapter;
import com.luda.tools.R;

public class BannerPagerView extends LinearLayout {

    public BannerViewPager pager;

    public CirclePageIndicator circleIndicator;

    public BannerPagerView(Context context) {
        super(context);
    }

    public BannerPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("ResourceType")
    public void init(Context context, BannerPagerAdapter adapter) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent and then added with match-parent size, so the banner fills
        // this view.
        View view = mInflater.inflate(R.layout.banner_pager_layout, null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, param);

        pager = findViewById(R.id.pager_layout_pager);
        circleIndicator = findViewById(R.id.pager_layout_indicator);

        pager.setAdapter(adapter);
        circleIndicator.setViewPager(pager);
    }

    public void dealScroll(View refreshLayout) {
        // Stores the refresh view on the indicator, then binds the indicator to the same pager
        // again.
        circleIndicator.mRefreshLayout = refreshLayout;
        circleIndicator.setViewPager(pager);
    }

    protected void enableDisableSwipeRefresh(SwipeRefreshLayout mSwipeRefreshLayout, boolean enable) {
        // Does nothing when no refresh layout is given.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }
}
