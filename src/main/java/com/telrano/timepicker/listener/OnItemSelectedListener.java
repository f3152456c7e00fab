/*
 * Notified with the index of the item just selected.
 */
package com.telrano.timepicker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
