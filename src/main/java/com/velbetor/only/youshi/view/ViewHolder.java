/*
 * Row holder for ListBaseAdapter. obtain inflates a new row and tags it with a fresh holder when
 * no recycled view is given; otherwise it takes the holder from the recycled view's tag and
 * updates its position.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

	private int position;

	private View itemView;

	private SparseArray views;

	public ViewHolder(Context context, ViewGroup parent, int layoutResId,
			int position) {

		views = new SparseArray();
		this.position = position;
		// parent supplies layout params only; attachToRoot is false because the list attaches the
		// returned row itself.
		itemView = LayoutInflater.from(context).inflate(layoutResId, parent,
				false);
		// obtain finds the holder again through this tag; a recycled view not built here has no
		// such tag and makes obtain throw.
		itemView.setTag(this);
	}

	public static ViewHolder obtain(Context context, View convertView,
			ViewGroup parent, int layoutResId, int position) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutResId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
		}
		return holder;
	}

	public int getPosition() {
		return position;
	}

	public View getItemView() {
		return itemView;
	}
}
