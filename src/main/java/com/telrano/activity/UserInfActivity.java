/*
 * Shows the signed-in user's login name under a top bar titled with user information, where only
 * the left back button is visible.
 */
package com.telrano.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telrano.R;
import com.telrano.base.App;
import com.telrano.base.BaseActivity;

public class UserInfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_inf);
    }

    private TextView tv;

    @Override
    protected void initView() {
        super.initView();
        mTopBar.setTvTittle("用户信息");
        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(false);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        mTopBar.setBtnRightResId(R.mipmap.icon_btn_menu);
        tv = findViewById(R.id.username);
        // App.user must already be set when this screen opens, because its login name is read
        // directly.
        tv.setText(App.user.getLoginName());

    }


}
