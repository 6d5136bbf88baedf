/*
 * Click handler that closes the left drawer and then opens DstInfoActivity for the signed-in
 * account, whose user id string must parse as an int.
 */
package com.velbetor.only.youshi;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

class MainDstInfoClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainDstInfoClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.LEFT);
		activity.startActivity(DstInfoActivity.createContactIntent(activity,
				Integer.parseInt(activity.getAccount().getUserId())));
	}

}
