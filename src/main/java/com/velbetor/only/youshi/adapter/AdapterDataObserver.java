/*
 * Relays cursor data-set notifications to the owning CursorRecyclerAdapter: a change sets its
 * hasData flag, an invalidation clears it, and both cases make the adapter redraw every row.
 */
package com.velbetor.only.youshi.adapter;

import android.database.DataSetObserver;

/**
 * 主要用于监听Cursor的数据变化
 */
class AdapterDataObserver extends DataSetObserver {
    final CursorRecyclerAdapter adapter;

    AdapterDataObserver(CursorRecyclerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.hasData = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        adapter.hasData = false;
        adapter.notifyDataSetChanged();
    }
}
