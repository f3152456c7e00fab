package com.telrano.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telrano.R;
import com.telrano.adapter.MediaAdapter;
import com.telrano.base.BaseActivity;

/**
 * The device's pictures and videos in a grid; a long press selects, and the top bar's delete
 * action removes the selection.
 */
public class FileManageActivity extends BaseActivity {

    private MediaAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_file_manage);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar.setTvTittle(getString(R.string.local_files));
        mTopBar.setHasLeftButton(true);
        mTopBar.setBtnLeftResId(R.mipmap.icon_arrow_left);
        mAdapter = new MediaAdapter(mContext, objects -> {
            showDeleteAction();
            return null;
        });
        if (app.picList != null) {
            mAdapter.getItemDatas().addAll(app.picList);
        }
        if (app.videoList != null) {
            mAdapter.getItemDatas().addAll(app.videoList);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(mAdapter);
        showDeleteAction();
    }

    private void showDeleteAction() {
        int selected = mAdapter.getSelectedMedia().size();
        mTopBar.setTvRight(selected > 0 ? getString(R.string.delete_count, selected) : null);
    }

    @Override
    protected void onTvRightClickListener() {
        mAdapter.deleteSelectedList();
        showDeleteAction();
    }
}
