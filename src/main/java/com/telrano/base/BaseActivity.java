/*
 * Base class for the app's activities. It adds shared screen behaviour on top of _BaseActivity and
 * answers the RequestCallBack methods for paged data requests. onCreate builds a Handler whose
 * delayed messages attach networkView to the app-wide network receiver and hook the enter-key
 * listener onto editView. finish and onDestroy tear these down again. Results arrive through
 * onSuccess, onFail or onError. Each of these first resets the spinner and load state through
 * setSwipeRefreshLayoutResult, then calls an overridable hook chosen by loadDataType. The line
 * value of each successful response decides whether more pages remain.
 */
package com.telrano.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;

import com.telrano.entity.TheResponse;
import com.telrano.interfaces.RequestCallBack;
import com.telrano.receiver.NetworkChangeReceiver;
import com.bumptech.glide.Glide;
import com.library.base._BaseActivity;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.LogUtils;
import com.library.view.ProgressDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public abstract class BaseActivity extends _BaseActivity implements RequestCallBack {
    /**
     * Codes read by the handler: -100 attaches the network view, 101 carries a finished request's
     * TheResponse in msg.obj, and the bare -101 in onCreate hooks the key listener.
     */
    private final int HANDLER_POST_NET_RECEIVER = -100;
    private final int MSG_GET_DATA = 101;
    /**
     * Cleared in the MSG_GET_DATA branch once analyzeResultEntity has returned; isLoadingData
     * reports it.
     */
    private boolean loading;

    /**
     * Finds a view by id and returns it as whatever View subtype the caller assigns it to, as in
     * TextView t = $(id). The cast is unchecked, so a mismatched type shows up as a
     * ClassCastException where the result is assigned.
     */
    public final <E extends View> E $(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    /**
     * App-wide singleton. setSwipeRefreshLayoutResult clears its fetching flag, and the network
     * receiver is stored on it.
     */
    protected App app = App.getInstance();

    /**
     * 回车时隐藏软键盘
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning true consumes the enter key after the keyboard is hidden, so the key goes
            // no further; every other key returns false and takes its normal path.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard(v);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the handler exists so that the -100 branch can pass this activity to
        // addNetworkView.
        mContext = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_POST_NET_RECEIVER:
                        // The receiver is kept on App and is null until something assigns it, such
                        // as registerReceiver; without one, no view is attached.
                        if (App.getInstance().networkChangeReceiver != null)
                            App.getInstance().networkChangeReceiver.addNetworkView(mContext, networkView);
                        break;
                    case MSG_GET_DATA:
                        // The dialog is closed before the response is handed on, and loading is
                        // cleared only after analyzeResultEntity has returned.
                        dismissProgressDialog();
                        processResponse((TheResponse) msg.obj);
                        loading = false;
                        break;
                    case -101:
                        // Skipped when editView is null, so screens without one are left alone.
                        if (editView != null)
                            editView.setOnKeyListener(onKeyListener);
                        break;
                }
            }
        };
        // Both messages run half a second on, after onCreate and the subclass setup that follows
        // it.
        handler.sendEmptyMessageDelayed(HANDLER_POST_NET_RECEIVER, 500);
        handler.sendEmptyMessageDelayed(-101, 500);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the delayed network-view and key-listener messages so they do not run after the
        // activity has begun finishing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks this screen's networkView from the shared receiver, which otherwise would keep
        // holding the view after destruction.
        if (App.getInstance().networkChangeReceiver != null)
            App.getInstance().networkChangeReceiver.removeView(networkView);
        mContext = null;
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the activity leaves the foreground, this frees Glide's in-memory images and
        // stops any JCVideoPlayer playback; mContext is still set here because only onDestroy
        // clears it.
        Glide.get(mContext).clearMemory();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean isLoadingData() {
        return loading;
    }

    @Override
    protected void onEnter() {
    }

    private void processResponse(TheResponse theResponse) {
        // Restores mContext if onDestroy has already nulled it, so a message that arrives late
        // still runs with a context.
        if (mContext == null) mContext = this;
        analyzeResultEntity(theResponse);
    }

    protected void analyzeResultEntity(TheResponse theResponse) {
    }


    /**
     * Creates a new NetworkChangeReceiver and stores it on App, where the handler and onDestroy
     * look it up. It is registered for connectivity changes at the highest filter priority.
     */
    private void registerReceiver() {
        try {
            App.getInstance().networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(App.getInstance().networkChangeReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Android throws if the receiver was never registered; that exception, and any other, is
     * ignored here.
     */
    private void unregisterReceiver() {
        try {
            unregisterReceiver(App.getInstance().networkChangeReceiver);
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        // A true return means the video player took the press, such as leaving full screen, so the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSuccess(String type, TheResponse theResponse) {
        // Resetting first means a hook that starts a new load is not overwritten by this reset.
        setSwipeRefreshLayoutResult();
        this.line = theResponse.line;
        // FIRSTLOAD and REFRESH go to firstOrRefreshSuccess; any other type, such as MORE, goes to
        // moreSuccess.
        if (loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) {
            firstOrRefreshSuccess(theResponse);
        } else moreSuccess(theResponse);
        // Set after the hooks, so inside them isLastPage still holds the previous page's value.
        // Only the exact string "end" marks the last page; null or any other value does not.
        if ("end".equals(line)) {
            isLastPage = true;
        } else
            isLastPage = false;
    }

    @Override
    public void onFail(String type, String description) {
        setSwipeRefreshLayoutResult();
        // A failed load-more reaches no hook; only first-load and refresh failures show the
        // message view.
        if (loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) {
            firstOrRefreshFail(type, description);
        }
    }

    @Override
    public void onError(String errorMsg, Throwable throwable) {
        setSwipeRefreshLayoutResult();
        LogUtils.e(throwable.toString());
        // On a transport error during a first load or refresh, cached data is shown when
        // isAbleCache allows it, which it does by default.
        if ((loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) && isAbleCache()) {
            initViewWitchCacheData();
        }
    }

    /**
     * 下拉刷新 失败时
     */
    protected void firstOrRefreshFail(String type, String description) {
        showMessageView(description);
    }

    /**
     * 下拉刷新成功时
     */
    protected void firstOrRefreshSuccess(TheResponse theResponse) {
    }

    /**
     * 加载更多时
     */
    protected void moreSuccess(TheResponse theResponse) {
    }

    /**
     * 第一次加载或加载失败请重新加载
     */
    protected void firstOrRefreshListViewData() {
    }

    protected void moreListViewData() {
    }


    /**
     * By default caching is allowed and getCacheKey returns no key; subclasses override these
     * together with initViewWitchCacheData.
     */
    protected boolean isAbleCache() {
        return true;
    }

    protected String getCacheKey() {
        return null;
    }

    protected void initViewWitchCacheData() {
    }

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Runs at the start of every callback. It stops the pull-to-refresh spinner if one is set,
     * clears app.fetching, shows the content view and returns loadState to NOLOAD.
     */
    protected void setSwipeRefreshLayoutResult() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        app.fetching = false;
        showContentView();
        loadState = LoadDataState.NOLOAD;
    }

    @Override
    public void showProgressDialog(String msg) {
        // Nothing happens while progressDialog is set, even if that dialog is no longer showing;
        // msg is not passed to this dialog style.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createIOSLoadingDialog(getActivity());
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }


}
