/*
 * Holds app-wide static values: screen metrics and URL pieces that other code assigns at run time,
 * the permission list the base activity checks, codes for results and server replies, intent extra
 * keys, and logging switches. The nested classes only group related constants and have no
 * behavior. Several fields are not final, and the values worked out from them (the web image
 * prefix and the log flags) are fixed when their nested class first loads.
 */
package com.library.base;

public class _Constants {

    /**
     * Not final and with no initializer, so each of these four stays 0 until startup code assigns
     * it.
     */
    public static int screenWidth; //屏幕宽度
    public static int screenHeight; //屏幕高度
    public static float screenDensity; //屏幕像素压缩因子
    public static float screenRatio; //屏幕高宽比

    /**
     * LogConfig copies this once when LogConfig loads, so changing it later does not change the
     * log flags.
     */
    public static boolean DEBUGABLE = true;

    public static String HTTP = "http://";
    public static String HTTPS = "https://";
    public static String Domain = "";

    public static int TRY_INTERVAL = 100;//定时器
    public static int UPLOAD_LIMIT = 1500;

    public static String DEFAULT_UID = "0";


    /**
     * Has no initializer, so it is null until assigned. The base activity's onResume passes it to
     * the permission checker.
     */
    public static String[] PERMISSIONS;

    /**
     * 消息推送设置类型
     */
    public static class MsgSettingType {
        /**
         * Values go from "0" for none to "3" for both vibration and sound.
         */
        public final static String MSG_SETTING_TYPE_NONE = "0";//无
        public final static String MSG_SETTING_TYPE_VIBRATE = "1";//震动
        public final static String MSG_SETTING_TYPE_SOUND = "2";//声音
        public final static String MSG_SETTING_TYPE_ALL = "3";//震动和声音
    }

    /**
     * 分享平台常量
     */
    public static class SocialKey {
        public static final String INTENT_KEY = "shareMedia";
        public static final String ST_SINA = "sina";
        public static final String ST_FACEBOOK = "facebook";
        public static final String ST_TWITTER = "twitter";
    }

    /**
     * 缓存文件附加名
     */
    public static class CacheExtra {
        //不做任何处理
        public static String NONE = "";
        //源图
        public static String SOURCE = "source_";
        //缩略图
        public static String THUMB = "thumb_";
        public static String LIMB = "limb_";
        public static String LI = "li_";
    }

    /**
     * 状态码，各自定义
     */
    public static enum WebStatus {
        /**
         * In-app outcome categories, separate from the string codes in WebStatusCode.
         */
        SUCCESS,
        NET_ERROR,
        UNKOWN_ERROR,
        UNLOGIN,
        UNDATA,
    }

    /**
     * 网络交互响应响应码
     */
    public static class WebStatusCode {
        public static final String WEB_STATUS_CODE_SUCCESS = "0000";//成功
        /**
         * Unlike the numeric-string codes beside it, this code is a word, so compare replies with
         * equals and not as numbers.
         */
        public static final String WEB_STATUS_CODE_ALREADY_LOGIN = "ALREADY_LOGIN";//你已登陆
        public static final String WEB_STATUS_CODE_UNLOGIN = "1000";//你未登陆
        public static final String WEB_STATUS_CODE_UNDATA = "1001";//数据为空
    }

    /**
     * 请求码
     *
     */
    public static class RequestCode {

        /**
         * Result request codes. Keep them distinct from each other and from 8410, which the base
         * activity uses for permissions.
         */
        public static final int LIVING = 100;

        public static final int BIND_ALIPAY = 101;            //绑定支付宝
    }

    /**
     * 传递参数在 intent bundle 中的键值
     */
    public static class IntentString {

        public static final String Url = "url";
        public static final String Uri = "uri";
        public static final String Type = "type";
        public static final String Title = "title";
        public static final String ImageUrl = "imageUrl";
        public static final String BODY = "body";
        public static final String KeyBoard = "keyboard";

        public static final String FilePath = "filePath";
        public static final String Bitmap = "bitmap";
        public static final String DATA_OBJECT = "object";
        public static final String DATA_NUM = "num";//列表传递

        public static final String True = "true";
        public static final String False = "false";
        public static final String JustGallery = "JustGallery";//图片选择
        public static final String MEDIA = "media";//列表传递

        /**
         * Intent extra keys. The sender and receiver must use the same constant, because a
         * different string gives a null or default value when the extra is read.
         */
        public static final String LIST_POSITION = "position";//列表传递索引
        public static final String LINE = "line";
        public static final String FROM = "from";//从哪里来
        public static final String Action = "action";
        public static final String ID = "id";//ID
        public static final String PID = "pid";
        public static final String FLAG = "flag";//某些标记
    }

    /**
     * 网页详情地址
     */
    public static class RequestAction {
        //规范接口前缀命名
        public static final String webImagePrefix = Domain + "/";//基于Domain

    }

    /**
     * 日志模式配置
     *
     */
    public static class LogConfig {

        //默认为调试模式
        public static final boolean DEVELOPER_MODE = DEBUGABLE;

        /**
         * Each level flag matches DEVELOPER_MODE, so all log levels switch on or off together.
         */
        public static final boolean LOG_V = DEVELOPER_MODE;
        public static final boolean LOG_D = DEVELOPER_MODE;
        public static final boolean LOG_I = DEVELOPER_MODE;
        public static final boolean LOG_W = DEVELOPER_MODE;
        public static final boolean LOG_E = DEVELOPER_MODE;

        public static final boolean LOG_S = DEVELOPER_MODE;
    }

}
