/*
 * Feeds a list with pen color strings read once from the penColorArray resource in the
 * constructor. That array drives getCount and getItem, and getView shows each row as a
 * PenColorView set to that position's string. A row is built only when the list offers no recycled
 * view, so its 50dp height and selector background are set once, and only the color is refreshed
 * when a row is reused.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.PenColorView;
import com.quanelia.zenolib.util.DisplayUtils;

public class PenColorAdapter extends BaseAdapter {
	private Context context;
	String[] colors = null;

	public PenColorAdapter(Context context) {
		this.context = context;
		colors = context.getResources().getStringArray(
				R.array.penColorArray);
	}

	public String getColor(int position) {
		return colors[position];
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return getColor(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new PenColorView(context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) DisplayUtils
							.dpToPx(context, 50.0F)));
			convertView
					.setBackgroundResource(R.drawable.pen_list_seletor_drawable);
		}

		PenColorView penColorView = (PenColorView) convertView;
		penColorView.setColor(getColor(position));
		return convertView;
	}

}
