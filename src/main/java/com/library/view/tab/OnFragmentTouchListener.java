/*
 * Callback receiving true when a pager touch begins and false when it ends.
 */
package com.library.view.tab;

public interface OnFragmentTouchListener {
    boolean OnFragmentTouch(boolean isTouch);
}
