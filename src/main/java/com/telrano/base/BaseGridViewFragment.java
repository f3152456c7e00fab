/*
 * Paged grid screen built on BaseFragment. createView inflates a layout holding a
 * SwipeRefreshLayout and a grid, and init wires pull-to-refresh, item clicks and a scroll listener
 * that asks for the next page at the bottom. Loads go through firstListData, refreshList or
 * moreListData, which set loadDataType and loadState and then call the subclass's
 * firstOrRefreshListViewData or moreListViewData. BaseFragment's callbacks then clear app.fetching
 * and mark the load finished. setListViewEmptyAdapter is where each subclass installs its adapter.
 */
package com.telrano.base;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrano.R;
import com.telrano.utils.TheExtraUtils;
import com.library.util.LoadDataState;
import com.library.util.LoadDataType;
import com.library.view.GridViewWithHeaderAndFooter;

public abstract class BaseGridViewFragment extends BaseFragment implements AdapterView
        .OnItemClickListener {

    protected GridViewWithHeaderAndFooter mGridView;
    protected boolean isLastPage;
    /**
     * Read once by addFootView and addHeaderView during init, so they must be set before
     * createView runs.
     */
    protected boolean hasFooter;
    protected boolean hasHeader;
    protected View mFooterView;
    protected View mHeaderView;
    /**
     * Set in onAttach; resume() does nothing while it is null.
     */
    protected Activity activity;
    public int page = 1;
    public String code;

    public int lastVisibleIndex = 0;
    protected long dline = 0;
    protected int pageSize = 1;
    /**
     * Index of the last visible cell. onScroll updates it and onScrollStateChanged tests it.
     */
    private int lastPosition = 0;
    private int firstVisibleIndex = 0;
    /**
     * When false, init starts no load; the first one then comes from a later firstListData call,
     * such as resume() seeing loadState NOLOAD.
     */
    private boolean loadDataImmeditely;

    public BaseGridViewFragment(boolean loadDataImmeditely) {
        this.loadDataImmeditely = loadDataImmeditely;
    }

    protected int getContentViewLayout() {
        return R.layout.common_refresh_grid_view2;
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        // init runs right after inflation, so this layout must contain swipe_refresh_layout and
        // gridview.
        mContentView = inflater.inflate(getContentViewLayout(), null);
        init();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void initData() {
    }

    public void init() {
        mSwipeRefreshLayout = mContentView.findViewById(R.id
                .swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears line, the paging marker that hasNextPage reads, and
                // passes false because the spinner already shows progress.
                loadDataType = LoadDataType.REFRESH;
                line = null;
                refreshList(false);
            }
        });
        TheExtraUtils.setSwipeRefreshLayoutStyle(mSwipeRefreshLayout);
        mGridView = mContentView.findViewById(R.id.gridview);
        mGridView.setSoundEffectsEnabled(false);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only at the bottom, when lastPosition is the last cell. app.fetching stays set
                // until setSwipeRefreshLayoutResult clears it on a response.
                if (app.fetching || lastPosition < view.getCount() - 1) {
                    return;
                }

                // Loads only when hasNextPage(line) says more remain. app.fetching is set first,
                // so later scroll events return early until a callback clears it.
                if (TheExtraUtils.hasNextPage(line)) {
                    app.fetching = true;
                    moreListData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                // For example, firstVisibleItem 10 with 6 visible gives lastPosition 15, which
                // passes the bottom test once view.getCount() is 16.
                lastPosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // Views are built before they are added; initHeaderView is empty, so a subclass that sets
        // hasHeader must also provide mHeaderView.
        initFootView();
        initHeaderView();
        addFootView();
        addHeaderView();
        setListViewEmptyAdapter();
        // Only when the constructor asked for it; otherwise no request starts here.
        if (loadDataImmeditely)
            firstListData();
    }

    protected void initFootView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
    }

    protected void addFootView() {
        if (hasFooter)
            mGridView.addFooterView(mFooterView);
    }

    protected void initHeaderView() {
    }

    protected void addHeaderView() {
        if (hasHeader)
            mGridView.addHeaderView(mHeaderView);
    }

    protected abstract void setListViewEmptyAdapter();

    @Override
    public void onResume() {
        super.onResume();
        // resume() decides whether to reload before update() runs.
        resume();
        update();
    }

    @Override
    public void resume() {
        super.resume();
        if (activity == null) return;
        // NOLOAD starts a fresh first load; any other state only stops the spinner and shows the
        // content.
        if (loadState == LoadDataState.NOLOAD) {
            firstListData();
        } else
            setSwipeRefreshLayoutResult();
    }

    @Override
    protected void onNetworkInvalidViewClick() {
        firstListData();
    }

    @Override
    protected void onErrorResultViewClick() {
        firstListData();
    }

    protected void firstListData() {
        loadDataType = LoadDataType.FIRSTLOAD;
        refreshList(true);
    }

    protected void refreshList(boolean showProgress) {
        // true shows the full progress view; first loads and retry clicks pass true, while
        // pull-to-refresh passes false.
        if (showProgress)
            showProgressView();
        // Stays LOADING until a callback runs setSwipeRefreshLayoutResult, which sets LOADSUCCESS.
        loadState = LoadDataState.LOADING;
        firstOrRefreshListViewData();
    }

    private void moreListData() {
        // Called only from the scroll listener, after it has set app.fetching.
        loadDataType = LoadDataType.MORE;
        loadState = LoadDataState.LOADING;
        moreListViewData();
    }


}
