/*
 * Spinner adapter that shows each District by name in the platform's one-line dropdown row. Its
 * items start null and arrive later through setItems.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.widget.TextView;

public class DistrictAdapter extends ListBaseAdapter{

	public DistrictAdapter(Context context) {
		super(context, null, android.R.layout.simple_dropdown_item_1line);
	}
	public void bindDistrict(ViewHolder holder,District district){

		// The cast works because the dropdown row's root view is a text view.
		TextView tv = (TextView) holder.getItemView();
		tv.setText(district.getDistrictName());
	}

	@Override
	public void bindView(ViewHolder holder, Object obj) {
		District item = (District)obj;
		bindDistrict(holder,item);
	}
}
