/*
 * Base for the adapters below: it holds the context and the backing list that subclasses read in
 * getView, and it supplies the row count and the item lookup.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，list为null时没有行
 */
public abstract class BLTBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BLTBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the row's place and not its item.
        return position;
    }
}
