/*
 * Base activity that other screens extend to share lifecycle handling, progress dialogs, toasts,
 * title-bar wiring and screen transitions. In onCreate the subclass first supplies its layout
 * through setContentView(), and only then does initView look up the title bar and attach its four
 * click callbacks, which subclasses override to react. onResume may send the user to a permission
 * screen, and onActivityResult closes this screen when that request is refused. The progressDialog
 * field holds at most one dialog: the show methods create it only when it is null, and
 * dismissProgressDialog clears it. The static isForeground flag is shared by every instance.
 */
package com.library.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.library.activity.PermissionsActivity;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.PermissionsChecker;
import com.library.util.StatusBarCompat;
import com.library.util.StringUtil;
import com.library.view.ProgressDialog;
import com.library.view.TopBar;
import com.luda.tools.R;

public abstract class _BaseFragmentActivity extends FragmentActivity {

    /**
     * Shared by all instances and set from onResume/onPause, so it describes whichever subclass
     * screen moved most recently, not this instance.
     */
    public static boolean isForeground = false;

    private final int HANDLER_POST_NET_RECEIVER = -100;
    private final int MSG_GET_DATA = 101;

    protected Context mContext;
    protected Dialog progressDialog;
    protected SharedPreferences preferences;
    protected NotificationManager notificationManager;
    protected Handler handler;
    protected View editView;
    protected String line;
    protected long dline;

    /**
     * Paging state for subclasses, starting at page 1.
     */
    public int page = 1;//当前页码
    public int totalPage;//总页码
    public String filePath;//path
    protected boolean isFullScreen;//是否全屏


    /**
     * 6.0运行权限检查类
     */
    protected PermissionsChecker mPermissionsChecker;

    protected TopBar mTopBar;//标题栏
    protected View mTopBarRoot;//标题栏根布局
    protected View mErrorResultView;//错误结果页面
    protected View mNetworkInvalidView;//断网页面
    protected View mMessageView;//消息页面
    protected View mProgressView;//等待数据加载页面（等待页面）
    protected View networkView;//断网页面
    protected View mContentView;//展示真正内容页面

    public int firstVisibleIndex = 0;
    public int lastVisibleIndex = 0;
    /**
     * Starts as NOLOAD with a FIRSTLOAD dialog type; subclasses move it as requests run.
     */
    protected LoadDataState loadState = LoadDataState.NOLOAD;//加载状态
    protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;//等待框类型
    protected boolean isInitView = false;//是否初始化view

    /**
     * -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
     */
    protected int mStatusBarBgColor = -1;//沉浸式状态栏 背景色默认为白色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView() adds any content; the window rejects feature requests
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView();
        // Looked up after setContentView() so it searches the subclass layout; it stays null if
        // that layout has no network_content view.
        networkView = this.findViewById(R.id.network_content);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Does nothing if a dialog already exists, even when the message differs. Call
     * dismissProgressDialog before showing a different message.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(mContext,
                    message);
            progressDialog.show();
        }
    }

    public void showAlphaProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createALphaLoadingDialog(
                    getActivity(), message);
            progressDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs only on API 23 and above, and only if a subclass has assigned
        // mPermissionsChecker, because it starts null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (mPermissionsChecker != null && mPermissionsChecker.lacksPermissions(_Constants.PERMISSIONS)) {
                startPermissionsActivity();
            }
        }
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    protected void startPermissionsActivity() {
        // 8410 is the request code that onActivityResult matches; it differs from the codes in
        // _Constants.RequestCode.
        PermissionsActivity.startActivityForResult(this, 8410, _Constants.PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == 8410 && resultCode == 1) {
            finish();
        }
    }

    /**
     * 显示短时间的消息
     *
     * @param messageText
     */
    public void showShortToast(String messageText) {
        // Skips null and one-character text, so "a" shows nothing while "ok" shows a toast. It
        // also shows nothing after onDestroy has cleared mContext.
        if (mContext != null && (messageText != null && messageText.length() > 1))
            Toast.makeText(mContext, messageText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示较长时间的消息
     *
     * @param messageText
     */
    public void showLongToast(String messageText) {
        if (mContext != null)
            Toast.makeText(mContext, messageText, Toast.LENGTH_LONG)
                .show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is ignored so the reference is still cleared below.
            // Clearing it lets the next show call build a new dialog.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Later toast calls see null and do nothing.
        mContext = null;
    }

    @SuppressWarnings("deprecation")
    private void registerReceiver() {
        try {
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).setPriority(Integer.MAX_VALUE);
        } catch (Exception e) {
        }
    }

    private void unregisterReceiver() {
    }

    /**
     * 设置场景内容
     */
    protected abstract void setContentView();

    /**
     * 初始化View
     */
    protected void initView() {
        mTopBar = findViewById(R.id.topbar);
        mTopBarRoot = findViewById(R.id.mTopBarRoot);
        if (null != mTopBar) {
            mTopBar.setOnBtnLeftClickListener(v -> onBtnLeftClickListener());
            mTopBar.setOnBtnRightClickListener(v -> onBtnRightClickListener());
            mTopBar.setOnTvLeftClickListener(v -> onTvLeftClickListener());
            mTopBar.setOnTvRightClickListener(v -> onTvRightClickListener());
        }
        isInitView = true;
    }

    /**
     * 初始化标题（框架标题布局有返回和标题）
     *
     * @param leftResId       左侧按钮是图标
     * @param leftText        左侧按钮是文字
     * @param title           中间标题文字
     * @param rightResId      右侧按钮是图标
     * @param rightText       右侧按钮是文字
     */
    protected void initTopBar(int leftResId, String leftText, String title,
                              int rightResId, String rightText) {
        if (null != mTopBar) {
            // Icon ids of 0 or less leave that button off. Blank strings below leave the current
            // text in place.
            if (leftResId > 0) {
                mTopBar.setHasLeftButton(true);
                mTopBar.setBtnLeftResId(leftResId);
                mTopBar.setOnBtnLeftClickListener(v -> onBtnLeftClickListener());
            }
            if (rightResId > 0) {
                mTopBar.setHasRightButton(true);
                mTopBar.setBtnRightResId(rightResId);
            }
            if (!StringUtil.isBlank(leftText)) {
                mTopBar.setTvLeft(leftText);
            }
            if (!StringUtil.isBlank(rightText)) {
                mTopBar.setTvRight(rightText);
            }

            if (!StringUtil.isBlank(title))
                mTopBar.setTvTittle(title);
        }

    }

    /**
     * 更多位置处理
     */
    protected void onBtnRightClickListener() {
        // By default the right button also closes the screen; subclasses override this to give it
        // its own action.
        finish();
    }

    /**
     * 返回处理
     */
    protected void onBtnLeftClickListener() {
        finish();
    }

    /**
     * 更多文字处理
     */
    protected void onTvRightClickListener() {
    }

    /**
     * 返回文字处理
     */
    protected void onTvLeftClickListener() {
    }

    /**
     * 获取当前 Activity
     */
    public Context getActivity() {
        return this;
    }

    public void finishWithNotAnim() {
        // Calls the framework finish directly, then drops any queued handler callbacks and
        // messages so none run after the screen closes.
        super.finish();
        if (null != this.handler) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // A transition of (0, 0) turns off the close animation; the framework takes it only right
        // after finish or startActivity.
        this.overridePendingTransition(0, 0);
    }

    public void startActivityWithNotAnim(Intent intent) {
        super.startActivity(intent);
        // The override applies only to the launch just made, so it must follow the start call.
        this.overridePendingTransition(R.anim.activity_open_enter_none,
                R.anim.activity_open_exit_none);
    }

    public void startActivityForResultWithNotAnim(Intent intent,
                                                  int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.activity_open_enter_none,
                R.anim.activity_open_exit_none);
    }

    public void startActivityFromBottomToTop(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.activity_open_bottom_enter,
                R.anim.activity_open_exit_none);
    }

    public void startActivityForResultFromBottomToTop(Intent intent,
                                                      int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.activity_open_bottom_enter,
                R.anim.activity_open_exit_none);
    }

    public void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        super.startActivity(intent);
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityZoomIn(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.activity_open_zoom,
                R.anim.activity_open_exit_none);
    }

    public void startActivityForResultZoomIn(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.activity_open_zoom,
                R.anim.activity_open_exit_none);
    }

    /**
     * 设置沉浸式状态栏
     */
    private void setStatusBar() {
        //如果是全屏，不需要设置
        if (!isFullScreen) {
            StatusBarCompat.compat(this, mStatusBarBgColor);
            if (mTopBarRoot != null) {
                // Only API 19 and 20 (KITKAT up to LOLLIPOP) get the margin, which pushes the
                // title bar below the status bar. Layout params other than LinearLayout or
                // RelativeLayout are left unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ViewGroup.LayoutParams layoutParams = mTopBarRoot.getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopBarRoot.getLayoutParams();
                        params.topMargin = StatusBarCompat.getStatusBarHeight(mContext);
                        mTopBarRoot.setLayoutParams(params);
                    } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopBarRoot.getLayoutParams();
                        params.topMargin = StatusBarCompat.getStatusBarHeight(mContext);
                        mTopBarRoot.setLayoutParams(params);
                    }
                }
            }
        }
    }

    //软键盘回车事件
    protected View.OnKeyListener onKeyListener = (view, keyCode, keyEvent) -> {
        // There is no check on key action, so the keyboard is hidden on both key down and key up.
        // Enter is consumed, and every other key returns false so normal handling goes on.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            return true;
        }
        return false;
    };

}
