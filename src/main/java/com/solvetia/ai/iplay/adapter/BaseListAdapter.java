/*
 * Adds nothing to BaseItemAdapter; it passes the context and list straight through.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;

import java.util.List;

/** Base of the live list adapters. */
public abstract class BaseListAdapter<T> extends BaseItemAdapter<T> {

    public BaseListAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
