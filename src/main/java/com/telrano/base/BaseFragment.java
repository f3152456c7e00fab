/*
 * Fragment version of the activity base. It answers RequestCallBack for paged requests and sends
 * each result to an overridable hook chosen by loadDataType. Its Handler turns a MSG_GET_DATA
 * message into a call to analyzeResultEntity, after closing the progress dialog, and updates the
 * loading flags; a -101 message hooks the enter-key listener onto editView.
 * setSwipeRefreshLayoutResult runs at the start of every callback. firstOrRefreshListViewData and
 * moreListViewData set loadDataType, so the next callback picks the matching hook.
 */
package com.telrano.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telrano.entity.TheResponse;
import com.telrano.interfaces.RequestCallBack;
import com.bumptech.glide.Glide;
import com.library.base._BaseFragment;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.util.LogUtils;

public abstract class BaseFragment extends _BaseFragment implements RequestCallBack {
    public App app = App.getInstance();
    private final int MSG_GET_DATA = 101;
    private boolean loading;
    private Dialog progressDialog;
    /**
     * Stays true until the first MSG_GET_DATA message is handled; isFirstLoadingData reports it.
     */
    private boolean isFirstLoading = true;

    /**
     * Created when the field is initialised, so the no-argument Handler binds to the Looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GET_DATA:
                    dismissProgressDialog();
                    processResponse((TheResponse) msg.obj);
                    loading = false;
                    // This branch is the only place isFirstLoading is cleared, so it stays true
                    // when results arrive only through onSuccess.
                    isFirstLoading = false;
                    break;
                case -101:

                    // The class never sends -101 itself; this branch runs only when other code
                    // posts that message to the handler.
                    if (editView != null)
                        editView.setOnKeyListener(onKeyListener);
                    break;
            }
        }
    };

    int color;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a spinner still showing is stopped, whether or not a request has
        // finished.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the context is cleared; the handler stays in place, and processResponse restores
        // mContext from getActivity() if a message arrives later.
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide.get needs a context, and mContext is still set here because only onDestroy clears
        // it.
        Glide.get(mContext).clearMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public boolean isLoadingData() {
        return loading;
    }

    public boolean isFirstLoadingData() {
        return isFirstLoading;
    }

    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Unlike the activity version, this asks InputMethodManager directly and hides the
                // keyboard only while an input method is active.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    private void processResponse(TheResponse entity) {
        // getActivity() can itself be null once the fragment is detached.
        if (mContext == null) mContext = getActivity();
        // Here isLastPage is set before analyzeResultEntity runs, so that hook already sees it.
        // onSuccess does the reverse and sets it after its hooks.
        checkIsLastPage(entity);
        analyzeResultEntity(entity);
    }

    protected void analyzeResultEntity(TheResponse entity) {


    }


    private void checkIsLastPage(TheResponse theResponse) {
        if ("end".equals(theResponse.line)) {
            isLastPage = true;
        } else
            isLastPage = false;
    }


    /**
     * Searches mContentView, not the activity, so it finds only views in this fragment's layout
     * and works only once mContentView is set.
     */
    public final <E extends View> E $(int id) {
        try {
            return (E) mContentView.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    @Override
    public void onSuccess(String type, TheResponse theResponse) {
        setSwipeRefreshLayoutResult();
        this.line = theResponse.line;
        // FIRSTLOAD and REFRESH go to firstOrRefreshSuccess; MORE or any other type goes to
        // moreSuccess.
        if (loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) {
            firstOrRefreshSuccess(theResponse);
        } else moreSuccess(theResponse);
        if ("end".equals(line)) {
            isLastPage = true;
        } else
            isLastPage = false;
    }

    @Override
    public void onFail(String type, String description) {
        setSwipeRefreshLayoutResult();
        // A failed load-more reaches no hook.
        if (loadDataType == LoadDataType.FIRSTLOAD || loadDataType == LoadDataType.REFRESH) {
            firstOrRefreshFail(type, description);
        }
    }

    @Override
    public void onError(String errorMsg, Throwable throwable) {
        // Calls toString on throwable, so a null throwable fails here before the spinner is reset.
        LogUtils.e(throwable.toString());
        setSwipeRefreshLayoutResult();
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
        // The callbacks test this type. A subclass that overrides this method to start a request
        // keeps the type only if it calls super.
        loadDataType = LoadDataType.FIRSTLOAD;
    }

    protected void moreListViewData() {
        // MORE makes onSuccess route to moreSuccess and makes onFail and onError skip their hooks.
        loadDataType = LoadDataType.MORE;
    }

    /**
     * By default caching is allowed and no key is given; subclasses override these together with
     * initViewWitchCacheData.
     */
    protected boolean isAbleCache() {
        return true;
    }

    protected String getCacheKey() {
        return null;
    }

    protected void initViewWitchCacheData() {
    }

    /**
     * Clearing app.fetching lets BaseGridViewFragment's scroll listener ask for the next page
     * again.
     */
    protected void setSwipeRefreshLayoutResult() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        app.fetching = false;
        showContentView();
        // Unlike the activities, this records LOADSUCCESS even after failure or error, so
        // BaseGridViewFragment.resume() does not reload on resume.
        loadState = LoadDataState.LOADSUCCESS;
    }

}
