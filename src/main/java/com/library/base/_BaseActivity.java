/*
 * Abstract base activity that builds each screen through subclass hooks and switches between
 * loading, error, offline, message and content panels. onCreate drops the window title, calls the
 * abstract setContentView, looks up the network view, then runs initData and initView in that
 * order. initView wires click listeners for the panels and top bar, then applies status-bar
 * styling. Subclasses must assign the panel views and flags such as isFullScreen or
 * mStatusBarBgColor before initView runs. The shared handler is emptied whenever the activity
 * finishes, and one progressDialog field serves every dialog-showing method.
 */
package com.library.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.library.activity.PermissionsActivity;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.PermissionsChecker;
import com.library.util.StatusBarCompat;
import com.library.util.StringUtil;
import com.library.view.ProgressDialog;
import com.library.view.TopBar;
import com.luda.tools.R;

/**
 * 放置所有activity基类
 *
 */

public abstract class _BaseActivity extends AppCompatActivity {

    public final int MSG_GET = 9901;
    public final int MSG_KEYBOARD = 9902;//处理键盘的呼出
    private final int MSG_GET_DATA = 101;//加载数据

    /**
     * Not read by any method of this class.
     */
    private final float TARGET_HEAP_UTILIZATION = 0.75f;

    /**
     * Subclasses create this; every finish path removes its queued callbacks and messages, and
     * onDestroy drops the reference.
     */
    protected Handler handler;
    /**
     * Single slot shared by showProgressDialog and showAlphaProgressDialog; a non-null value
     * blocks a new dialog until dismissProgressDialog clears it.
     */
    protected Dialog progressDialog;


    /**
     * Set to this in onCreate and cleared in onDestroy, so the toast helpers do nothing after
     * destruction.
     */
    protected Context mContext = null;
    /**
     * Read only in setStatusBar; set it to true before initView to skip status-bar handling
     * entirely.
     */
    protected boolean isFullScreen = false;

    protected LoadDataState loadState = LoadDataState.NOLOAD;//设置加载的状态
    protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;//用于判断加载方式
    public int tryTime = 0;//尝试请求次数
    public int checkUploadingTime = _Constants.TRY_INTERVAL;//尝试请求数据时间
    public int page = 1;//页数
    public int firstVisibleIndex = 0;//屏幕第一个可见条目的位置
    public int lastVisibleIndex = 0;//屏幕最后一个可见条目的位置
    public String code;
    public String imageUrl;

    protected String line;
    protected long dline;

    /**
     * Static, so one value is shared by every activity built on this class: it turns true in any
     * onResume and false in any onPause.
     */
    public static boolean isForeground = false;
    protected View networkView;
    protected View editView;
    protected View mTopBarRoot;
    protected TopBar mTopBar;

    /**
     * The five panels below are never looked up here; subclasses assign them, and the show*View
     * methods make one visible and hide the rest.
     */
    protected View mNetworkInvalidView;
    protected View mProgressView;
    protected View mErrorResultView;
    protected View mContentView;
    protected View mMessageView;
    /**
     * Stays null unless a subclass creates it, and onResume skips the permission check while it is
     * null.
     */
    protected PermissionsChecker mPermissionsChecker;// 权限检测器
    protected boolean isLastPage = false;//标识是否为最后一页

    public String filePath;

    /**
     * Passed unchanged to StatusBarCompat.compat in setStatusBar; change it before initView runs
     * for it to take effect.
     */
    protected int mStatusBarBgColor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView because window features must be requested before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;

        setContentView();
        // Looked up after the subclass layout is set; it is null if that layout has no view with
        // this id.
        networkView = findViewById(R.id.network_content);
        // initData runs before initView, so fields it sets, such as the panel views, are available
        // when listeners are attached.
        initData();
        initView();
    }


    @Override
    public void finish() {
        super.finish();
        // Removing pending callbacks stops queued work from running against a finishing activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        mContext = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs only on API 23 and above, where permissions are granted at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker != null)
                if (mPermissionsChecker.lacksPermissions(_Constants.PERMISSIONS)) {
                    // Runs on every resume while a permission in _Constants.PERMISSIONS is still
                    // missing, so the permission screen reappears each time the user returns.
                    startPermissionsActivity();
                }
        }
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        // Empties Glide's in-memory image cache on every pause, so images are decoded again after
        // resuming.
        Glide.get(mContext).clearMemory();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    protected void startPermissionsActivity() {
        // The request code 8410 must match the value checked in onActivityResult.
        PermissionsActivity.startActivityForResult(this, 8410, _Constants.PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code combined with result code 1 closes the activity; any other result
        // leaves it open.
        if (requestCode == 8410 && resultCode == 1) {
            finish();
        }
    }


    /**
     * Toast 短时间显示信息
     *
     * @param content 显示的内容
     */
    public void showShortToast(String content) {
        // Null strings and strings shorter than two characters are dropped: "A" shows nothing,
        // while "OK" shows a toast.
        if (mContext != null && content != null && content.length() > 1) {
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toast 长时间显示信息
     *
     * @param content 显示的内容
     */
    public void showLongToast(String content) {
        // Unlike the short variant, the content is not checked here.
        if (mContext != null)
            Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示加载进度条
     */
    public void showProgressDialog(String Instructions) {
        // A dialog that is already held is left alone, and the new text is ignored until the
        // dialog is dismissed.
        if (progressDialog == null) {
            // getActivity returns this activity as the Context for the dialog.
            progressDialog = ProgressDialog.createLoadingDialog(_BaseActivity.this.getActivity(), Instructions);
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressDialog() {
        // The field is cleared whether or not the dialog was still showing or its dismiss failed,
        // so the next show call builds a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // An exception from dismiss is swallowed, so hiding the dialog never throws.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        progressDialog = null;
    }

    /**
     * 显示进度条
     */
    public void showAlphaProgressDialog(String Instructions) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createALphaLoadingDialog(_BaseActivity.this.getActivity(),
                    Instructions);
            progressDialog.show();
        }
    }


    protected void onEnter() {
    }

    /**
     * 添加数据的时候，分页的参数或其它变量都放在这里
     */
    protected void initData() {
    }

    /**
     * 隐藏软件盘
     *
     * @param v EditText.getRootView()
     */
    public void hideKeyboard(View v) {
        // The manager is fetched from the view's context, so v must already be attached to a
        // window for the token to be valid.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only when the input method reports itself active; otherwise
        // nothing happens.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 初始化ui
     */
    protected void initView() {
        // Listeners are attached only to panels that are already assigned; a panel assigned after
        // this point never gets a click handler.
        if (mErrorResultView != null) {
            mErrorResultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorResultViewClick();
                }
            });
        }
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNetworkInvalidViewClick();
                }
            });
        }
        if (mMessageView != null) {
            mMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageViewClick();
                }
            });
        }
        mTopBarRoot = findViewById(R.id.mTopBarRoot);
        // Each top bar callback is routed to an overridable hook, so subclasses change behaviour
        // by overriding the hook rather than replacing listeners.
        mTopBar = findViewById(R.id.topbar);
        if (mTopBar != null) {

            //设置左右按钮监听
            mTopBar.setOnBtnLeftClickListener(v -> 
					_BaseActivity.this.onBtnLeftClickListener());
            mTopBar.setOnBtnRightClickListener(v -> 
					_BaseActivity.this.onBtnRightClickListener());
            mTopBar.setOnTvLeftClickListener(v -> 
					_BaseActivity.this.onTvLeftClickListener());
            mTopBar.setOnTvRightClickListener(v -> 
					_BaseActivity.this.onTvRightClickListener());
        }
        // Runs last so that mTopBarRoot has been looked up before its margin may be adjusted.
        setStatusBar();
    }

    /**
     * 设置状态栏
     */
    private void setStatusBar() {
        // StatusBarCompat.compat receives the colour field whenever full screen is off.
        if (!isFullScreen) {
            StatusBarCompat.compat(this, mStatusBarBgColor);
            // On API 19 and 20 only, the top bar root is pushed below the status bar.
            if (mTopBarRoot != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewGroup.LayoutParams layoutParams = mTopBarRoot.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) 
							mTopBarRoot.getLayoutParams();
                    // The top margin is overwritten rather than added to: with a status bar 24 px
                    // high, the margin becomes 24 whatever it was before.
                    params.topMargin = StatusBarCompat.getStatusBarHeight(mContext);
                    mTopBarRoot.setLayoutParams(params);
                } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) 
							mTopBarRoot.getLayoutParams();
                    params.topMargin = StatusBarCompat.getStatusBarHeight(mContext);
                    mTopBarRoot.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 设置布局
     */
    protected abstract void setContentView();

    /**
     * Returns the activity itself typed as a Context, which the dialog helpers pass to
     * ProgressDialog.
     */
    public Context getActivity() {
        return this;
    }

    /**
     * 初始化topbar
     *
     * @param idL     左大按钮id
     * @param tvLeft  左侧文字
     * @param title   标题
     * @param idR     右大按钮id
     * @param tvRight 右侧文字
     */
    protected void initTopBar(int idL, String tvLeft, String title, int idR, String tvRight) {
        // Nothing happens while mTopBar is null, so call this after initView has found the bar.
        if (mTopBar != null) {
            // Ids of 0 or below leave the button's current state as it is; blank strings likewise
            // leave the text unchanged.
            if (idL > 0) {
                mTopBar.setHasLeftButton(true);
                mTopBar.setBtnLeftResId(idL);
                //设置左按钮监听
                mTopBar.setOnBtnLeftClickListener(v -> 
						_BaseActivity.this.onBtnLeftClickListener());
            }
            if (idR > 0) {
                mTopBar.setHasRightButton(true);
                mTopBar.setBtnRightResId(idR);
            }
            if (!StringUtil.isBlank(tvLeft)) {
                mTopBar.setTvLeft(tvLeft);
            }
            if (!StringUtil.isBlank(tvRight)) {
                mTopBar.setTvRight(tvRight);
            }
            if (!StringUtil.isBlank(title)) {
                mTopBar.setTvTittle(title);
            }

        }
    }

    /**
     * 退出acty不带动画
     */

    public void finishWithNotAnim() {
        // Calls super.finish, bypassing this class's finish override, so the handler cleanup is
        // repeated below.
        super.finish();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Passing 0 for both animations turns off the transition; it must follow finish to apply
        // to this exit.
        overridePendingTransition(0, 0);
    }

    /**
     * 退出acty，向底部滑出的动画
     *
     */

    public void finishWithBottomAnim() {
        super.finish();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        overridePendingTransition(0, R.anim.popup_window_bottom_out);
    }

    /**
     * 退出acty，使用与finishWithBottomAnim相同的退出动画
     */
    public void finishWithFadeAnim() {
        super.finish();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        overridePendingTransition(0, R.anim.popup_window_bottom_out);
    }

    /**
     * activity打开页面的动画
     *
     * @param intent 打开activity的Intent
     */
    public void startActivityWithNotAnim(Intent intent) {
        super.startActivity(intent);
        // The transition applies to the activity just started because it is set immediately after
        // the start call.
        overridePendingTransition(R.anim.activity_open_enter_none, R.anim.activity_open_exit_none);
    }

    /**
     * activity打开页面的动画
     *
     * @param intent 打开activity的Intent
     */
    public void startActivityForResultWithNotAnim(Intent intent, int code) {
        super.startActivityForResult(intent, code);
        overridePendingTransition(R.anim.activity_open_enter_none, R.anim.activity_open_exit_none);
    }

    /**
     * activity打开页面的动画(下到上)
     *
     * @param intent 打开activity的Intent
     */
    public void startActivityFromBottomToTop(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_open_bottom_enter, 
                R.anim.activity_open_exit_none);
    }

    /**
     * activity打开页面的动画(下到上)
     *
     * @param intent 打开activity的Intent
     */
    public void startActivityForResultFromBottomToTop(Intent intent, int code) {
        super.startActivityForResult(intent, code);
        overridePendingTransition(R.anim.activity_open_bottom_enter, 
                R.anim.activity_open_exit_none);
    }

    /**
     * activity打开页面的动画(放大)
     *
     * @param intent 打开activity的Intent
     */
    public void startActivityZoomIn(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_open_zoom,
                R.anim.activity_open_exit_none);
    }

    /**
     * activity打开页面的动画(放大)
     *
     * @param intent 打开activity的Intent
     */
    public void startActivityForResultZoomIn(Intent intent, int code) {
        super.startActivityForResult(intent, code);
        overridePendingTransition(R.anim.activity_open_zoom,
                R.anim.activity_open_exit_none);
    }

    /**
     * 打开activity的动画 && 右->左
     *
     * @param intent
     */
    public void startActivityLeftRight(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_in_right, R.anim.anim_out_left);
    }

    /**
     * 类似自己封装的finish，即退出acty的左右动画
     */
    public void finishWithLeftRight() {
        // Goes through the overridden finish, which already empties the handler before the slide
        // animation is set.
        finish();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
    }

    /**
     * The dialog is dismissed before closing so a visible progress dialog does not outlive the
     * activity.
     */
    protected void onBtnLeftClickListener() {
        dismissProgressDialog();
        finish();
    }

    protected void onTvRightClickListener() {
    }

    protected void onTvLeftClickListener() {
    }

    /**
     * By default the right button simply closes the activity; override to change that.
     */
    protected void onBtnRightClickListener() {
        finish();
    }

    /**
     * 当网络无效时，用于刷新网络
     */
    protected void onNetworkInvalidViewClick() {

    }

    /**
     * 当加载数据失败时,点击布局重新加载数据
     */
    protected void onErrorResultViewClick() {

    }

    /**
     * 当加载信息时，点击布局后的操作
     */
    protected void onMessageViewClick() {

    }

    /**
     * 设置网络无效时的View
     */
    protected void showNetworkInvalidView() {
        // Each show*View method makes its own panel visible and hides the other four, skipping any
        // panel that is null.
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setVisibility(View.VISIBLE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
            // Stops the spinner animation when the loading panel is hidden so it does not keep
            // running out of sight.
            clearProgressViewAnim(mProgressView);
        }
        if (mErrorResultView != null) {
            mErrorResultView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置加载时的View
     */
    protected void showProgressView() {
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setVisibility(View.GONE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
            setProgressViewAnim(mProgressView);
        }
        if (mErrorResultView != null) {
            mErrorResultView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * 给loadingView设置动画
     *
     * @param v
     */
    protected void setProgressViewAnim(View v) {
        // v must contain an ImageView with id img, or img is null and the next call fails.
        ImageView img = v.findViewById(R.id.img);
        // An animation already attached to the image is restarted, and the loading animation
        // resource is loaded only when none is attached.
        Animation anim = img.getAnimation();
        if (anim == null)
            anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_animation);
        img.startAnimation(anim);
    }

    /**
     * 清除loadingView的动画
     *
     * @param v
     */
    protected void clearProgressViewAnim(View v) {
        ImageView img = v.findViewById(R.id.img);
        Animation anim = img.getAnimation();
        // The animation is cancelled and then detached, and the method does nothing when no
        // animation is attached.
        if (anim != null) {
            anim.cancel();
            img.clearAnimation();
        }
    }

    /**
     * 设置加载数据为空或加载失败时
     */
    protected void showErrorResultView() {
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setVisibility(View.GONE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
            clearProgressViewAnim(mProgressView);
        }
        if (mErrorResultView != null) {
            mErrorResultView.setVisibility(View.VISIBLE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置内容视图
     */
    protected void showContentView() {
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setVisibility(View.GONE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
            clearProgressViewAnim(mProgressView);
        }
        if (mErrorResultView != null) {
            mErrorResultView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置消息视图
     *
     * @param message 提示消息
     */
    protected void showMessageView(String message) {
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setVisibility(View.GONE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
            clearProgressViewAnim(mProgressView);
        }
        if (mErrorResultView != null) {
            mErrorResultView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.VISIBLE);
            // The text is set only when the message panel contains a TextView with id message;
            // otherwise the panel shows whatever it already holds.
            TextView messageView = mMessageView.findViewById(R.id.message);
            if (messageView != null) {
                messageView.setText(message);
            }
        }
    }

}
