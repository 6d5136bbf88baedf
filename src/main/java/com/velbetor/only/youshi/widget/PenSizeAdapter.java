/*
 * Feeds a list with pen sizes read once from the penSizeArray integer resource, but shows each row
 * as an icon rather than a number. getCount and getItem come from that array, while getView takes
 * the image from the fixed icons table at the same position.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.view.AutoImageView;

public class PenSizeAdapter extends BaseAdapter {
	private Context context;
	int[] sizes = null;
	/**
	 * Indexed by list position in getView, so penSizeArray must have no more entries than this
	 * table's three.
	 */
	int[] icons = new int[] {R.drawable.ic_action_pen1_size,
			R.drawable.ic_action_pen2_size, R.drawable.ic_action_pen3_size };

	public PenSizeAdapter(Context context) {
		this.context = context;
		sizes = context.getResources().getIntArray(R.array.penSizeArray);
	}

	public Integer getSize(int position) {
		return sizes[position];
	}

	@Override
	public int getCount() {
		return sizes.length;
	}

	@Override
	public Object getItem(int position) {
		return getSize(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new image view is built only when no recycled row is offered; a reused row keeps its
		// layout and background and just gets a new image.
		if (convertView == null) {
			convertView = new AutoImageView(context);
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
			convertView
					.setBackgroundResource(R.drawable.pen_list_seletor_drawable);
		}

		AutoImageView penView = (AutoImageView) convertView;
		penView.setImageResource(icons[position]);

		return convertView;
	}

}
