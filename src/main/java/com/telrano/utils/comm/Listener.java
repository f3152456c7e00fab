/*
 * Broadcast receiver interface that takes a type string plus any number of arguments.
 */
package com.telrano.utils.comm;

public interface Listener {
    void notifyViewData(String type, Object... args);
}
