/*
 * Shows a full-screen welcome layout, then after 750 ms routes once to the next screen and closes
 * itself. A static handler holding a weak reference does the routing. On first launch it goes to
 * SplashActivity and clears the first-run flag. A pending first login or a blank stored base URL
 * goes to LoginActivity. Otherwise the stored URL initialises the Retrofit factory before
 * MainActivity opens.
 */
package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telrano.R;
import com.telrano.base.BaseActivity;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.SharedPreferencesHelper;
import com.library.util.StringUtil;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {
    public static final int RESULT_INIT = 99;
    /**
     * Message codes are derived from 99: loading is 98, success 102 and failed 103.
     */
    public static final int RESULT_LOADING = RESULT_INIT - 1;
    public static final int RESULT_FAILED = RESULT_INIT + 4;
    private static final int RESULT_SUCCESS = RESULT_INIT + 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_welcome);
        isFullScreen = true;
        // Scheduled here, so the 750 ms delay starts once the layout has been set.
        mHandler.sendEmptyMessageDelayed(RESULT_LOADING, 750);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onBackPressed() {
        finishWithBottomAnim();
    }

    @Override
    protected void onDestroy() {
        // A user who leaves within the 750 ms opens no next screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed activity
     * reachable.
     */
    private static class MyHandler extends Handler {

        private WeakReference<WelcomeActivity> weakReference;

        MyHandler(WelcomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = weakReference.get();
            switch (msg.what) {
                case RESULT_LOADING: {
                    if (SharedPreferencesHelper.getInstance().getBooleanValue(SharedPreferencesHelper.SYS_XML_KEY.IS_FIRST)) {
                        activity.startActivityForResultWithNotAnim(new Intent(activity.mContext, SplashActivity.class), 1);
                        // Cleared after the guide starts, so the splash guide appears only on the
                        // first launch.
                        SharedPreferencesHelper.getInstance().putBooleanValue(SharedPreferencesHelper.SYS_XML_KEY.IS_FIRST, false);
                    } else {
                        if (SharedPreferencesHelper.getInstance().getBooleanValue(SharedPreferencesHelper.SYS_XML_KEY.IS_FIRST_LOGIN)) {
                            activity.startActivityForResultWithNotAnim(new Intent(activity.mContext, LoginActivity.class), 1);
                        } else {
                            if( StringUtil.isBlank(SharedPreferencesHelper.getInstance().getStringValue(SharedPreferencesHelper.SYS_XML_KEY.BASE_URL)) ){
                                activity.startActivityForResultWithNotAnim(new Intent(activity.mContext, LoginActivity.class), 1);
                            }else {
                                // Initialised before MainActivity opens, using the same stored URL
                                // that was just checked to be non-blank.
                                RetrofitFactory.getInstance().init(SharedPreferencesHelper.getInstance().getStringValue(SharedPreferencesHelper.SYS_XML_KEY.BASE_URL));
                                activity.startActivityForResultWithNotAnim(new Intent(activity.mContext, MainActivity.class), 1);
                            }
                        }
                    }
                    // Every branch ends here, which closes the welcome screen with the bottom
                    // animation through onBackPressed.
                    activity.onBackPressed();
                    break;
                }
            }
        }
    }
}
