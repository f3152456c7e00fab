/*
 * A ViewPager whose touch handling can be switched: it can stop intercepting touches so children
 * get them, hand every touch to a forced listener, or freeze page scrolling. In normal gestures it
 * pauses an auto-play timer on press and move and restarts it on release or cancel, reporting
 * touch start and end to a fragment touch listener.
 */
package com.library.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Descibe:自定义ViewPager
 */
public class MViewPager extends ViewPager {
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;

    //设置touch事件
    private OnFragmentTouchListener mOnTouchListener;
    //图片自动轮播
    private CustomGallery.Timerlistener mTimerlistener;

    private boolean onInterceptTouchEventFlag = false;
    private boolean isCanScroll = true;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimerlistener(CustomGallery.Timerlistener mTimerlistener) {
        this.mTimerlistener = mTimerlistener;
    }

    public void setMyOnTouchListener(OnFragmentTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set the pager never steals a gesture from its children, so child views
        // can scroll or swipe freely.
        if (onInterceptTouchEventFlag)
            return false;

        return super.onInterceptTouchEvent(ev);
    }

    public boolean isOnInterceptTouchEventFlag() {
        return onInterceptTouchEventFlag;
    }

    public void setOnInterceptTouchEventFlag(boolean onInterceptTouchEventFlag) {
        this.onInterceptTouchEventFlag = onInterceptTouchEventFlag;
    }

    View.OnTouchListener forceTouchListener;

    public void setForceTouchListener(View.OnTouchListener forceTouchListener) {
        this.forceTouchListener = forceTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A forced listener takes every touch: its return value is ignored, the pager does not
        // page, and the timer and touch listener are not notified.
        if (forceTouchListener != null) {
            forceTouchListener.onTouch(this, event);
            return true;
        }
        switch (event.getAction()) {
            // DOWN and MOVE pause the timer and then fall through into default, so they also
            // report the touch as started; any other unlisted action only reports it.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                if (mTimerlistener != null)
                    mTimerlistener.controlTimer(false);
            }
            default: {
                if (mOnTouchListener != null)
                    mOnTouchListener.OnFragmentTouch(true);
                break;
            }
            // Lifting the finger, or the system cancelling the gesture, reports the touch as ended
            // and restarts the timer.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mOnTouchListener != null)
                    mOnTouchListener.OnFragmentTouch(false);

                if (mTimerlistener != null)
                    mTimerlistener.controlTimer(true);

                break;
        }
        return super.onTouchEvent(event);

    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean getCanScroll() {
        return isCanScroll;
    }


    @Override
    public void scrollTo(int x, int y) {
        // With scrolling off every scrollTo is dropped, including those from dragging and
        // setCurrentItem, so the visible page does not move.
        if (isCanScroll)
            super.scrollTo(x, y);
    }

}
