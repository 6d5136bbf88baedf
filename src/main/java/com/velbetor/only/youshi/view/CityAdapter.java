/*
 * Spinner adapter that shows each City by its name in the platform's one-line dropdown row. It
 * starts with no items; they arrive later through setItems.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.widget.TextView;

public class CityAdapter extends ListBaseAdapter{

	public CityAdapter(Context context) {
		super(context, null, android.R.layout.simple_dropdown_item_1line);
	}
	public void bindCity(ViewHolder holder,City city){
		// The cast works because the dropdown row's root view is a text view.
		TextView tv = (TextView) holder.getItemView();
		tv.setText(city.getCityName());
	}

	@Override
	public void bindView(ViewHolder holder, Object obj) {
		City item = (City)obj;
		bindCity(holder,item);
	}
}
