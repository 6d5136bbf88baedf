/*
 * Generic BaseAdapter for a single row layout. It keeps an untyped item list, builds or reuses
 * rows through ViewHolder.obtain and lets subclasses fill each row in bindView. Items may start
 * null and are replaced later through setItems, which notifies attached views.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter extends BaseAdapter { 
	protected List items; 
	protected Context context ; 
	protected LayoutInflater inflater; 
	private int layoutResId ; 

	public ListBaseAdapter(Context context, List items, int layoutResId) {
		this.context = context; 
		this.inflater = LayoutInflater.from(context); 
		this.items = items; 
		this.layoutResId = layoutResId;
	}

	public abstract void bindView(ViewHolder holder, Object obj);

	/**
	 * Copies into the adapter's own list. A null current list is replaced by a new ArrayList; a
	 * different current list is cleared first, which also empties a list given to the constructor.
	 * The new items are then appended. Passing the same list only notifies, and passing null
	 * leaves an empty list.
	 */
	public void setItems(List items) {
		if (this.items == null) {
			this.items = new ArrayList();
		} else if (this.items != items) {
			this.items.clear();
		}
		if (items != null && items != this.items) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}


	public Object getItem(int position) {
		// For a non-null list, positions outside its range throw IndexOutOfBoundsException.
		return this.items == null ? null : this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its tagged holder back, so every row must be inflated from this
		// adapter's layout.
		ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutResId, position);
		bindView(holder, getItem(position));
		return holder.getItemView();
	}

}
