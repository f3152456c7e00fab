package com.library.view.tab;

/**
 * The auto-playing gallery of a pager: a pager tells it to stop its timer while touched and to
 * start it again after.
 */
public class CustomGallery {

    public interface Timerlistener {
        void controlTimer(boolean start);
    }
}
