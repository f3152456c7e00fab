package com.telrano.utils;

/**
 * The app's helpers on top of the library's.
 */
public class TheExtraUtils extends com.library.util.TheExtraUtils {
}
