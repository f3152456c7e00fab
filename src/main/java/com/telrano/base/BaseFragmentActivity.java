/*
 * Base class for fragment-hosting activities, built on _BaseFragmentActivity, that answers
 * RequestCallBack for paged requests. onCreate creates the message Handler, runs initView once
 * behind isInitView, and schedules attaching networkView to the app-wide network receiver; finish
 * removes any queued messages. Each callback resets the spinner, app.fetching and loadState, then
 * picks a hook by loadDataType. onSuccess records from the response's line whether the last page
 * was reached. Unlike the other bases, its setSwipeRefreshLayoutResult leaves the content view as
 * it is, and its default firstOrRefreshFail does nothing.
 */
package com.telrano.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.telrano.entity.TheResponse;
import com.telrano.interfaces.RequestCallBack;
import com.telrano.receiver.NetworkChangeReceiver;
import com.bumptech.glide.Glide;
import com.library.base._BaseFragmentActivity;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.LogUtils;
import com.library.view.ProgressDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public abstract class BaseFragmentActivity extends _BaseFragmentActivity implements RequestCallBack {
    /**
     * Codes read by the handler: -100 attaches the network view and 101 carries a finished
     * request's TheResponse in msg.obj.
     */
    private final int HANDLER_POST_NET_RECEIVER = -100;
    private final int MSG_GET_DATA = 101;
    private boolean loading;
    /**
     * Written only in onSuccess: true when the response's line equals "end", false otherwise.
     */
    protected boolean isLastPage;
    public App app = App.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity, mContext is not assigned here, so the -100 branch passes whatever
        // context the parent class has set.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_POST_NET_RECEIVER:
                        if (App.getInstance().networkChangeReceiver != null)
                            App.getInstance().networkChangeReceiver.addNetworkView(mContext, networkView);
                        break;
                    case MSG_GET_DATA:
                        dismissProgressDialog();
                        processResponse((TheResponse) msg.obj);
                        loading = false;
                        break;
                    case -101:
                        if (editView != null)
                            editView.setOnKeyListener(onKeyListener);
                        break;
                }
            }
        };
        // isInitView makes initView run at most once per instance; once it is true, later passes
        // skip the call.
        if (!isInitView) {
            initView();
            isInitView = true;
        }
        // Only the network-view message is posted here, half a second on. The -101 branch runs
        // only if something else sends it.
        handler.sendEmptyMessageDelayed(HANDLER_POST_NET_RECEIVER, 500);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the pending network-view message so it does not run after the activity has begun
        // finishing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // Only one dialog is held at a time: while progressDialog is set, both show methods return
        // without change. This one passes msg to a standard loading dialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(mContext, msg);
            progressDialog.show();
        }

    }

    @Override
    public void showAlphaProgressDialog(String msg) {
        if (progressDialog == null) {
            // Uses the alpha dialog style and getActivity() as its context, where
            // showProgressDialog uses mContext.
            progressDialog = ProgressDialog.createALphaLoadingDialog(getActivity(), msg);
            progressDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the activity leaves the foreground, this frees Glide's in-memory images and
        // stops any video playback.
        Glide.get(mContext).clearMemory();
        JCVideoPlayer.releaseAllVideos();
    }

    public boolean isLoadingData() {
        return loading;
    }

    protected void onEnter() {
    }

    private void processResponse(TheResponse theResponse) {
        // Passes the response straight on; unlike the other bases, it does not restore a null
        // mContext first.
        analyzeResultEntity(theResponse);
    }

    protected void analyzeResultEntity(TheResponse theResponse) {
    }


    /**
     * Stores a new NetworkChangeReceiver on App, where the handler looks it up, and registers it
     * for connectivity changes at the highest priority. Any exception is ignored.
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

    private void unregisterReceiver() {
        try {
            // Android throws if the receiver was never registered; the catch ignores that case.
            unregisterReceiver(App.getInstance().networkChangeReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // A true return means the video player consumed the press, so the activity is not closed.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSuccess(String type, TheResponse theResponse) {
        // The reset comes before the hooks, so a hook that starts another load keeps its own
        // flags.
        setSwipeRefreshLayoutResult();
        this.line = theResponse.line;
        // FIRSTLOAD and REFRESH replace data through firstOrRefreshSuccess; MORE or any other type
        // appends through moreSuccess.
        if (loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) {
            firstOrRefreshSuccess(theResponse);
        } else moreSuccess(theResponse);
        // Set after the hooks, so inside them isLastPage still describes the previous page.
        if ("end".equals(line)) {
            isLastPage = true;
        } else
            isLastPage = false;
    }

    @Override
    public void onFail(String type, String description) {
        setSwipeRefreshLayoutResult();
        // Load-more failures reach no hook, and even first-load failures do nothing unless a
        // subclass overrides firstOrRefreshFail.
        if (loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) {
            firstOrRefreshFail(type, description);
        }
    }

    @Override
    public void onError(String errorMsg, Throwable throwable) {
        setSwipeRefreshLayoutResult();
        LogUtils.e(throwable.toString());
        // On an error during a first load or refresh, cached data is shown when caching is
        // allowed, which is the default. throwable must be non-null because toString is called on
        // it.
        if ((loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) && isAbleCache()) {
            initViewWitchCacheData();
        }
    }

    /**
     * 下拉刷新 失败时
     */
    protected void firstOrRefreshFail(String type, String description) {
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
     * By default caching is allowed and getCacheKey returns no key.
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
     * Unlike the other two bases, this does not call showContentView; it only stops the spinner,
     * clears app.fetching and returns loadState to NOLOAD.
     */
    protected void setSwipeRefreshLayoutResult() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        app.fetching = false;
        loadState = LoadDataState.NOLOAD;
    }


}
