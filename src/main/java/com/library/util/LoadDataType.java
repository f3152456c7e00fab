/*
 * Lists why data is being loaded, such as first load, refresh, paging, search, or an edit.
 */
package com.library.util;

public enum LoadDataType {
    FIRSTLOAD,
    REFRESH,
    REFRESH_USER,
    MORE,
    DETAIL,
    DELETE,
    SEARCH,
    LIKE,
    OTHER,
    ADD
}
