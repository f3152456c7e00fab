/*
 * Wraps the private preferences file named by FILE_NAME for typed reads and writes. getInstance
 * keeps one lazily created helper, while the static helpers build a fresh instance on each call
 * over the same file, so both see the same data. Every put takes a new editor and commits
 * synchronously. The logged-in user and the index list are stored as JSON strings under the keys
 * "user" and "indexs".
 */
package com.telrano.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrano.base.App;
import com.telrano.entity.IndexBean;
import com.telrano.entity.User;
import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;
import com.library.util.JsonUtils;

import java.util.List;

public class SharedPreferencesHelper {

    private static SharedPreferencesHelper sharedPreferencesHelper;
    Context context;
    SharedPreferences sp;
    /**
     * Replaced by a new editor on each write, so edits never carry over between calls.
     */
    SharedPreferences.Editor editor;

    public static class SYS_XML_KEY {
        /** 系统偏好设置文件名*/
        public static final String FILE_NAME = "adb_sys";
        /** 版本*/
        public static final String VERSION_OLD = "version";
        public static final String BASE_URL = "base_url";
        public static final String IS_FIRST = "isFirst";
        public static final String IS_FIRST_SPLASH = "isFirstSplash";
        public static final String IS_FIRST_LOGIN = "isFirstLogin";
    }

    /**
     * A null context falls back to the application context, so sp is always opened on the same
     * file.
     */
    public SharedPreferencesHelper(Context context) {
        this.context = context;
        if (context == null) {
            this.context = App.getInstance().getApplicationContext();
        }
        sp = this.context.getSharedPreferences(SYS_XML_KEY.FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Uses the application context, so the cached helper holds no activity.
     */
    public static SharedPreferencesHelper getInstance() {
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper(App.getInstance().getApplicationContext());
        }
        return sharedPreferencesHelper;
    }

    /**
     * A key that was never written reads as true until isNotFirst stores false under it.
     */
    public static boolean isFirst(String xmlName){
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(App.getInstance());
        return spHelper.getBooleanValue(xmlName,true);
    }

    public static void isNotFirst(String xmlName){
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(App.getInstance());
        spHelper.putBooleanValue(xmlName,false);
    }

    /**
     * commit writes the value before returning, so a read straight afterwards sees it.
     */
    public void putStringValue(String key, String value) {
        editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * value must be non-null, since it is unboxed to a long.
     */
    public void putLongValue(String key, Long value) {
        editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putIntValue(String key, int value) {
        editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBooleanValue(String key, boolean value) {
        if(sp==null)
            return;
        editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Defaults to true, not false, when the key is absent.
     */
    public boolean getBooleanValue(String key) {
        return getBooleanValue(key,true);
    }

    public boolean getBooleanValue(String key,boolean defaultValue) {
        if(sp==null)
            return defaultValue;
        return sp.getBoolean(key,defaultValue);
    }

    /**
     * Returns null when the key is absent; getShareUser and the index readers use null to mean
     * nothing is stored.
     */
    public String getStringValue(String key) {
        return sp.getString(key, null);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public int getIntValue(String key,int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public Long getLongValue(String key) {
        return sp.getLong(key, 0l);
    }


    /**
     * Removes every key in the file, including the user, the index list and any stored base URL.
     */
    public void clear(){
        editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Also sets App.user, so the in-memory user matches the stored one.
     */
    public static void setShareUser(User user){
        String userStr = JsonUtils.toJson(user);
        SharedPreferencesHelper sp=new SharedPreferencesHelper(App.getInstance());
        sp.putStringValue("user",userStr);
        App.user = user;
    }

    /**
     * Returns null when no user has been stored since the file was last cleared.
     */
    public static User getShareUser(){
        SharedPreferencesHelper sharedPreferencesHelper=new SharedPreferencesHelper(App.getInstance());
        String user=sharedPreferencesHelper.getStringValue("user");
        if (user!=null)
            return JsonUtils.fromJson(user,User.class);
        else
            return  null;
    }

    /**
     * Overwrites any earlier list under "indexs"; both index readers read this key.
     */
    public static void setShareIndex(List<IndexBean> list){
        String indexStr = JsonUtils.toJson(list);
        SharedPreferencesHelper sp=new SharedPreferencesHelper(App.getInstance());
        sp.putStringValue("indexs",indexStr);
    }

    /**
     * Reads the same "indexs" key as getShareIndex, with the same result: null when the key is
     * absent, otherwise the parsed list.
     */
    public static List<IndexBean> getShareMainIndex(){
        SharedPreferencesHelper sharedPreferencesHelper=new SharedPreferencesHelper(App.getInstance());
        String indexs=sharedPreferencesHelper.getStringValue("indexs");
        List<IndexBean> indexBeanList = null;
        if (indexs!=null){
            indexBeanList = GsonUtils.transferByStr(indexs,
                    new TypeToken<List<IndexBean>>() {
                    }.getType());
        }
        return  indexBeanList;
    }

    public static List<IndexBean> getShareIndex(){
        SharedPreferencesHelper sharedPreferencesHelper=new SharedPreferencesHelper(App.getInstance());
        String indexs=sharedPreferencesHelper.getStringValue("indexs");
        List<IndexBean> indexBeanList = null;
        if (indexs!=null){
            indexBeanList = GsonUtils.transferByStr(indexs,
                    new TypeToken<List<IndexBean>>() {
                    }.getType());
        }
        return  indexBeanList;
    }
}
