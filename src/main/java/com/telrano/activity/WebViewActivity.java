/*
 * Shows a web page under the app's top bar. initView builds an X5WebView in code, turns on
 * JavaScript, adds the view to the layout's mWebViewParent and loads the "url" extra. onDestroy
 * destroys the view.
 */
package com.telrano.activity;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrano.R;
import com.telrano.base.BaseActivity;
import com.telrano.utils.X5.X5WebView;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    private X5WebView mWebView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar.setTvTittle(getIntent().getStringExtra("title"));
        mTopBar.setHasLeftButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        // The web view is created here rather than taken from the layout, so it belongs to this
        // activity alone and is destroyed in onDestroy.
        mWebView = new X5WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        ((LinearLayout) findViewById(R.id.mWebViewParent)).addView(mWebView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
}
