package com.library.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view that holds a ViewPagerIndicator; it glides to where the indicator
 * asks and lets the user pull past its ends.
 */
public class BounceScrollView extends HorizontalScrollView {

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setScrolledTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
