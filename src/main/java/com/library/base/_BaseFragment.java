/*
 * Provides an abstract support-library Fragment base that wraps a subclass's content view in a
 * FrameLayout together with inflated progress, network-invalid, error and message views, and
 * switches between them by visibility. onCreateView runs createView and builds that stack once,
 * then onActivityCreated calls initData, initView, getCacheData and setViewData in that order, so
 * subclasses fill in those hooks. The isCreate flag, cleared by setColorId, chooses between
 * returning the wrapped stack or the content view alone, and the show methods hide mContentView or
 * mListView to match. Helpers also start or finish activities with fixed transitions, keep one
 * progress dialog, show toasts, wire the TopBar and push it below the status bar.
 */
package com.library.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.StatusBarCompat;
import com.library.util.StringUtil;
import com.library.view.ProgressDialog;
import com.library.view.TopBar;
import com.luda.tools.R;

import java.lang.reflect.Field;

public abstract class _BaseFragment extends Fragment {

    public String code;
    protected String line;

    protected Context mContext;
    protected Context mAppContext;

    protected TopBar mTopBar;
    protected View mTopBarRoot;

    protected View mProgressView;
    protected View mNetworkInvalidView;
    protected View mErrorResultView;
    protected View mMessageView;

    protected View mContentView;
    protected View mListView;

    protected FrameLayout mRootView;

    protected View footView;
    protected View editView;

    /**
     * Not read or written anywhere in this class; the value is left to subclasses to maintain.
     */
    protected boolean isLastPage;

    protected Handler handler;
    private final int MSG_GET_DATA = 101;

    /**
     * Starts at 1; this class never changes it.
     */
    public int page = 1;
    public int lastVisibleIndex = 0;
    public int firstVisibleIndex = 0;

    /**
     * True means the content view is wrapped in mRootView with the status views; setColorId sets
     * it to false so onCreateView returns mContentView by itself.
     */
    protected boolean isCreate = true;
    protected long dline = 0;
    protected boolean isFullScreen = true;

    /**
     * Start values before any load: nothing loaded yet and the next load counted as the first.
     */
    protected LoadDataState loadState = LoadDataState.NOLOAD;
    protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;

    public _BaseFragment() {
    }

    public abstract void initData();

    /**
     * Each start and finish helper below calls getActivity(), so it must run while the fragment is
     * attached or it throws a NullPointerException.
     */
    public void startActivityWithNotAnim(Intent intent) {
        // The transition is overridden right after starting the activity so it applies to this
        // launch.
        super.startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_open_enter_none,
                R.anim.activity_open_exit_none);
    }

    public void startActivityForResultWithNotAnim(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(
                R.anim.activity_open_enter_none,
                R.anim.activity_open_exit_none);
    }

    /**
     * 从下至上进入界面
     *
     * @param intent
     */
    public void startActivityFromBottomToTop(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_open_bottom_enter,
                R.anim.activity_open_exit_none);
    }

    /**
     * enter and exit are animation resource ids; 0 for either means no animation on that side.
     */
    public void startActivityWithAnim(Intent intent, int enter, int exit) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(enter, exit);
    }

    public void startActivityForResultFromBottomToTop(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(
                R.anim.activity_open_bottom_enter,
                R.anim.activity_open_exit_none);
    }

    public void startActivityZoomIn(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_open_zoom,
                R.anim.activity_open_exit_none);
    }

    public void startActivityForResultZoomIn(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(
                R.anim.activity_open_zoom,
                R.anim.activity_open_exit_none);
    }

    public void startActivityLeftRight(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.anim_in_right,
                R.anim.anim_out_left);
    }

    /**
     * Pending messages and callbacks on handler are removed along with the finish, since a null
     * token matches all of them.
     */
    public void finishWithLeftRight() {
        getActivity().finish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        getActivity().overridePendingTransition(
                R.anim.anim_in_left,
                R.anim.anim_out_right);
    }

    public void finishWithNotAnim() {
        getActivity().finish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Passing 0 for both ids turns the transition animation off.
        getActivity().overridePendingTransition(0, 0);
    }

    public void finishWithBottomAnim() {
        getActivity().finish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        getActivity().overridePendingTransition(
                0,
                R.anim.popup_window_bottom_out);
    }

    /**
     * 继承重写
     */
    public void pause() {
    }

    /**
     * 继承重写
     */
    public void resume() {
    }

    /**
     * 继承重写
     */
    public void update() {
    }

    /**
     * 继承重写：回到页面时按需重新加载
     */
    public void reloadOnResume() {
    }

    /**
     * Builds the view tree only on the first call, while both mRootView and mContentView are null;
     * later calls reuse the views kept in the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(getTag(), "onCreateView");

        // mAppContext holds the same activity reference, not the application context.
        mContext = getActivity();
        mAppContext = mContext;

        // Resolves the background color before any view is added, because the status and content
        // views take it as their background.
        color = getColorId();

        // Removing the window background leaves this fragment's background color as the visible
        // one.
        getActivity().getWindow().setBackgroundDrawable(null);

        if (mRootView == null && mContentView == null) {
            // createView inflates the status views; mContentView has to be set by a subclass
            // override, or the method returns the Fragment default below.
            createView(inflater);
            if (isCreate) {
                // FrameLayout draws later children on top, so the content view, added last, covers
                // the status views while it is visible.
                mRootView = new FrameLayout(getActivity());
                mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (mProgressView != null) {
                    mRootView.addView(mProgressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (mNetworkInvalidView != null) {
                    mNetworkInvalidView.setBackgroundColor(color);
                    mRootView.addView(mNetworkInvalidView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (mErrorResultView != null) {
                    mErrorResultView.setBackgroundColor(color);
                    mRootView.addView(mErrorResultView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (mMessageView != null) {
                    mMessageView.setBackgroundColor(color);
                    mRootView.addView(mMessageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (mContentView != null) {
                    mContentView.setBackgroundColor(color);
                    mRootView.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        // Applied on every call, so a color passed to setColorId is used even on the path without
        // the root FrameLayout.
        if (mContentView != null && color != -1) {
            mContentView.setBackgroundColor(color);
        }
        if (mContentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // With isCreate false the status views are inflated but never attached, so showing
            // them has no effect on screen.
            return isCreate ? mRootView : mContentView;
        }
    }

    /**
     * Zero means not set yet; getColorId then loads theme_white.
     */
    int color;

    private int getColorId() {
        if (color == 0) {
            color = getResources().getColor(R.color.theme_white);
        }
        return color;
    }

    /**
     * Clears isCreate too, so a subclass that picks its own background gets no root FrameLayout;
     * to take effect it must run before onCreateView.
     */
    protected void setColorId(int colorId) {
        this.color = colorId;
        this.isCreate = false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toast helpers check mContext for null, so they do nothing once the fragment is
        // destroyed.
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Dialog progressDialog;

    /**
     * Shows a dialog only when none is held; a second call with another message keeps the first
     * dialog and its text.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(mContext,
                    msg);
            progressDialog.show();
        }
    }

    /**
     * Dismisses a dialog that is still showing, and drops the reference either way, so the next
     * showProgressDialog shows one again.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        progressDialog = null;
    }

    /**
     * The status views start hidden, so the content view shows until a show method switches the
     * state.
     */
    protected void createView(LayoutInflater inflater) {
        setStatusView(inflater);
        mProgressView.setVisibility(View.GONE);
        mNetworkInvalidView.setVisibility(View.GONE);
        mErrorResultView.setVisibility(View.GONE);
        mMessageView.setVisibility(View.GONE);
        if (mErrorResultView != null) {
            // Clicks go to overridable hooks that do nothing here, so a subclass can offer a
            // retry.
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
    }

    /**
     * Each view is inflated with a null parent, so onCreateView supplies its layout params when
     * adding it.
     */
    protected void setStatusView(LayoutInflater inflater) {
        mNetworkInvalidView = inflater.inflate(R.layout.base_network_invalid,
                null);
        mProgressView = inflater.inflate(R.layout.base_progress, null);
        mErrorResultView = inflater.inflate(R.layout.base_error_result,
                null);
        mMessageView = inflater.inflate(R.layout.base_message, null);
    }

    /**
     * Each show method makes one view visible and hides the others; when isCreate is false the
     * content view is the returned root and stays, so mListView is hidden instead.
     */
    protected void showNetworkInvalidView() {
        if (mNetworkInvalidView != null) {
            mNetworkInvalidView.setVisibility(View.VISIBLE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
            // Stops the loading animation as well, so no hidden view keeps animating.
            clearProgressViewAnim(mProgressView);
        }
        if (mErrorResultView != null) {
            mErrorResultView.setVisibility(View.GONE);
        }
        if (!isCreate) {
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
        } else {
            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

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
        if (!isCreate) {
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
        } else {
            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    protected void setProgressViewAnim(View view) {
        // The progress layout needs an ImageView with id img, or the call throws a
        // NullPointerException.
        ImageView imageView = view.findViewById(R.id.img);
        Animation animation = imageView.getAnimation();
        // An animation already set on the image is restarted; only when none is set is
        // loading_animation loaded.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(mAppContext,
                    R.anim.loading_animation);
        }
        imageView.startAnimation(animation);
    }

    protected void clearProgressViewAnim(View view) {
        ImageView imageView = view.findViewById(R.id.img);
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.cancel();
            imageView.clearAnimation();
        }
    }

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
        if (!isCreate) {
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
        } else {
            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both mContentView and mListView, undoing the hiding done by the other show methods in
     * either mode.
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
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.GONE);
        }
    }

    protected void showMessageView(String msg) {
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
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        // The content view is hidden only in wrapped mode, because without the FrameLayout it is
        // the root holding everything else.
        if (isCreate) {
            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
        }
        if (mMessageView != null) {
            mMessageView.setVisibility(View.VISIBLE);
            // The text is written only when the layout has a TextView with id message; otherwise
            // the view shows without the new text.
            TextView messageView = mMessageView
                    .findViewById(R.id.message);
            if (messageView != null)
                messageView.setText(msg);
        }
    }

    protected void getCacheData() {

    }

    protected void anaData(String type, String data) {

    }

    protected void setViewData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so initView can find the TopBar inside mContentView; initData
        // comes first, ahead of any view setup.
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        getCacheData();
        setViewData();
    }

    /**
     * Dismisses without checking isShowing or catching errors, and drops the reference only when
     * one is held.
     */
    public void dissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showShortToast(String content) {

        if (mContext == null) {
            return;
        }

        // Null text and text of length 0 or 1 are dropped, so "OK" shows but "K" does not.
        if (content == null || content.length() <= 1) {
            return;
        }
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String content) {
        // Unlike the short toast, any text is shown here, even empty.
        if (mContext != null)
            Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
    }

    protected void initView() {

        // Without a content view there is no TopBar to look up, so the listeners are left unset.
        if (mContentView == null) {
            return;
        }

        mTopBarRoot = mContentView.findViewById(R.id.mTopBarRoot);

        mTopBar = mContentView.findViewById(R.id.topbar);
        if (mTopBar != null) {
            // Each TopBar click goes to an overridable hook; both buttons finish the activity by
            // default, the text taps do nothing.
            mTopBar.setOnBtnLeftClickListener(v -> onBtnLeftClickListener());
            mTopBar.setOnBtnRightClickListener(v -> onBtnRightClickListener());
            mTopBar.setOnTvLeftClickListener(v -> onTvLeftClickListener());
            mTopBar.setOnTvRightClickListener(v -> onTvRightClickListener());
        }
    }

    protected void initTopBar(int idL, String tvLeft, String title, int idR, String tvRight) {

        if (mTopBar == null) {
            return;
        }

        // Only a positive resource id shows a button, so 0 leaves that side of the bar as it is.
        if (idL > 0) {
            mTopBar.setHasLeftButton(true);
            mTopBar.setBtnLeftResId(idL);
        }
        if (idR > 0) {
            mTopBar.setHasRightButton(true);
            mTopBar.setBtnRightResId(idR);
        }

        // Blank text is not passed on, so the top bar keeps what it shows.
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

    protected void onNetworkInvalidViewClick() {
    }

    protected void onErrorResultViewClick() {
    }

    protected void onMessageViewClick() {
    }

    protected void onTvRightClickListener() {
    }

    protected void onTvLeftClickListener() {
    }

    /**
     * Default back behaviour: closes the hosting activity without a custom transition.
     */
    protected void onBtnLeftClickListener() {
        getActivity().finish();
    }

    protected void onBtnRightClickListener() {
        getActivity().finish();
    }

    /**
     * Returns the hosting activity, which is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    protected void onEnter() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, sets the support Fragment's private mChildFragmentManager field to null
        // by reflection; if the field is missing or cannot be written, the exception is rethrown
        // as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setStatusBar(int color) {

        // The status bar color is set first; the top-bar padding below happens only if initView
        // found mTopBarRoot.
        StatusBarCompat.compat(getActivity(), color);

        if (mTopBarRoot == null)
            return;

        // On KITKAT and later the top bar's top margin grows by the status bar height, so content
        // starts below the bar; with a 24 px bar a margin of 0 becomes 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            ViewGroup.LayoutParams layoutParams = mTopBarRoot.getLayoutParams();
            // Only LinearLayout and RelativeLayout params are adjusted; under any other parent the
            // margin is left unchanged.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopBarRoot.getLayoutParams();
                // The height is added to the current margin, so each call adds it again: 0 becomes
                // 24, then 48, with a 24 px bar.
                params.topMargin += getStatusBarHeight();
                mTopBarRoot.setLayoutParams(params);
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopBarRoot.getLayoutParams();
                params.topMargin += getStatusBarHeight();
                mTopBarRoot.setLayoutParams(params);
            }
        }
    }

    public int getStatusBarHeight() {
        return StatusBarCompat.getStatusBarHeight(getActivity());
    }

}
