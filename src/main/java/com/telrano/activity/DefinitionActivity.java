/*
 * Lists the glossary menu entries from Constants and, when one is tapped, opens WebViewActivity on
 * the page for that entry.
 */
package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telrano.R;
import com.telrano.base.BaseActivity;
import com.telrano.base.Constants;

public class DefinitionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView mListView;
    String[] mData = Constants.definitionMenus;
    /**
     * Parallel to mData, since a list position indexes this array, so it must be at least as long
     * as mData.
     */
    String[] mDataKey = Constants.menusKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_definition);

    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar.setTvTittle("名词解释");
        mTopBar.setHasLeftButton(true);

        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);

        mListView = findViewById(R.id.listview);
        initViewData();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(new ArrayAdapter(mContext, R.layout.item_definition, mData));
    }

    void initViewData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(mContext, WebViewActivity.class);
        // The page address is the glossary base URL with the chosen key appended, and the title
        // passed on matches this screen's own title.
        it.putExtra("url", Constants.RequestAction.HTML_APPNOUNS + mDataKey[position]);
        it.putExtra("title", "名词解释");
        startActivity(it);
    }
}
