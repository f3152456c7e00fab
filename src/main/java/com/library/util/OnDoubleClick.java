/*
 * Turns Android gesture callbacks into TapCallback calls: a confirmed single tap, a double tap and
 * a long press each call their own callback method.
 */
package com.library.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.library.interfaces.TapCallback;

public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener{
    public TapCallback tapCallback;

    public OnDoubleClick(TapCallback tapCallback){
        this.tapCallback=tapCallback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        tapCallback.doubleTap();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        tapCallback.singleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        tapCallback.longTap();
    }
}
