/*
 * Runtime exception carrying an error code and a message. Building it with a message that contains
 * 验证过期 also logs the user out as a side effect: it sets the first-login flag, starts
 * LoginActivity, stores an empty index list and finishes every tracked activity.
 */
package com.telrano.retrofit;

import android.app.Activity;
import android.content.Intent;

import com.telrano.activity.LoginActivity;
import com.telrano.base.App;
import com.telrano.entity.IndexBean;
import com.telrano.utils.SharedPreferencesHelper;
import com.library.util.StringUtil;

import java.util.ArrayList;

public class ApiException extends RuntimeException {
    private int mErrorCode;
    public ApiException(int errorCode, String msg) {
        super(msg);
        if(!StringUtil.isBlank(msg) &&msg.contains("验证过期")){
            SharedPreferencesHelper.getInstance().putBooleanValue(SharedPreferencesHelper.SYS_XML_KEY.IS_FIRST_LOGIN, true);
            Intent intent=new Intent(App.getInstance(), LoginActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
            SharedPreferencesHelper.setShareIndex(new ArrayList<IndexBean>());
            for (Activity activity: App.getInstance().mListActivity) {
                if(activity!=null)
                    activity.finish();
            }
        }
        this.mErrorCode = errorCode;
    }
}
