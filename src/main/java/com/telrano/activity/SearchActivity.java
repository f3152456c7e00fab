/*
 * Shows a searchable list of shops and opens a detail screen for the one tapped. initView reads
 * the caller's query extras, fills mData with every shop held by
 * App.getInstance().shopDetailBeenList, and wires the search box to clickSearch. clickSearch
 * rebuilds mData either as a name filter or as the full list, then asks the handler to refresh the
 * adapter. onItemClick forwards the tapped shop and the same query extras to the screen chosen by
 * the from extra.
 */
package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrano.R;
import com.telrano.adapter.SearchAdapter;
import com.telrano.base.App;
import com.telrano.base.BaseActivity;
import com.telrano.base.Constants;
import com.telrano.entity.ShopDetailBean;
import com.telrano.utils.X5.X5WebView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.library.util.KeyboardUtils;
import com.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private   SearchAdapter mAdapter;
    /**
     * Backing list given to SearchAdapter; searches clear and refill this same list object, so the
     * adapter shows the new rows once notified, and onItemClick reads the tapped shop from it by
     * position.
     */
    private List<ShopDetailBean> mData = new ArrayList<>();
    /**
     * Picks the target in onItemClick: 0, which is also the default when the extra is missing,
     * opens ShopActivity; 1 opens AnalysisCusActivity; any other value opens nothing.
     */
    private int from;
    private View view;
    private LinearLayout mWebViewParent;
    private X5WebView mWebView;
    private ListView listView;
    private EditText etSearch;
    public String date;
    public Date dateTime;
    public int queryType;
    public int mWeek;
    public int mSeason;
    public String mTitle;
    private String[] mTags = null;

    public String type = Constants.TypeQueryString.ENTER.getValue();;   //查询的字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);

    }

    @Override
    protected void initView() {
        super.initView();
        from=getIntent().getIntExtra("from",0);
        date=getIntent().getStringExtra("date");
        queryType=getIntent().getIntExtra("query_type", Constants.TypeQueryInt.FO.getCode());

        view = LayoutInflater.from(mContext).inflate(R.layout.top_bar_search, null);

        etSearch = view.findViewById(R.id.etSearch);
        mTitle = getIntent().getStringExtra("title");
        mSeason = getIntent().getIntExtra("season", 0);
        mWeek=getIntent().getIntExtra("week",0);
        // With no dateTime extra the current time is used, so dateTime is set after initView.
        long time=getIntent().getLongExtra("dateTime", System.currentTimeMillis());
        dateTime=new Date(time);

        listView= findViewById(R.id.listview);
        // The list starts with every shop, matching what searchAll shows for an empty box.
        if (App.getInstance().shopDetailBeenList!=null ){
            mData.addAll(App.getInstance().shopDetailBeenList);
        }
        mAdapter=new SearchAdapter(mData,mContext);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mTopBar.setHasLeftButton(true);
        mTopBar.setHasRightButton(false);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);

        mTopBar.setTvRight("确定");
        mTopBar.setOtherCenterView(view);

        // Only the keyboard's search key runs a search that also hides the keyboard; other actions
        // return false, so the default handling still runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                clickSearch(true);
                return true;
            }
            return false;
        });
        // Each text change runs a search at once through the TextWatcher below, and again after
        // typing pauses for 150 ms through this debounced stream; flatMap returns an empty
        // Observable, so subscribe only starts the stream.
        RxTextView.textChangeEvents(etSearch)
                .debounce(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(textViewTextChangeEvent -> {
                    clickSearch(false);
                    return Observable.empty();
                })
                .subscribe();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clickSearch(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * A non-blank box filters by shop name and a blank or whitespace-only box restores the full
     * list; the keyboard is hidden only for a non-blank search started from the search key.
     */
    void clickSearch(boolean hideKeyBoard) {
        String searchString = etSearch.getText().toString();
        if (!StringUtil.isBlank(searchString)) {//输入框有值，则模糊查询
            searchFuzzy(searchString);
            if (hideKeyBoard) {
                KeyboardUtils.TimerHideKeyboard(etSearch);
            }
        } else {
            searchAll();
        }
    }
    /**
     * Message 1 tells the adapter to redraw from mData; both search methods send it after
     * rebuilding the list, so the refresh runs on the main looper.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            if (msg.what==1){
                mAdapter.notifyDataSetInvalidated();
                mAdapter.notifyDataSetChanged();
            }
          
        }
    };


    /**
     * 模糊查店铺名字
     * @param keyword 关键字
     */
    void searchFuzzy(String keyword) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // Cleared before refilling, so results never pile up across searches.
        mData.clear();
        if (App.getInstance().shopDetailBeenList != null) {
            for (ShopDetailBean shopDetailBean : App.getInstance().shopDetailBeenList) {
                // contains is case-sensitive: the keyword "Mall" keeps "City Mall" but not "city
                // mall"; shops with a null name are skipped.
                if (shopDetailBean.getShopName()!=null&&shopDetailBean.getShopName().contains(keyword)) {
                    mData.add(shopDetailBean);
                }
            }
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * 显示所有数据
     */
    void searchAll() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        if (App.getInstance().shopDetailBeenList != null) {
            mData.addAll(App.getInstance().shopDetailBeenList);
        }
        handler.sendEmptyMessage(1);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches mData because the adapter was built on this same list.
        ShopDetailBean shopDetailBean=mData.get(position);
        Intent intent=null;
        if(from==0){
            intent=new Intent(mContext,ShopActivity.class);
        }else if(from==1){
            intent=new Intent(mContext,AnalysisCusActivity.class);
        }
        if (intent!=null){
            intent.putExtra("object",shopDetailBean);
            intent.putExtra("query_type",queryType);
            intent.putExtra("date",date);
            intent.putExtra("title",mTitle);
            // Falls back to the current time if dateTime is null, so the next screen always gets a
            // timestamp.
            intent.putExtra("dateTime", dateTime==null?System.currentTimeMillis():dateTime.getTime());
            intent.putExtra("week", mWeek);
            intent.putExtra("season", mSeason);
            startActivity(intent);
        }
    }
}
