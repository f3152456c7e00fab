package com.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header and footer views above and below its items, each on a row of its own.
 * Positions passed to item listeners count those rows' cells; getItemAtPosition gives null there.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ListAdapter items;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        setAdapter(items);
    }

    public void addFooterView(View view) {
        footers.add(view);
        setAdapter(items);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        items = adapter;
        super.setAdapter(adapter == null ? null : new RowsAdapter());
    }

    /**
     * The items with a row for each header before them and each footer after them; a row is its
     * view in the first cell and empty cells after it.
     */
    private class RowsAdapter extends BaseAdapter {

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowsAdapter() {
            items.registerDataSetObserver(observer);
        }

        private int columns() {
            return Math.max(1, getNumColumns());
        }

        /** Cells before the footers: the headers' rows and the items, filled up to a whole row. */
        private int itemCells() {
            int count = items.getCount();
            return count + (columns() - count % columns()) % columns();
        }

        @Override
        public int getCount() {
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        /** The header or footer whose row starts at this cell; null for any other cell. */
        private View rowView(int position) {
            int headerCells = headers.size() * columns();
            if (position < headerCells) {
                return position % columns() == 0 ? headers.get(position / columns()) : null;
            }
            int footerCell = position - headerCells - itemCells();
            return footerCell >= 0 && footerCell % columns() == 0 ? footers.get(footerCell / columns()) : null;
        }

        private int itemIndex(int position) {
            return position - headers.size() * columns();
        }

        private boolean isItem(int position) {
            int index = itemIndex(position);
            return index >= 0 && index < items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return isItem(position) ? items.getItem(itemIndex(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? items.getItemId(itemIndex(position)) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return isItem(position) && items.isEnabled(itemIndex(position));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isItem(position)) {
                return items.getItemViewType(itemIndex(position));
            }
            return rowView(position) != null ? IGNORE_ITEM_VIEW_TYPE : items.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isItem(position)) {
                return items.getView(itemIndex(position), convertView, parent);
            }
            View row = rowView(position);
            if (row != null) {
                return row;
            }
            View empty = convertView != null ? convertView : new View(getContext());
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
