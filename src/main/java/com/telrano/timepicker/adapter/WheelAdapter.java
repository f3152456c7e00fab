/*
 * Supplies a wheel's items by position and maps items back to positions.
 */
package com.telrano.timepicker.adapter;

public interface WheelAdapter <T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
