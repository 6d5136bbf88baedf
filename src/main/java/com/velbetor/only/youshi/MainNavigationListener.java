/*
 * Handles drawer menu selections: the drawer always closes first, then the contacts or settings
 * item opens its activity.
 */
package com.velbetor.only.youshi;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
	final MainActivity activity;
	
	MainNavigationListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true only for the two handled items tells NavigationView to show them as
        // selected. Any other item returns false and opens nothing.
        boolean used = false;
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.LEFT);
        if (item.getItemId() == R.id.nav_contacts) {
            activity.startActivity(new Intent(activity, ContactActivity.class));
            used = true;
        } else if (item.getItemId() == R.id.nav_setting) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
            used = true;
        }
        return used;
    }

}
