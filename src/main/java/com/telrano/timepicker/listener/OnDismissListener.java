/*
 * Notified with an object when something is dismissed.
 */
package com.telrano.timepicker.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
