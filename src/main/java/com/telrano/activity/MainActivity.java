package com.telrano.activity;

import com.telrano.R;
import com.telrano.base.BaseFragmentActivity;

/**
 * The main screen after a login.
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }
}
