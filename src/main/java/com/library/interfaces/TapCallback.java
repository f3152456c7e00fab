/*
 * Receives the single tap, double tap and long tap of one gesture source.
 */
package com.library.interfaces;

public interface TapCallback {
    void singleTap();

    void doubleTap();

    void longTap();
}
