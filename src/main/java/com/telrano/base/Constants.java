/*
 * App-wide constants built on _Constants: the server base URL, KPI menu labels with their request
 * keys, request paths, storage folder names, enums of query codes and age/sex labels, the runtime
 * permission list, and Intent extra keys. The list fragment's default query type and its "type"
 * argument key come from here.
 */
package com.telrano.base;

import android.Manifest;

import com.library.base._Constants;

import java.io.File;

/**
 * <p>
 * 常量定义
 */
public class Constants extends _Constants{

    /**
     * Captured when the class loads, so App.getInstance must already return the application.
     */
    public static App app = App.getInstance();

    public static boolean DEBUGABLE = true;

    public static String HTTP = "http://";
    public static String HTTPS = "https://";

    /**
     * Read once from the "abd.urlDomain" system property with a built-in fallback, so the property
     * must be set before Constants is first touched. urlBase is HTTP + domain + "/".
     */
    public static String urlDomain = System.getProperty("abd.urlDomain", "203.0.113.10:6080/abdWebService");
    public static String urlBase = HTTP + urlDomain + "/";
    /**
     * definitionMenus and menusKey are parallel, with 11 entries each: index 0 pairs with
     * passengerKPI1 and index 3 with saleKPI1. Editing one array means editing the other at the
     * same index.
     */
    public static String[] definitionMenus = {"客流量", "集客力", "游逛深度", "销售额", "成单数", "转化率", "联单数", "联单率", "客单价", "坪效", "租售比"};
    public static String[] menusKey = {"passengerKPI1", "passengerKPI4"
            , "passengerKPI6", "saleKPI1", "saleKPI2", "saleKPI3", "saleKPI4", "saleKPI5", "saleKPI6", "saleKPI7", "saleKPI8"};
    /**
     * menus and menusTypes are a second parallel pair of 9 entries, in a different order; index 1
     * pairs with saleKPI1.
     */
    public static String[] menus = {"客流量", "销售额", "转化率", "成单数", "客单价", "联单率", "联单数", "集客力", "坪效"};
    public static String[] menusTypes = {"passengerKPI1", "saleKPI1"
            , "saleKPI3", "saleKPI2", "saleKPI6", "saleKPI5", "saleKPI4", "passengerKPI4", "saleKPI7"};
    public static String[] qiniuDomains = new String[] {};

    public static class RequestAction {
        public static final String data_main = "Service/data_main.json";
        public static final String faceData_main = "Service/faceData_main.json";
        /**
         * Domain comes from _Constants. HTML_APPNOUNS ends in "#", so callers append an anchor to
         * jump within the page.
         */
        public static final String webImagePrefix = HTTP + Domain + "/";
        public static final String HTML_APPNOUNS = urlBase+"app/appnouns.html#";
    }

    public static class Folders {
        public static final String Root = "ABD";
        public static final String _Root = ".abd";
        /**
         * Falls back to the internal cache when no external cache directory exists. The trailing
         * separator lets file names be appended directly.
         */
        public static final String ExternalCacheDir = (App.getInstance().getExternalCacheDir() != null ? App.getInstance().getExternalCacheDir() : App.getInstance().getCacheDir()).getAbsolutePath() + File.separator;
        public static final String CacheDir = App.getInstance().getCacheDir().getAbsolutePath() + File.separator;
        public static final String Temp = _Root + File.separator + "temp";
        public static final String ImageLoderCacheDir = ".UilCache";
    }

    /**
     * Several constants share a value ("1" for ONE and SORT_ONE; "2" for TWO, SORT_TWO and FLOOR),
     * so a value cannot be mapped back to a single constant; read through getValue.
     */
    public enum TypeQueryString {
        ONE("1"),
        TWO("2"),
        THREE("3"),
        FOUR("4"),
        FIVE("5"),
        SIX("6"),
        SEV("7"),
        FO("41"),
        SORT_ONE("1"),
        SORT_TWO("2"),
        SORT_THREE("3"),
        FLOOR("2"),
        SHOP("3"),
        ENTER("4"),
        SORT_A("asc"),
        SORT_D("desc"),
        KPI1("passengerKPI1"),
        KPI4("passengerKPI4"),
        KPI6("passengerKPI6"),
        KPI_S1("saleKPI1"),
        KPI_S2("saleKPI2"),
        KPI_S3("saleKPI3"),
        KPI_S4("saleKPI4"),
        KPI_S5("saleKPI5"),
        KPI_S6("saleKPI6"),
        KPI_S7("saleKPI7");
        private String value;

        private TypeQueryString(String mValue) {
            this.value = mValue;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Fills the inherited PERMISSIONS, which stays unset until this is called.
     */
    public static void setPermissions() {
        PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Codes repeat here too (ONE and SORT_ONE are 1; FOUR and ENTER are 4), and SEX is -1. FOUR is
     * the list fragment's starting queryType.
     */
    public enum TypeQueryInt {
        SORT_ONE(1),
        SORT_TWO(2),
        SORT_THREE(3),
        FLOOR(2),
        SHOP(3),
        ENTER(4),
        SEX(-1),
        AGE5(5),
        AGE10(10),
        ONE(1),
        TWO(2),
        THREE(3),
        FOUR(4),
        FIVE(5),
        SIX(6),
        SEV(7),
        FO(41);
        private int code;

        private TypeQueryInt(int cCode) {
            this.code = cCode;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Three age schemes sit side by side: five-year buckets AGE1..AGE15, ten-year buckets
     * AGE01..AGE08, and the uneven XAGE01..XAGE06.
     */
    public enum TypeAgeSex {
        SEX_MALE("男"), SEX_FEMALE("女"),
        AGE1("0~5岁"), AGE2("6~10岁"), AGE3("11~15岁"), AGE4("16~20岁"), AGE5("21~25岁"),
        AGE6("26~30岁"), AGE7("31~35岁"), AGE8("36~40岁"), AGE9("41~45岁"), AGE10("46~50岁"),
        AGE11("51~55岁"), AGE12("56~60岁"), AGE13("61~65岁"), AGE14("66~70岁"), AGE15("70岁以上"),
        AGE01("0~10岁"), AGE02("11~20岁"), AGE03("21~30岁"), AGE04("31~40岁"), AGE05("41~50岁"),
        AGE06("51~60岁"), AGE07("61~70岁"), AGE08("70岁以上"),
        XAGE01("0~17岁"), XAGE02("18~25岁"), XAGE03("26~35岁"),
        XAGE04("36~45岁"), XAGE05("46~55岁"), XAGE06("56岁以上");
        private String value;

        private TypeAgeSex(String mValue) {
            this.value = mValue;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Keys for Intent extras and fragment arguments; Type ("type") is the key the list fragment
     * reads in createView.
     */
    public static class IntentString {
        public static final String Action = "action";
        public static final String False = "false";
        public static final String KeyBoard = "keyboard";
        public static final String Bitmap = "bitmap";
        public static final String True = "true";
        public static final String ImageUrl = "imageUrl";
        public static final String Url = "url";
        public static final String Uri = "uri";
        public static final String FilePath = "filePath";
        public static final String Title = "title";
        public static final String FROM = "from";
        public static final String Type = "type";
        public static final String ID = "id";
        public static final String LIST_POSITION = "position";
        public static final String DATA_OBJECT = "object";
        public static final String DATA_NUM = "num";
        public static final String DATE_TIME = "dateTime";
        public static final String DATE_WEEK = "week";
        public static final String DATE_SEASON = "season";
        public static final String FeedUid = "uid";
        public static final String FeedMod = "mod";
        public static final String DATE = "date";
        public static final String QUERY_TYPE = "query_type";
        public static final String TAB_TYPE = "tab_type";

    }
}
