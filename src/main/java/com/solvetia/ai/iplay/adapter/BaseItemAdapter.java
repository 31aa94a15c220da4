/*
 * Gives adapters backed by a List their count, item lookup and ids, so subclasses only have to
 * build rows with the shared inflater. The list is held by reference, and getItemId returns the
 * position, so ids follow the current order.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** Base of the list adapters: the items, the context and its inflater. */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> items;

    protected LayoutInflater inflater;

    public BaseItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so an adapter built before its data shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
