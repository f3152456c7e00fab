/*
 * Backs a RecyclerView with an internal list that callers fill through getItemDatas.
 * onCreateViewHolder and onBindViewHolder only forward to the subclass's onCreate and onBind;
 * onBind also receives the item at that position.
 */
package com.telrano.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: a subclass creates each holder in onCreate and binds
 * an item to it in onBind.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> mDatas = new ArrayList<>();

    /**
     * Returns the live list itself, so after changing it a caller has to notify the adapter before
     * the view updates.
     */
    public List<T> getItemDatas() {
        return mDatas;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, T data);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBind(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
