package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that scrolls a partner with it, such as a table's header with its body.
 */
public class MHorizontalScrollView extends HorizontalScrollView {

    private MHorizontalScrollView mPartner;

    public MHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(MHorizontalScrollView partner) {
        mPartner = partner;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPartner != null && mPartner.getScrollX() != l) {
            mPartner.scrollTo(l, t);
        }
    }
}
