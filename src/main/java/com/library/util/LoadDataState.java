/*
 * Lists the stages of a data load: not started, loading, succeeded, network error, or failed.
 */
package com.library.util;

public enum LoadDataState {
    NOLOAD,
    LOADING,
    LOADSUCCESS,
    NETERROR,
    LOADFAIL,
}
