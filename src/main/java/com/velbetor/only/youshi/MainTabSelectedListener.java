/*
 * Swaps MainActivity's main fragment when a bottom tab is chosen, keyed by the Integer tag on each
 * tab. Tab 0 shows a MessageFragment kept on the activity, so it is reused across selections.
 * Other tabs are looked up in the bottom row of the MainTab config: a web entry builds a
 * WebTabsFragment from its sub-menu names and urls, and an app entry launches another app and then
 * reselects the last remembered tab.
 */
package com.velbetor.only.youshi;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velbetor.only.youshi.fragment.MessageFragment;
import com.velbetor.only.youshi.fragment.WebTabsFragment;
import com.velbetor.youshi.lib.request.angli.MainTab;
import com.velbetor.youshi.lib.request.angli.MainTabParser;
import com.velbetor.youshi.lib.request.angli.TabEntry;
import com.velbetor.youshi.lib.request.angli.WebTabEntry;
import com.velbetor.youshi.lib.util.FileHasher;

import java.util.ArrayList;

/**
 * 主界面标签选中监听<br>
 * 依赖:activity
 */
class MainTabSelectedListener implements TabLayout.OnTabSelectedListener  {
	final MainActivity activity;
	final MainTab tabs;
	/**所选标签*/
	TabLayout.Tab selectedTab;
	
	MainTabSelectedListener(MainActivity activity, MainTab tabs) {
		this.activity = activity;
		this.tabs = tabs;
	}
	
	@Override
	public void onTabSelected(final TabLayout.Tab tab) {
		// The tag must be an Integer set when the tabs were built; unboxing a missing tag throws.
		// Index 3 is never stored in selectedTab, so it is never the tab restored after an app
		// launch.
		int index = (Integer) tab.getTag();
		if (index != 3) {
			selectedTab = tab;
        }
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment newFragment;
		switch (index) {
		case 0:
			if (activity.currentFragment == null) {
				activity.currentFragment = new MessageFragment();
			}
			newFragment = activity.currentFragment;
			// commitAllowingStateLoss lets the swap go ahead even after the activity state has
			// been saved.
			fragmentTransaction.replace(R.id.fragment_main, newFragment).commitAllowingStateLoss();
			break;
		default:
			// The tab index doubles as the position in the bottom row's items, e.g. tab 2 reads
			// items.get(2), so the tab order must match the config.
			TabEntry tabEntry = tabs.rows.get(MainTabParser.RowType.Bottom.ordinal()).items.get(index);
			switch (tabEntry.tabType) {
			case Web:
				WebTabEntry webTab = (WebTabEntry) tabEntry;
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < webTab.subMenus.size(); i++) {
					names.add(webTab.subMenus.get(i).name);
					urls.add(webTab.subMenus.get(i).url);
				}
				newFragment = WebTabsFragment.newInstance(names, urls, index);
				fragmentTransaction.replace(R.id.fragment_main, newFragment).commitAllowingStateLoss();
				break;
			case App:
				Intent newIntent = new Intent("com.jizhi.android.qiujieda.only.Launch");
		        newIntent.putExtra("only_username", activity.getAccount().getUserName());
		        newIntent.putExtra("only_password", FileHasher.hash(activity.getAccount().getPassword()));
		        try {
		        	activity.startActivity(newIntent);
		        } catch (Exception e) {
		        	// 未安装该应用时打开下载页
		        	newIntent = new Intent(Intent.ACTION_VIEW);
		        	newIntent.setData(Uri.parse("http://download.example/active/olqjddownload.html"));
		        	activity.startActivity(newIntent);
        		}
		        // select() fires onTabSelected again for the remembered tab, so its fragment shows
		        // and the app tab does not stay selected.
		        if (selectedTab != null) {
		        	selectedTab.select();
		        }
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		
	}

}
