/*
 * Wraps a language code string, with shared constants for simplified Chinese and English.
 * RequestMap.setLanguage sends the value field.
 */
package com.library.data;

public class TheLanguage {
    public static final TheLanguage ZH_CN = new TheLanguage("zh_cn");
    public static final TheLanguage EN = new TheLanguage("en");

    public String value;
    public TheLanguage(String value){
        this.value = value;
    }
}
